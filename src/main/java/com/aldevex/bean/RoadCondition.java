/*
 * Immutable record built by one eleven-argument constructor and exposed through getters only; its
 * eight String and three int fields cannot change after construction.
 */
package com.aldevex.bean;

public class RoadCondition {
	private String id;
	private String picurl;
	private String picurl_s;
	private String adddate;
	private String nickname;
	private String phone;
	private String note;
	private String address;
	private int istop;
	private int rctype;
	private int utype;

	/**
	 * Arguments are assigned purely by position; with eight Strings in a row and then three ints,
	 * a swapped pair of the same type still compiles and silently lands in the wrong field.
	 */
	public RoadCondition(String id, String picurl, String picurl_s, String adddate, String nickname, String phone, String note, String address, int istop, int rctype, int utype) {
		this.id = id;
		this.picurl = picurl;
		this.picurl_s = picurl_s;
		this.adddate = adddate;
		this.nickname = nickname;
		this.phone = phone;
		this.note = note;
		this.address = address;
		this.istop = istop;
		this.rctype = rctype;
		this.utype = utype;
	}

	public String getId() {
		return id;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getPicurl_s() {
		return picurl_s;
	}

	public String getAdddate() {
		return adddate;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getNote() {
		return note;
	}

	public String getAddress() {
		return address;
	}

	public int getIstop() {
		return istop;
	}

	public int getRctype() {
		return rctype;
	}

	public int getUtype() {
		return utype;
	}
}
