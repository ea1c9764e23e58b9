/*
 * Update check response that inherits ret and tip from BasicEntity and adds version, note and
 * download URL.
 */
package com.brilemex.entity;

/**
 * 升级信息。int_new and int_force hold the JSON keys "new" and "force" (1 = yes).
 */
public class UpdateEntity extends BasicEntity {
	/**
	 * Zero unless the parser sets it, so a response without the field reads as "no".
	 */
	private int int_new;
	private int int_force;
	private String ver;
	private String note;
	private String url;

	public int getInt_new() {
		return int_new;
	}

	public void setInt_new(int int_new) {
		this.int_new = int_new;
	}

	public int getInt_force() {
		return int_force;
	}

	public void setInt_force(int int_force) {
		this.int_force = int_force;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
