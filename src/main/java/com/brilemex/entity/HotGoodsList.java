/*
 * Pairs a ret string with a hot goods list that the constructor creates empty, so items can be
 * added without a null check.
 */
package com.brilemex.entity;

import java.util.ArrayList;

public class HotGoodsList{
    public ArrayList<HotGoodsEntity> hotGoodsEntityArrayList;
    public String ret;

    public HotGoodsList(){
        hotGoodsEntityArrayList=new ArrayList<>();
    }

}
