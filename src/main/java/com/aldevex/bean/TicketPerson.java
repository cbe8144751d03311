/*
 * Serializable mutable record of seven fields: certNo, certType, passengerName and phone are
 * Strings, and id, orderCount and passengerType are ints.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the runtime computes one from the class shape, so changing
 * the fields invalidates instances serialized earlier.
 */
public class TicketPerson implements Serializable {
	private int id;
	private String certNo;
	private String certType;
	private int orderCount;
	private String passengerName;
	private int passengerType;
	private String phone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	/**
	 * orderCount has only a setter here; it is still included whenever the object is serialized.
	 */
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public String getPassengerName() {
		return passengerName;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public int getPassengerType() {
		return passengerType;
	}

	public void setPassengerType(int passengerType) {
		this.passengerType = passengerType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
