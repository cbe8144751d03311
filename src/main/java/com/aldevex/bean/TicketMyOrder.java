/*
 * Mutable record of nine fields, all Strings except orderStatus, each with a plain getter and
 * setter and no validation.
 */
package com.aldevex.bean;

public class TicketMyOrder {
	private String orderID;
	/**
	 * price and returnMoney are Strings, so comparing or summing them requires parsing first; as
	 * plain strings, "10" sorts before "9".
	 */
	private String price;
	/**
	 * Defaults to 0 when never set; this class attaches no meaning to any of its values.
	 */
	private int orderStatus;
	private String returnMoney;
	private String airlineCode;
	private String airlineCN;
	/**
	 * fromDate and toDate are unparsed text, and nothing here checks that one comes before the
	 * other.
	 */
	private String fromDate;
	private String toDate;
	private String flightNo;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getReturnMoney() {
		return returnMoney;
	}

	public void setReturnMoney(String returnMoney) {
		this.returnMoney = returnMoney;
	}

	public String getAirlineCode() {
		return airlineCode;
	}

	public void setAirlineCode(String airlineCode) {
		this.airlineCode = airlineCode;
	}

	public String getAirlineCN() {
		return airlineCN;
	}

	public void setAirlineCN(String airlineCN) {
		this.airlineCN = airlineCN;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}
}
