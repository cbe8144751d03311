/*
 * Serializable mutable record of eleven fields with a getter and setter for each, and no
 * validation or derived values.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape and any field
 * change breaks reading instances serialized earlier.
 */
public class ShopInfo implements Serializable {
	private int id;
	private String shop_name;
	private String imagephoto;
	/**
	 * distance is the only double; money and the counts are ints, so a fractional value cannot be
	 * stored in them, and every numeric field defaults to 0 when never set.
	 */
	private double distance;
	private String address;
	private int money;
	private int xc_count;
	private int yh_count;
	private int fwl;
	private int ph_count;
	private int jd;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getImagephoto() {
		return imagephoto;
	}

	public void setImagephoto(String imagephoto) {
		this.imagephoto = imagephoto;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getXc_count() {
		return xc_count;
	}

	public void setXc_count(int xc_count) {
		this.xc_count = xc_count;
	}

	public int getYh_count() {
		return yh_count;
	}

	public void setYh_count(int yh_count) {
		this.yh_count = yh_count;
	}

	public int getFwl() {
		return fwl;
	}

	public void setFwl(int fwl) {
		this.fwl = fwl;
	}

	public int getPh_count() {
		return ph_count;
	}

	public void setPh_count(int ph_count) {
		this.ph_count = ph_count;
	}

	public int getJd() {
		return jd;
	}

	public void setJd(int jd) {
		this.jd = jd;
	}
}
