/*
 * Plain holder for one goods item: id, name, picture, price, two link fields, mall, two time
 * strings, an ad index and an ad flag. Each field is exposed through a getter and setter that
 * perform no checks or conversion, so stored values come back exactly as set, including null.
 */
package com.brilemex.entity;

public class FreePostEntity {
	private int goodsid;

	private String name;

	private String pic;

	private String price;

	private String qurl;

	private String burl;
	
	/**
	 * Package-private and starting at 0, unlike GoodsEntity, where ad_index starts at -1.
	 */
	int ad_index;
	
	private String mall;
	
	private String ctime;
	
	private String tmtip;
	
	/**
	 * Stays false until setAdNative is called.
	 */
	private boolean adNative;

	public int getAd_index() {
		return ad_index;
	}

	public void setAd_index(int ad_index) {
		this.ad_index = ad_index;
	}

	public String getBurl() {
		return burl;
	}

	public void setBurl(String burl) {
		this.burl = burl;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQurl() {
		return qurl;
	}

	public void setQurl(String qurl) {
		this.qurl = qurl;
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

	public String getTmtip() {
		return tmtip;
	}

	public void setTmtip(String tmtip) {
		this.tmtip = tmtip;
	}

	public void setAdNative(boolean adNative) {
		this.adNative = adNative;
	}

	public boolean isAdNative() {
		return adNative;
	}
	
}
