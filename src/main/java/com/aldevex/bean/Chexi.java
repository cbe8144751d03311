/*
 * Holds five String values, including ones named as ids and a total, each set and returned
 * unchanged through plain accessors, so numeric use needs parsing by the caller.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so every field starts null.
 */
public class Chexi implements Serializable{
	private String brands;
	private String total;
	private String filepath;
	private String shopid;
	private String brandid;
	
	public String getBrands() {
		return brands;
	}
	public void setBrands(String brands) {
		this.brands = brands;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getBrandid() {
		return brandid;
	}
	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}
}
