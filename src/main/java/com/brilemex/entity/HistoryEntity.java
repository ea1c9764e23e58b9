/*
 * Mutable record of one history item: an int goodsid and vnum, string dtag, name, price, mall,
 * ctime, tmtip and pic, plus an expand flag. Each private field is reached only through its own
 * getter and setter, with no checks, so null strings and any int pass through unchanged.
 */
package com.brilemex.entity;

public class HistoryEntity {

    private  String dtag;
    private  int goodsid;
    private String name;
    /**
     * Price is kept as text, so this class does no number parsing or rounding.
     */
    private String price;
    private int vnum;
    private String mall;
    private String ctime;
    private String tmtip;
    private String pic;
    /**
     * Starts false, since booleans default to false, and stays so until setExpand is called.
     */
    private boolean expand;

    public void setDtag(String dtag){
        this.dtag = dtag;
    }

    public String getDtag(){
        return this.dtag;
    }

    public void setGoodsid(int goodsid){
        this.goodsid = goodsid;
    }

    public int getGoodsid(){
        return this.goodsid;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    public void setPrice(String price){
        this.price = price;
    }

    public String getPrice(){
        return this.price;
    }

    public void setVnum(int vnum){
        this.vnum = vnum;
    }

    public int getVnum(){
        return this.vnum;
    }

    public void setMall(String mall){
        this.mall = mall;
    }

    public String getMall(){
        return this.mall;
    }

    public void setCtime(String ctime){
        this.ctime = ctime;
    }

    public String getCtime(){
        return this.ctime;
    }

    public void setTmtip(String tmtip){
        this.tmtip = tmtip;
    }

    public String getTmtip(){
        return this.tmtip;
    }
    public void setPic(String pic){
        this.pic = pic;
    }

    public String getPic(){
        return this.pic;
    }

    /**
     * Prints every field except expand and puts string values in single quotes, so a null name
     * prints as name='null'.
     */
    @Override
    public String toString() {
        return "HistoryEntity{" +
                "dtag='" + dtag + '\'' +
                ", goodsid=" + goodsid +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", vnum=" + vnum +
                ", mall='" + mall + '\'' +
                ", ctime='" + ctime + '\'' +
                ", tmtip='" + tmtip + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

}
