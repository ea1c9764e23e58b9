/*
 * Common response fields that the parsers fill in, alongside subclasses such as UpdateEntity.
 */
package com.brilemex.entity;

/**
 * 接口返回的公共字段：ret（succ 为成功）、tip（失败提示）和 obj（原始数据）。
 */
public class BasicEntity {
	public String ret;
	public String tip;
	/**
	 * Has no accessor. GoodsClassParser, for example, stores the raw response text here.
	 */
	public Object obj;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
