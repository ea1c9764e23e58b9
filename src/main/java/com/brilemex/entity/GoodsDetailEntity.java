/*
 * Holds the detail of one goods item. Most values are strings passed straight through getters and
 * setters. There are also three lists: two of nested entries of this same type and one of picture
 * strings. A few accessors reshape values: getIsfavour turns the stored string into a boolean, and
 * getPrice trims surrounding whitespace. The lists start empty rather than null, and ret is a
 * public field read and written directly.
 */
package com.brilemex.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public class GoodsDetailEntity {

	/**
	 * Starts as an empty string, while every other string field, including ret, starts as null.
	 */
	private String qurl="";
	private String qtxt;
	
	private int goodsid;

	private String name;

	private String price;

	private String vnum;

	private String mall;

	private String author;

	private String brd;

	private String intro;

	private String burl;

	private String ctime;
	
	private String tmtip;

	private String pic;
	
	private String isfavour;
	
	private String surl;
	
	private String mgid;
	
	private String sword;
	
	private String tpwd;
	
	/**
	 * Each list starts empty so callers can iterate without a null check, unless a setter replaces
	 * it with null.
	 */
	private ArrayList<GoodsDetailEntity> rgoodsList=new ArrayList<GoodsDetailEntity>();
	
	private ArrayList<GoodsDetailEntity> vgoodsList=new ArrayList<GoodsDetailEntity>();
	
	private ArrayList<String> dpicsList=new ArrayList<String>();

	public String ret;

	public String getSword() {
		return sword;
	}

	public void setSword(String sword) {
		this.sword = sword;
	}

	public String getTpwd() {
		return tpwd;
	}

	public void setTpwd(String tpwd) {
		this.tpwd = tpwd;
	}

	public String getMgid() {
		return mgid;
	}

	public void setMgid(String mgid) {
		this.mgid = mgid;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}

	/**
	 * True only for the exact string 1. Null, empty, or any other value such as 0 or true gives
	 * false.
	 */
	public boolean getIsfavour() {
		
		return !TextUtils.isEmpty(isfavour)&&isfavour.equals("1");
	}

	public void setIsfavour(String isfavour) {
		this.isfavour = isfavour;
	}

	public String getQurl() {
		return qurl;
	}

	public void setQurl(String qurl) {
		this.qurl = qurl;
	}

	public String getQtxt() {
		return qtxt;
	}

	public void setQtxt(String qtxt) {
		this.qtxt = qtxt;
	}

	public int getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {	
		// Trims on read and keeps null as null. For example, " 9.9 " comes back as "9.9", while
		// the stored field and toString keep the spaces.
		return price == null ? null : price.trim();
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVnum() {
		return vnum;
	}

	public void setVnum(String vnum) {
		this.vnum = vnum;
	}

	public String getMall() {
		return mall;
	}

	public void setMall(String mall) {
		this.mall = mall;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBrd() {
		return brd;
	}

	public void setBrd(String brd) {
		this.brd = brd;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBurl() {
		return burl;
	}

	public void setBurl(String burl) {
		this.burl = burl;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getTmtip() {
		return tmtip;
	}

	public void setTmtip(String tmtip) {
		this.tmtip = tmtip;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public ArrayList<GoodsDetailEntity> getRgoodsList() {
		return rgoodsList;
	}

	public void setRgoodsList(ArrayList<GoodsDetailEntity> rgoodsList) {
		this.rgoodsList = rgoodsList;
	}

	public ArrayList<GoodsDetailEntity> getVgoodsList() {
		return vgoodsList;
	}

	public void setVgoodsList(ArrayList<GoodsDetailEntity> vgoodsList) {
		this.vgoodsList = vgoodsList;
	}

	public ArrayList<String> getDpicsList() {
		return dpicsList;
	}

	public void setDpicsList(ArrayList<String> dpicsList) {
		this.dpicsList = dpicsList;
	}

	@Override
	public String toString() {
		// Prints every field except sword and tpwd, and nests the toString output of each entry in
		// the two goods lists.
		return "GoodsDetailEntity{" +
				"ret='" + ret + '\'' +
				", goodsid=" + goodsid +
				", name='" + name + '\'' +
				", price='" + price + '\'' +
				", vnum='" + vnum + '\'' +
				", mall='" + mall + '\'' +
				", author='" + author + '\'' +
				", brd='" + brd + '\'' +
				", intro='" + intro + '\'' +
				", burl='" + burl + '\'' +
				", ctime='" + ctime + '\'' +
				", tmtip='" + tmtip + '\'' +
				", pic='" + pic + '\'' +
				", qurl='" + qurl + '\'' +
				", qtxt='" + qtxt + '\'' +
				", isfavour='" + isfavour + '\'' +
				", surl='" + surl + '\'' +
				", mgid='" + mgid + '\'' +
				", rgoodsList=" + rgoodsList +
				", vgoodsList=" + vgoodsList +
				", dpicsList=" + dpicsList +
				'}';
	}
}
