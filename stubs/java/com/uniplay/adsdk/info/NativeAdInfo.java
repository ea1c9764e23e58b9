// Stand-in for the uniplay ad SDK's native ad data (never delivered here: there are no ads).
package com.uniplay.adsdk.info;

public class NativeAdInfo {
    private String title;
    private String desc;
    private String image_url;
    private String icon_url;
    private int index;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getIndex() {
        return index;
    }
}
