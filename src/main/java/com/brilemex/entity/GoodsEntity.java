/*
 * Describes one goods row as used by TodayListAdapter. It is Serializable, so an instance can be
 * written out together with its picture list and team list. isTeam switches the adapter to its
 * picture-count layouts, which are driven by pics. adNative marks ad rows. A non-empty stip
 * becomes a label, and its presence makes the adapter rewrite name into HTML through setName. Both
 * lists start empty, so the adapter's size checks on pics need no null test unless setPics is
 * given null.
 */
package com.brilemex.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsEntity implements Serializable {
	private int goodsid;
	
	private String name;
	
	private String pic;
	
	private String price;
	
	private int vnum;
	
	private String mall;
	
	private String ctime;
	
	private String ad_icon;
	
	String stip;
	
	/**
	 * Starts at -1, unlike the 0 default in FreePostEntity.
	 */
	int ad_index=-1;
	
	public GoodsEntity(){
		super();
	}

	/**
	 * Sets only the id, picture, price and name. Every other field keeps its default, including
	 * isTeam false, ad_index -1 and empty lists.
	 */
	public GoodsEntity(int goodsid, String pic, String price,String name) {
		super();
		this.goodsid = goodsid;
		this.pic = pic;
		this.price = price;
		this.name=name;
	}
	

	String burl;
	
	
	String qurl;
	/**
	 * Written by both setTeam and setIsTeam, which have the same effect.
	 */
	private boolean isTeam=false;
	
    private int teamId;

    ArrayList<String> pics=new ArrayList<String>();

    private String ntop;

    public String getNtop() {
        return ntop;
    }

    public void setNtop(String ntop) {
        this.ntop = ntop;
    }

    public void setTeam(boolean team) {
        isTeam = team;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public String getBurl() {
		return burl;
	}

	public void setBurl(String burl) {
		this.burl = burl;
	}

	public String getQurl() {
		return qurl;
	}

	public void setQurl(String qurl) {
		this.qurl = qurl;
	}

	public int getAd_index() {
		return ad_index;
	}

	public void setAd_index(int ad_index) {
		this.ad_index = ad_index;
	}

	public String getStip() {
		return stip;
	}

	public void setStip(String stip) {
		this.stip = stip;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getVnum() {
		return vnum;
	}

	public void setVnum(int vnum) {
		this.vnum = vnum;
	}

	public String getMall() {
		return mall;
	}

	public void setMall(String mall) {
		this.mall = mall;
	}


	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	
	
	private String tmtip;

	public String getTmtip() {
		return tmtip;
	}

	public void setTmtip(String tmtip) {
		this.tmtip = tmtip;
	}
	private boolean adNative=false;

	public boolean isAdNative() {
		return adNative;
	}

	public void setAdNative(boolean adNative) {
		this.adNative = adNative;
	}

	public String getAd_icon() {
		return ad_icon;
	}

	public void setAd_icon(String ad_icon) {
		this.ad_icon = ad_icon;
	}

	public void setIsTeam(boolean isTeam) {
		this.isTeam = isTeam;
	}

	public boolean isTeam() {
		return isTeam;
	}

	@Override
	public String toString() {
		// Includes every field except teamId and teamList.
		return "GoodsEntity{" +
				"goodsid=" + goodsid +
				", name='" + name + '\'' +
				", pic='" + pic + '\'' +
				", price='" + price + '\'' +
				", vnum=" + vnum +
				", mall='" + mall + '\'' +
				", ctime='" + ctime + '\'' +
				", ad_icon='" + ad_icon + '\'' +
				", stip='" + stip + '\'' +
				", ad_index=" + ad_index +
				", burl='" + burl + '\'' +
				", qurl='" + qurl + '\'' +
				", isTeam=" + isTeam +
				", pics=" + pics +
				", ntop='" + ntop + '\'' +
				", adNative=" + adNative +
				", tmtip='" + tmtip + '\'' +
				'}';
	}

	public void setTeamList(ArrayList<GoodsEntity> teamList) {
		this.teamList = teamList;
	}

	public ArrayList<GoodsEntity> getTeamList() {
		return teamList;
	}

	/**
	 * Declared after the methods but still initialised before any constructor body runs, so
	 * getTeamList returns an empty list by default.
	 */
	private ArrayList<GoodsEntity> teamList=new ArrayList<GoodsEntity>();

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getTeamId() {
        return teamId;
    }
}
