/*
 * Mutable record of fourteen fields with setters for all of them and getters for nine; unlike
 * several sibling records it is not Serializable, so it cannot be passed where Serializable is
 * required.
 */
package com.aldevex.bean;

public class WashCar {
	private int productId;
	private int shopId;
	private int businessId;
	private int type;
	private int carModel;
	private String titleImage;
	private String name;
	private double score;
	private String address;
	private int marketPrice;
	/**
	 * marketPrice and salePrice are both ints and nothing ties them together, so a sale price
	 * above the market price is stored without complaint.
	 */
	private int salePrice;
	private int sales;
	private int stock;
	private double distance;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	/**
	 * shopId, businessId, type, carModel and stock can be set, but no accessor here reads them
	 * back.
	 */
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCarModel(int carModel) {
		this.carModel = carModel;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(int marketPrice) {
		this.marketPrice = marketPrice;
	}

	public int getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(int salePrice) {
		this.salePrice = salePrice;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
