/*
 * Carries an item record as an int id and five strings, each with a plain getter and setter that
 * stores the argument unchanged.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so only the implicit no-argument one exists. itemid starts at 0 and
 * every String, prices included, starts at null until set.
 */
public class Baoyangxiang implements Serializable {
	private int itemid;
	private String itemname;
	private String item_brand;
	private String original_money;
	private String note;
	private String actualPrice;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getItem_brand() {
		return item_brand;
	}

	public void setItem_brand(String item_brand) {
		this.item_brand = item_brand;
	}

	public String getOriginal_money() {
		return original_money;
	}

	public void setOriginal_money(String original_money) {
		this.original_money = original_money;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getActualPrice() {
		return actualPrice;
	}

	public void setActualPrice(String actualPrice) {
		this.actualPrice = actualPrice;
	}

}
