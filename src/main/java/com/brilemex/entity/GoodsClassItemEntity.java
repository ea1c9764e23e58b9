/*
 * Wraps a public list of GoodsClassEntity items, starting empty, and prints that list in toString.
 */
package com.brilemex.entity;

import java.util.ArrayList;

public class GoodsClassItemEntity extends BasicEntity{

	public ArrayList<GoodsClassEntity> item=new ArrayList<GoodsClassEntity>();

	@Override
	public String toString() {
		return "GoodsClassEntity{" +
				"item=" + item +
				'}';
	}
}
