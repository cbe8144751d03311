/*
 * Holds an int id, a double LowestSalePrice and four strings, FreightActual and BuyerCount among
 * them, which callers must parse before doing arithmetic.
 */
package com.aldevex.bean;

import java.io.Serializable;

public class Tehui implements Serializable {
	private int ProductID;
	private String ProductName;
	private double LowestSalePrice;
	private String ThumbnailUrl;
	private String FreightActual;
	private String BuyerCount;

	public int getProductID() {
		return ProductID;
	}

	/**
	 * Capitalized field names differ from the lowercase parameters, so each setter's unqualified
	 * assignment writes the field. Renaming a parameter to match its field exactly would turn the
	 * line into a self-assignment.
	 */
	public void setProductID(int productID) {
		ProductID = productID;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public double getLowestSalePrice() {
		return LowestSalePrice;
	}

	public void setLowestSalePrice(double lowestSalePrice) {
		LowestSalePrice = lowestSalePrice;
	}

	public String getThumbnailUrl() {
		return ThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		ThumbnailUrl = thumbnailUrl;
	}

	public String getFreightActual() {
		return FreightActual;
	}

	public void setFreightActual(String freightActual) {
		FreightActual = freightActual;
	}

	public String getBuyerCount() {
		return BuyerCount;
	}

	public void setBuyerCount(String buyerCount) {
		BuyerCount = buyerCount;
	}

}
