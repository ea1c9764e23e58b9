// Stand-in for the Alibaba Baichuan trade SDK's show parameters (held, never used: no trade service here).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean proxyWebview;
    private String clientType;

    public AlibcShowParams(OpenType openType, boolean proxyWebview) {
        this.openType = openType;
        this.proxyWebview = proxyWebview;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
