/*
 * Holds one batch of goods: a main list, a top list, a topListSize count, miniid and maxid
 * numbers, and ret and tip strings. The overridden getRet, setRet, getTip and setTip use this
 * class's own public fields. These start as empty strings, not null.
 */
package com.brilemex.entity;

import java.util.ArrayList;

public class TodayGoodsList extends  BasicEntity{
    public String ret="";
    public String tip="";
    public ArrayList<GoodsEntity> goodsEntityList;
    /**
     * Stored apart from goodsEntityTopList; nothing here updates it when that list changes.
     */
    public int topListSize = 0;
    /**
     * Both start at 0 and change only through their setters or direct writes to the public fields.
     */
    public int miniid=0;
    public int maxid=0;

    public ArrayList<GoodsEntity> goodsEntityTopList;

    /**
     * Both lists start empty so callers can add or iterate without a null check; the setters can
     * still replace them with null.
     */
    public TodayGoodsList(){
        this.goodsEntityList=new ArrayList<>();
        this.goodsEntityTopList=new ArrayList<>();
    }

    /**
     * Returns this class's ret field, so a fresh instance gives an empty string rather than null.
     */
    @Override
    public String getRet() {
        return ret;
    }

    @Override
    public void setRet(String ret) {
        this.ret = ret;
    }

    @Override
    public String getTip() {
        return tip;
    }

    @Override
    public void setTip(String tip) {
        this.tip = tip;
    }

    public ArrayList<GoodsEntity> getGoodsEntityList() {
        return goodsEntityList;
    }

    public void setGoodsEntityList(ArrayList<GoodsEntity> goodsEntityList) {
        this.goodsEntityList = goodsEntityList;
    }

    public int getTopListSize() {
        return topListSize;
    }

    public void setTopListSize(int topListSize) {
        this.topListSize = topListSize;
    }

    public int getMiniid() {
        return miniid;
    }

    public void setMiniid(int miniid) {
        this.miniid = miniid;
    }

    public int getMaxid() {
        return maxid;
    }

    public void setMaxid(int maxid) {
        this.maxid = maxid;
    }

    public ArrayList<GoodsEntity> getGoodsEntityTopList() {
        return goodsEntityTopList;
    }

    public void setGoodsEntityTopList(ArrayList<GoodsEntity> goodsEntityTopList) {
        this.goodsEntityTopList = goodsEntityTopList;
    }

    /**
     * Prints every field, including both lists, each element through its own toString.
     */
    @Override
    public String toString() {
        return "TodayGoodsList{" +
                "ret='" + ret + '\'' +
                ", tip='" + tip + '\'' +
                ", goodsEntityList=" + goodsEntityList +
                ", topListSize=" + topListSize +
                ", miniid=" + miniid +
                ", maxid=" + maxid +
                ", goodsEntityTopList=" + goodsEntityTopList +
                '}';
    }


}
