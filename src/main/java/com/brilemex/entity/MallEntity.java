/*
 * A mall entry shown by MallAdapter with its logo and name, plus the search word it carries.
 */
package com.brilemex.entity;

/**
 * 商城：logo、名称和搜索框里预填的词。
 */
public class MallEntity {
	private String logo;
	private String name;
	private String word;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
