/*
 * One favourite as read by CollectParser from an item object. Every field is kept as the server's
 * text, including price, and no field is converted to a number here.
 */
package com.brilemex.entity;

/**
 * 收藏列表的一条。goodsid is kept as a String, as the server sends it.
 */
public class CollectEntity {
	private String goodsid;
	private String name;
	private String pic;
	/**
	 * Stored as text, so formatting and comparison are left to whoever displays it.
	 */
	private String price;
	private String mall;
	private String ctime;
	private String tmtip;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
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
}
