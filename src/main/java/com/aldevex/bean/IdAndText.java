package com.aldevex.bean;

public class IdAndText {
	private String id;
	private String text;
	private String typeId;
	private String startPrice;
	private String endPrice;

	public IdAndText() {
	}

	public IdAndText(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public IdAndText(String id, String text, String typeId) {
		this.id = id;
		this.text = text;
		this.typeId = typeId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}

	public String getEndPrice() {
		return endPrice;
	}

	public void setEndPrice(String endPrice) {
		this.endPrice = endPrice;
	}

	@Override
	public String toString() {
		return text;
	}
}
