/*
 * Holds one goods id fixed by the constructor; there is no setter to change it.
 */
package com.brilemex.event;

public class DeleteBrowseEventBus {
    private int goodsid=-1;
    public DeleteBrowseEventBus(int goodsid){
        this.goodsid= goodsid;
    }

    public int getGoodsid() {
        return goodsid;
    }

}
