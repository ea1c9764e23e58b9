/*
 * Groups free-post entries, starting with an empty list, together with a ret string and a minid
 * value.
 */
package com.brilemex.entity;

import java.util.ArrayList;

public class FreePostList {
	public ArrayList<FreePostEntity> freePostList=new ArrayList<FreePostEntity>();
	public String ret;
	public int minid;
}
