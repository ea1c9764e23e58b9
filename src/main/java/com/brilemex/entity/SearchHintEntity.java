/*
 * A plain bean for one row on the search page. history tells a past search apart from a
 * recommendation or ad.
 */
package com.brilemex.entity;

/**
 * 搜索页的一条提示：搜索历史，或一条推荐/广告（url 为图片，ad_index 为广告序号）。
 */
public class SearchHintEntity {
	private String title;
	private String hint;
	private String url;
	private boolean history;
	/**
	 * Defaults to 0 when not set, unlike ImageDetailEntity, which uses -1 for a page that is not
	 * an ad.
	 */
	private int ad_index;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	public int getAd_index() {
		return ad_index;
	}

	public void setAd_index(int ad_index) {
		this.ad_index = ad_index;
	}
}
