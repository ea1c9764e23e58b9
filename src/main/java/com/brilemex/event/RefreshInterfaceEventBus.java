/*
 * Posted by BaseActivity's network receiver only when connectivity actually changes.
 */
package com.brilemex.event;

/**
 * 网络状态发生改变，hasNet 为 true 表示网络已恢复。
 */
public class RefreshInterfaceEventBus {
    private boolean hasNet;

    public RefreshInterfaceEventBus(boolean hasNet) {
        this.hasNet = hasNet;
    }

    public boolean isHasNet() {
        return hasNet;
    }
}
