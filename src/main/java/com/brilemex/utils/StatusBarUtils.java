/*
 * Colours the status bar, darkened toward black by the given alpha.
 */
package com.brilemex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：API 21 起直接设置窗口的状态栏颜色，更低版本不处理。
 */
public class StatusBarUtils {

    /**
     * @param color 状态栏颜色
     * @param alpha 叠加的黑色透明度 0-255（0 为原色）
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared and the bar-background flag set, since setStatusBarColor
        // has no effect without them.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Each channel is scaled by 1 - alpha/255 and rounded: red 200 with alpha 51 gives 200 *
        // 0.8 = 160.
        float a = 1 - alpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a + 0.5),
                (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5)));
    }
}
