/*
 * Holds one goods id given at construction. Unlike the browse event, setGoodsid lets it change
 * later. The -1 initializer is always overwritten by the constructor.
 */
package com.brilemex.event;

/**
 * 收藏消息
 */
public class DeleteFavEventBus {
    private int goodsid=-1;
    public DeleteFavEventBus(int goodsid){
        this.goodsid= goodsid;
    }

    public int getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(int goodsid) {
        this.goodsid = goodsid;
    }

}
