/*
 * Pairs a ret string with a mall list that the constructor creates empty.
 */
package com.brilemex.entity;

import java.util.ArrayList;

public class MallList{
	public ArrayList<MallEntity> mallList;
	public String ret;

	public MallList(){
		this.mallList =  new ArrayList<>();
	}

}
