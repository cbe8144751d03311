/*
 * Serializable mutable record of twenty-two fields: twelve Strings, two doubles and eight ints. It
 * has no logic, and every setter stores its argument unchanged.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping any field makes instances serialized earlier fail to load.
 */
public class XiChe implements Serializable {
	/**
	 * id is a String while orderId is an int; they are separate fields, and nothing here keeps
	 * them in step.
	 */
	private String id;
	private int orderId;
	private String orderno;
	private String cardno;
	private String mark;
	private String shop_name;
	private String addtime;
	private String name;
	private String statusNote;
	private String createTime;
	/**
	 * amount and totalAmount are doubles but save_money is a String, so combining them requires
	 * parsing save_money first.
	 */
	private double amount;
	private double totalAmount;
	private int ptype;
	private int status;
	private int batchid;
	private int shopid;
	private int appraisal;
	private String carLeixing;
	private String fw_content;
	private int ctype;
	private int flag;
	private String save_money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * orderId, orderno, statusNote, amount, ptype, batchid, shopid, fw_content and ctype have
	 * setters only; they are still carried through serialization.
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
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

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatusNote(String statusNote) {
		this.statusNote = statusNote;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBatchid(int batchid) {
		this.batchid = batchid;
	}

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public int getAppraisal() {
		return appraisal;
	}

	public void setAppraisal(int appraisal) {
		this.appraisal = appraisal;
	}

	public String getCarLeixing() {
		return carLeixing;
	}

	public void setCarLeixing(String carLeixing) {
		this.carLeixing = carLeixing;
	}

	public void setFw_content(String fw_content) {
		this.fw_content = fw_content;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getSave_money() {
		return save_money;
	}

	public void setSave_money(String save_money) {
		this.save_money = save_money;
	}
}
