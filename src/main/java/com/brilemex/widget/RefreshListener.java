/*
 * Declares one no-argument callback, onClickRefresh, for implementing classes.
 */
package com.brilemex.widget;

public interface RefreshListener {
    void onClickRefresh();
}
