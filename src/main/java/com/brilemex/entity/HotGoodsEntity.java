/*
 * Mutable goods record extending GoodsEntity, with its own private id, name, pic, price, vnum,
 * mall, ctime and tmtip fields, plus ad fields and a stip string. The accessors in this class read
 * and write only this class's fields.
 */
package com.brilemex.entity;

public class HotGoodsEntity extends GoodsEntity {
    private int goodsid;
    private String name;
    private String pic;
    private String price;
    private int vnum;
    private String mall;
    private String ctime;
    private String tmtip;
    private boolean adNative;
    private String ad_icon;
    /**
     * Package-private like stip, so classes in this package can change it without calling the
     * setter.
     */
    int ad_index;
    String stip;


    /**
     * Sets ad_index to -1 rather than the int default 0, so an index that was never set reads as
     * -1 and not as position 0.
     */
    public HotGoodsEntity() {
        ad_index=-1;
    }

    /**
     * Overrides the GoodsEntity accessor to return this class's field, so callers get the -1 from
     * the constructor until setAd_index runs.
     */
    @Override
    public int getAd_index() {
        return ad_index;
    }

    /**
     * Writes only this class's ad_index, which is the field the overridden getter reads.
     */
    @Override
    public void setAd_index(int ad_index) {
        this.ad_index = ad_index;
    }

    public String getName(){
        return this.name;
    }
    public void setName(String name){
        this.name = name;
    }

    public String getPic(){
        return this.pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice(){
        return this.price;
    }

    public int getGoodsid(){
        return this.goodsid;
    }

    public void setGoodsid(int goodsid){
        this.goodsid = goodsid;
    }

    public int getVnum(){
        return this.vnum;
    }

    public void setVnum(int vnum){
        this.vnum = vnum;
    }

    public void setPrice(String price){
        this.price = price;
    }

    public String getMall(){
        return this.mall;
    }

    public void setMall(String mall){
        this.mall = mall;
    }

    public String getCtime(){
        return this.ctime;
    }

    public void setCtime(String ctime){
        this.ctime = ctime;
    }

    public String getTmtip(){
        return this.tmtip;
    }

    public void setTmtip(String tmtip){
        this.tmtip = tmtip;
    }


    public boolean isAdNative() {
        return adNative;
    }

    public String getAd_icon() {
        return ad_icon;
    }

    public void setAdNative(boolean adNative) {
        this.adNative = adNative;
    }

    public void setAd_icon(String ad_icon) {
        this.ad_icon = ad_icon;
    }

    public String getStip() {
        return stip;
    }

    public void setStip(String stip) {
        this.stip = stip;
    }

}
