/*
 * Holds one record's worth of values in private fields, each read and written only through a
 * matching getter and setter pair. No setter validates, converts or cross-checks anything, so any
 * value, null included, is stored as given. Money amounts, coordinates and begin/end times are
 * kept as text, so callers must parse them before doing arithmetic or comparisons. The field set
 * matches TrafficInfo's plus sosphone, but the two classes share no supertype, so moving data
 * between them means copying each field.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * The class implements Serializable without declaring serialVersionUID, so the stream version id
 * is computed from the class structure. Adding, removing or retyping a field therefore stops older
 * serialized instances from loading.
 */
public class Baoyang implements Serializable {
	private int id;
	private String batch_name;
	private String shop_name;
	private int ctype;
	private String imagephoto;
	private String address;
	private String original_money;
	private String sava_money;
	private int brand;
	private String brand_list;
	private int trade;
	private String lng;
	private String lat;
	/**
	 * As a boxed Double, unlike the int fields, this starts as null rather than 0. Unboxing
	 * getDistance() into a double before setDistance has run throws NullPointerException.
	 */
	private Double distance;
	private String brandName;
	private String car_name;
	private String begin_time;
	private String end_time;
	/**
	 * This is a plain int with no lower bound, so a negative count is stored as given.
	 */
	private int stock_number;
	private String shop_img;
	private String capacity_list;
	private String deliverycapacity;
	private String sosphone;
	
	
	/**
	 * Leaves every field at its default: 0 for the int fields and null for the String and Double
	 * fields.
	 */
	public Baoyang() {
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBatch_name() {
		return batch_name;
	}
	public void setBatch_name(String batch_name) {
		this.batch_name = batch_name;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public int getCtype() {
		return ctype;
	}
	public void setCtype(int ctype) {
		this.ctype = ctype;
	}
	public String getImagephoto() {
		return imagephoto;
	}
	public void setImagephoto(String imagephoto) {
		this.imagephoto = imagephoto;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOriginal_money() {
		return original_money;
	}
	public void setOriginal_money(String original_money) {
		this.original_money = original_money;
	}
	public String getSava_money() {
		return sava_money;
	}
	public void setSava_money(String sava_money) {
		this.sava_money = sava_money;
	}
	public int getBrand() {
		return brand;
	}
	public void setBrand(int brand) {
		this.brand = brand;
	}
	public String getBrand_list() {
		return brand_list;
	}
	public void setBrand_list(String brand_list) {
		this.brand_list = brand_list;
	}
	public int getTrade() {
		return trade;
	}
	public void setTrade(int trade) {
		this.trade = trade;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public Double getDistance() {
		return distance;
	}
	public void setDistance(Double distance) {
		this.distance = distance;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getCar_name() {
		return car_name;
	}
	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public int getStock_number() {
		return stock_number;
	}
	public void setStock_number(int stock_number) {
		this.stock_number = stock_number;
	}
	public String getShop_img() {
		return shop_img;
	}
	public void setShop_img(String shop_img) {
		this.shop_img = shop_img;
	}
	
	public String getCapacity_list() {
		return capacity_list;
	}


	public void setCapacity_list(String capacity_list) {
		this.capacity_list = capacity_list;
	}
	


	public String getDeliverycapacity() {
		return deliverycapacity;
	}


	public void setDeliverycapacity(String deliverycapacity) {
		this.deliverycapacity = deliverycapacity;
	}
	


	public String getSosphone() {
		return sosphone;
	}


	public void setSosphone(String sosphone) {
		this.sosphone = sosphone;
	}



}
