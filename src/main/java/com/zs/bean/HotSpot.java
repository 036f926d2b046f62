/*
 * Holds pic, title, the int aid, des and keywords through setters only; the class has no getters
 * to read them back.
 */
package com.zs.bean;

public class HotSpot {
	private String pic;
	private String title;
	private int aid;
	private String des;
	private String keywords;

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
