/*
 * A category with its display name and classid, both kept as text. It is filled by
 * GoodsClassParser from each item object.
 */
package com.brilemex.entity;

/**
 * 商品分类：名称和分类 id（作为 goodslist 的 classid 参数）。
 */
public class GoodsClassEntity {
	private String name;
	private String classid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}
}
