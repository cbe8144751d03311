/*
 * Holds one flight offer as a serializable bean: airline and flight identity, departure and
 * arrival times and airports, fees, cabin details, discount, fare and policy data. Each value is
 * exposed through a plain getter and setter with no checks. Most values are Strings; only
 * intRealFare and intCabinNum are ints, which read as 0 until set, while every String reads as
 * null.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * Default Java serialization writes every field, so any field added here must itself be
 * serializable or be marked transient.
 */
public class Ticket implements Serializable{
	private String airlineCode;
	private String flightNo;
	private String airlineCN;
	private String airPlaneType;
	private String fromTime;
	private String toTime;
	
	private String cwInfo;
	private String fromAirport;
	private String toCityAirport;
	private String airportFee;
	//燃油费
	private String adultFuelFee;
	//舱型（头等舱，经济舱等）
	private String strCabinName;
	//折扣
	private String  dblShowDiscount;
	/**
	 * A ticket built without setting this reports a real fare of 0 rather than null, so a caller
	 * cannot tell an unset fare from a zero one.
	 */
	private int intRealFare;
	/**
	 * Held as a String despite its prefix, so any arithmetic on it needs parsing by the caller.
	 */
	private String  dblPolicyMoney;
	/**
	 * This is the int counterpart of the String cabinNum field below; the two are set
	 * independently and nothing keeps them equal.
	 */
	private int    intCabinNum;
	private String  AirplaneSize;
	//机票价格
	private String  cabinPrice;
	//cabinName 仓位类型
	private String cabinName;
	//折扣
	private String showDiscount; 
	//政策利润
	private String policyProfit;
	//cabinNum 机票张数
	private String cabinNum;
	//仓位代码cabinCode
	private String cabinCode;
	//政策ID policyID
	private String policyID;
	//explain 仓位描述
	private String explain;
	
	
	
	
	/**
	 * Getters and setters pass values through unchanged, and null or empty Strings are stored as
	 * given.
	 */
	public String getAirlineCode() {
		return airlineCode;
	}
	public void setAirlineCode(String airlineCode) {
		this.airlineCode = airlineCode;
	}
	public String getFlightNo() {
		return flightNo;
	}
	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}
	
	public String getAirlineCN() {
		return airlineCN;
	}
	public void setAirlineCN(String airlineCN) {
		this.airlineCN = airlineCN;
	}
	public String getAirPlaneType() {
		return airPlaneType;
	}
	public void setAirPlaneType(String airPlaneType) {
		this.airPlaneType = airPlaneType;
	}
	public String getFromTime() {
		return fromTime;
	}
	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}
	public String getToTime() {
		return toTime;
	}
	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
	public String getCwInfo() {
		return cwInfo;
	}
	public void setCwInfo(String cwInfo) {
		this.cwInfo = cwInfo;
	}
	public String getFromAirport() {
		return fromAirport;
	}
	public void setFromAirport(String fromAirport) {
		this.fromAirport = fromAirport;
	}
	public String getToCityAirport() {
		return toCityAirport;
	}
	public void setToCityAirport(String toCityAirport) {
		this.toCityAirport = toCityAirport;
	}
	public String getAirportFee() {
		return airportFee;
	}
	public void setAirportFee(String airportFee) {
		this.airportFee = airportFee;
	}
	public String getAdultFuelFee() {
		return adultFuelFee;
	}
	public void setAdultFuelFee(String adultFuelFee) {
		this.adultFuelFee = adultFuelFee;
	}
	public String getStrCabinName() {
		return strCabinName;
	}
	public void setStrCabinName(String strCabinName) {
		this.strCabinName = strCabinName;
	}
	/**
	 * Returns the String held here. showDiscount further down is a separate field, and setting one
	 * does not change the other.
	 */
	public String getDblShowDiscount() {
		return dblShowDiscount;
	}
	public void setDblShowDiscount(String dblShowDiscount) {
		this.dblShowDiscount = dblShowDiscount;
	}
	public int getIntRealFare() {
		return intRealFare;
	}
	public void setIntRealFare(int intRealFare) {
		this.intRealFare = intRealFare;
	}
	public String getDblPolicyMoney() {
		return dblPolicyMoney;
	}
	public void setDblPolicyMoney(String dblPolicyMoney) {
		this.dblPolicyMoney = dblPolicyMoney;
	}
	public int getIntCabinNum() {
		return intCabinNum;
	}
	public void setIntCabinNum(int intCabinNum) {
		this.intCabinNum = intCabinNum;
	}
	public String getAirplaneSize() {
		return AirplaneSize;
	}
	/**
	 * The field name starts with a capital letter and the parameter differs only in case, so the
	 * assignment needs no this prefix.
	 */
	public void setAirplaneSize(String airplaneSize) {
		AirplaneSize = airplaneSize;
	}
	public String getCabinPrice() {
		return cabinPrice;
	}
	public void setCabinPrice(String cabinPrice) {
		this.cabinPrice = cabinPrice;
	}
	public String getCabinName() {
		return cabinName;
	}
	public void setCabinName(String cabinName) {
		this.cabinName = cabinName;
	}
	public String getShowDiscount() {
		return showDiscount;
	}
	public void setShowDiscount(String showDiscount) {
		this.showDiscount = showDiscount;
	}
	public String getPolicyProfit() {
		return policyProfit;
	}
	public void setPolicyProfit(String policyProfit) {
		this.policyProfit = policyProfit;
	}
	public String getCabinNum() {
		return cabinNum;
	}
	public void setCabinNum(String cabinNum) {
		this.cabinNum = cabinNum;
	}
	public String getCabinCode() {
		return cabinCode;
	}
	public void setCabinCode(String cabinCode) {
		this.cabinCode = cabinCode;
	}
	public String getPolicyID() {
		return policyID;
	}
	public void setPolicyID(String policyID) {
		this.policyID = policyID;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	
	
}
