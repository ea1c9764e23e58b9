/*
 * init keeps the Application and a list of view classes in static fields, and each call replaces
 * the values stored before; the list reference is kept as passed.
 */
package com.brilemex.widget.bgaswipe;

import android.app.Application;
import android.view.View;

import java.util.List;

/**
 * 滑动返回的全局初始化：只记下Application和不参与滑动的View类型，应用里没有其它调用。
 */
public class BGASwipeBackHelper {

    private static Application sApplication;
    private static List<Class<? extends View>> sProblemViewClassList;

    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
        sApplication = application;
        sProblemViewClassList = problemViewClassList;
    }
}
