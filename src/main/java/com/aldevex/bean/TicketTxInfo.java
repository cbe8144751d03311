/*
 * Mutable record of four Strings with a getter and setter each; money and status are kept as text,
 * so callers must parse them before any arithmetic or numeric comparison.
 */
package com.aldevex.bean;

public class TicketTxInfo {
	private String createTime;
	private String money;
	private String status;
	private String payType;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
