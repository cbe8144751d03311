package com.aldevex.bean;

import java.io.Serializable;

public class Coupon implements Serializable {
	private String id;
	private String batch_name;
	private String shop_name;
	private String begin_datetime;
	private String end_datetime;
	private String limit;
	private String count;
	private String config_name;
	private String note;
	private String cardno;
	private String mark;
	private String addtime;
	private String save_money;
	private String ctypename;
	private int ctype;
	private int businessId;
	private int type;
	private String name;
	private String jgq;
	private int i_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBatch_name() {
		return batch_name;
	}

	public void setBatch_name(String batch_name) {
		this.batch_name = batch_name;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getBegin_datetime() {
		return begin_datetime;
	}

	public void setBegin_datetime(String begin_datetime) {
		this.begin_datetime = begin_datetime;
	}

	public String getEnd_datetime() {
		return end_datetime;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getConfig_name() {
		return config_name;
	}

	public void setConfig_name(String config_name) {
		this.config_name = config_name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSave_money() {
		return save_money;
	}

	public void setSave_money(String save_money) {
		this.save_money = save_money;
	}

	public String getCtypename() {
		return ctypename;
	}

	public void setCtypename(String ctypename) {
		this.ctypename = ctypename;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public int getBusinessId() {
		return businessId;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getJgq() {
		return jgq;
	}

	public int getI_count() {
		return i_count;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setJgq(String jgq) {
		this.jgq = jgq;
	}

	public void setI_count(int i_count) {
		this.i_count = i_count;
	}
}
