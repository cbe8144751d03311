package com.aldevex.bean;

public class Brand {
	private String letter;
	private String name;
	private String img;
	private int id;

	public Brand(String letter, String name, String img) {
		this.letter = letter;
		this.name = name;
		this.img = img;
	}

	public Brand(String img, String name, int id) {
		this.img = img;
		this.name = name;
		this.id = id;
	}

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public int getId() {
		return id;
	}
}
