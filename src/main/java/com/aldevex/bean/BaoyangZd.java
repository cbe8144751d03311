package com.aldevex.bean;

public class BaoyangZd {
	private String mName;
	private String pName;
	private String suggest;
	private String description;
	private String status;
	private String cloStatus;

	public BaoyangZd(String mName, String pName, String suggest, String description, String status, String cloStatus) {
		this.mName = mName;
		this.pName = pName;
		this.suggest = suggest;
		this.description = description;
		this.status = status;
		this.cloStatus = cloStatus;
	}

	public String getmName() {
		return mName;
	}

	public String getpName() {
		return pName;
	}

	public String getSuggest() {
		return suggest;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public String getCloStatus() {
		return cloStatus;
	}
}
