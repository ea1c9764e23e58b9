/*
 * EventBus message that carries a single show flag for the category banner.
 */
package com.brilemex.event;

/**
 * 分类页广告横幅：true 显示，false 移除。
 */
public class CategoryBannerEventBus {
    private boolean show;

    public CategoryBannerEventBus(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
