/*
 * An immutable page for the image viewer, so values are set only through the constructors. The ad
 * flag and the ad index are independent fields.
 */
package com.brilemex.entity;

/**
 * 大图浏览的一页：图片地址、名称、提示；广告页带广告序号。
 */
public class ImageDetailEntity {
	private String image;
	private String name;
	private String hint;
	/**
	 * -1 when the page is not an ad.
	 */
	private int ad_index;
	/**
	 * Not derived from ad_index. The five-argument constructor can set isad to true together with
	 * an index of -1.
	 */
	private boolean isad;

	/**
	 * Stores ad index -1 but still takes isad from the caller.
	 */
	public ImageDetailEntity(String image, String name, String hint, boolean isad) {
		this(image, name, hint, -1, isad);
	}

	public ImageDetailEntity(String image, String name, String hint, int adIndex, boolean isad) {
		this.image = image;
		this.name = name;
		this.hint = hint;
		this.ad_index = adIndex;
		this.isad = isad;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getHint() {
		return hint;
	}

	public boolean isad() {
		return isad;
	}

	public int getAd_index() {
		return ad_index;
	}
}
