/*
 * Mutable record with an implicit no-argument constructor and a plain getter and setter for each
 * of its eight fields; nothing is validated or derived, so whatever a setter receives, null
 * included, is what the getter returns.
 */
package com.aldevex.bean;

public class PrizeInfo {
	private String id;
	private String prizeName;
	private int type;
	/**
	 * Kept as a String: no date parsing or format check happens here, so the text comes back
	 * exactly as it was set.
	 */
	private String winPrizeDate;
	/**
	 * Defaults to false until set; its getter is named getGetTheStatus rather than isGetTheStatus.
	 */
	private boolean getTheStatus;
	private String phone;
	private String orderState;
	private String orderStateText;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWinPrizeDate() {
		return winPrizeDate;
	}

	public void setWinPrizeDate(String winPrizeDate) {
		this.winPrizeDate = winPrizeDate;
	}

	public boolean getGetTheStatus() {
		return getTheStatus;
	}

	public void setGetTheStatus(boolean getTheStatus) {
		this.getTheStatus = getTheStatus;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderStateText() {
		return orderStateText;
	}

	public void setOrderStateText(String orderStateText) {
		this.orderStateText = orderStateText;
	}
}
