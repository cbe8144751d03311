/*
 * Holds a record of mixed values behind plain getter and setter pairs: ids and Status as int,
 * CurrentPrice as double, and the other prices, quantities and end time as strings that the caller
 * must parse. Setters store their argument without checks, so null strings and any int or double
 * value are kept as given.
 */
package com.aldevex.bean;

import java.io.Serializable;

public class Qungou implements Serializable {
	private int ProductId;
	private String MinRankPrice;
	private String Title;
	private int OriginateID;
	private int Status;
	private String ThumbnailImage;
	private String JionEndTime;
	private String QuantityCount;
	private String SupplierName;
	private String StrQuantity;
	private String CarName;
	private String NickName;
	/**
	 * As a double, CurrentPrice holds binary floating point, so summing values such as 0.1 and 0.2
	 * gives 0.30000000000000004. Round or format it before showing it.
	 */
	private double CurrentPrice;
	private String strAction;

	public int getOriginateID() {
		return OriginateID;
	}

	public void setOriginateID(int originateID) {
		OriginateID = originateID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public String getJionEndTime() {
		return JionEndTime;
	}

	public void setJionEndTime(String jionEndTime) {
		JionEndTime = jionEndTime;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getThumbnailImage() {
		return ThumbnailImage;
	}

	public void setThumbnailImage(String thumbnailImage) {
		ThumbnailImage = thumbnailImage;
	}

	public String getQuantityCount() {
		return QuantityCount;
	}

	public void setQuantityCount(String quantityCount) {
		QuantityCount = quantityCount;
	}

	public String getMinRankPrice() {
		return MinRankPrice;
	}

	public void setMinRankPrice(String minRankPrice) {
		MinRankPrice = minRankPrice;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public String getSupplierName() {
		return SupplierName;
	}

	public void setSupplierName(String supplierName) {
		SupplierName = supplierName;
	}

	public double getCurrentPrice() {
		return CurrentPrice;
	}

	public void setCurrentPrice(double currentPrice) {
		CurrentPrice = currentPrice;
	}

	public String getStrAction() {
		return strAction;
	}

	/**
	 * The other setters rely on the capitalized field names differing from their parameters. This
	 * one needs this. because the parameter matches the field exactly; without it the assignment
	 * would only reassign the parameter.
	 */
	public void setStrAction(String strAction) {
		this.strAction = strAction;
	}

	public String getStrQuantity() {
		return StrQuantity;
	}

	public void setStrQuantity(String strQuantity) {
		StrQuantity = strQuantity;
	}

}
