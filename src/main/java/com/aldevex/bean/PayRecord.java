package com.aldevex.bean;

public class PayRecord {
	private String id;
	private String money;
	private String adddate;
	private String otype;

	public PayRecord(String id, String money, String adddate, String otype) {
		this.id = id;
		this.money = money;
		this.adddate = adddate;
		this.otype = otype;
	}

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public String getAdddate() {
		return adddate;
	}

	public String getOtype() {
		return otype;
	}
}
