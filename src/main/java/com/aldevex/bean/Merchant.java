package com.aldevex.bean;

public class Merchant {
	private String id;
	private int imageId;
	private String name;
	private String distance;
	private String adress;
	private String price;

	public String getId() {
		return id;
	}

	public int getImageId() {
		return imageId;
	}

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public String getAdress() {
		return adress;
	}

	public String getPrice() {
		return price;
	}
}
