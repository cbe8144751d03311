/*
 * Holds values typed as ints, doubles, a boolean and two strings behind plain getter and setter
 * pairs that store what they receive without checks. feeRate and startPrice start at 0.0 until
 * set.
 */
package com.aldevex.bean;

import java.io.Serializable;

public class Yewu implements Serializable {
	private int _id;

	private int type;
	private String typeNote;
	private String name;
	private double feeRate;
	/**
	 * This starts false, and its getter uses the is prefix, following the JavaBeans naming for
	 * boolean properties.
	 */
	private boolean shopPromote;

	private double startPrice;
	private int length;
	private int productCount;


	public double getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(double startPrice) {
		this.startPrice = startPrice;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	/**
	 * The leading underscore carries into the accessor names, so they read get_id and set_id
	 * rather than getId and setId.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeNote() {
		return typeNote;
	}

	public void setTypeNote(String typeNote) {
		this.typeNote = typeNote;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getFeeRate() {
		return feeRate;
	}

	public void setFeeRate(double feeRate) {
		this.feeRate = feeRate;
	}

	public boolean isShopPromote() {
		return shopPromote;
	}

	public void setShopPromote(boolean shopPromote) {
		this.shopPromote = shopPromote;
	}

}
