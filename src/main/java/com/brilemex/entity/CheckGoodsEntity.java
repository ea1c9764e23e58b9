/*
 * Carries a new-goods check result; isnew() is true only when isnew equals 1.
 */
package com.brilemex.entity;

public class CheckGoodsEntity extends BasicEntity{
	public int isnew;
	public String classids;
	public boolean isnew(){
		return isnew == 1 ? true : false;
	}
	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

}
