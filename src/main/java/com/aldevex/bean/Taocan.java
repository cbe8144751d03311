/*
 * Keeps an int id and five strings, createtime included as text rather than a date type, each
 * stored and returned unchanged by its getter and setter.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * With no declared constructor, instances start with id 0 and every String null until the setters
 * run.
 */
public class Taocan implements Serializable {
	private int id;
	private String orderNo;
	private String createtime;
	private String lgname;
	private String markname;
	private String csname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLgname() {
		return lgname;
	}

	public void setLgname(String lgname) {
		this.lgname = lgname;
	}

	public String getMarkname() {
		return markname;
	}

	public void setMarkname(String markname) {
		this.markname = markname;
	}

	public String getCsname() {
		return csname;
	}

	public void setCsname(String csname) {
		this.csname = csname;
	}

}
