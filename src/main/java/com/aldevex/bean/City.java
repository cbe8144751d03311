package com.aldevex.bean;

public class City {
	private int id;
	private String cityid;
	private String name;
	private String cid;

	public City() {
	}

	public City(int id, String cityid, String name, String cid) {
		this.id = id;
		this.cityid = cityid;
		this.name = name;
		this.cid = cid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
