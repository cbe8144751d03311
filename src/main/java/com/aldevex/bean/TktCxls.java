/*
 * Stores one flight search history entry: an int id plus the fromSzm and toSzm values with the
 * city names for each end of the route, serializable so it can be passed or saved as one object.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * 机票查询历史
 *
 */
public class TktCxls implements Serializable{
	private int id;
	private String fromSzm;
	private String fromCity;
	private String toSzm;
	private String toCity;
	
	/**
	 * The no-arg constructor leaves id at 0 and every String null until the setters fill them.
	 */
	public TktCxls(){};
	
	public TktCxls(int id, String fromSzm, String fromCity, String toSzm,
			String toCity) {
		super();
		this.id = id;
		this.fromSzm = fromSzm;
		this.fromCity = fromCity;
		this.toSzm = toSzm;
		this.toCity = toCity;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFromSzm() {
		return fromSzm;
	}

	public void setFromSzm(String fromSzm) {
		this.fromSzm = fromSzm;
	}

	public String getFromCity() {
		return fromCity;
	}

	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	public String getToSzm() {
		return toSzm;
	}

	public void setToSzm(String toSzm) {
		this.toSzm = toSzm;
	}

	public String getToCity() {
		return toCity;
	}

	public void setToCity(String toCity) {
		this.toCity = toCity;
	}

	
	
}
