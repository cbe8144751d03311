/*
 * Mutable record of four Strings with a getter and setter each; createTime and returnMoney stay as
 * text, so any date or numeric handling has to parse them first.
 */
package com.aldevex.bean;

public class TicketFxInfo {
	private String id;
	private String createTime;
	private String product;
	private String returnMoney;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getReturnMoney() {
		return returnMoney;
	}

	public void setReturnMoney(String returnMoney) {
		this.returnMoney = returnMoney;
	}
}
