/*
 * Immutable record of eight Strings, set once by the constructor and read back through getters;
 * there are no setters.
 */
package com.aldevex.bean;

public class Rewiew {
	private String id;
	private String name;
	private String phone;
	private String time;
	private String intro;
	private String czgf_score;
	private String fwtd_score;
	private String xjb_score;

	/**
	 * The parameters end with xjb_score, fwtd_score, czgf_score, the reverse of the field order,
	 * so callers must pass the three scores positionally in this order or they land in the wrong
	 * fields.
	 */
	public Rewiew(String id, String name, String phone, String time, String intro, String xjb_score, String fwtd_score, String czgf_score) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.time = time;
		this.intro = intro;
		this.czgf_score = czgf_score;
		this.fwtd_score = fwtd_score;
		this.xjb_score = xjb_score;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getTime() {
		return time;
	}

	public String getIntro() {
		return intro;
	}

	public String getCzgf_score() {
		return czgf_score;
	}

	public String getFwtd_score() {
		return fwtd_score;
	}

	public String getXjb_score() {
		return xjb_score;
	}
}
