/*
 * Gathers vehicle-related values in one mutable, Serializable object that callers fill either
 * through one of the multi-argument constructors or through setters. Two constructors set the id
 * pair with image, brand, carNum and chejiahao, plus either user or remind and hpml. A longer one
 * adds the ucid-through-cxtpurl group to the user variant, and another sets only that group. No
 * method reads one field to derive another, so every value comes back exactly as stored.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * Serializable holder whose constructors each fill a different subset of fields;
 * whatever a constructor skips stays 0 or null.
 */
public class Car implements Serializable {
	private int id;
	private int carId;
	private String brand;
	private String image;
	private String carNum;
	private String chejiahao;
	private String user;
	private String remind;
	private String hpml;

	private String ucid;
	private String plate;
	private String vin;
	private String issend;
	private String hpzl;
	private String ppid;
	private String ppmc;
	private String cxid;
	private String cxmc;
	private String cxxid;
	private String cxxmc;
	private String cxtpurl;
	
	/**
	 * cxsj, phone, num and txbj appear in no constructor, so they get values only through their
	 * setters.
	 */
	private String cxsj;
	private String phone;
	private int num;
	private int txbj;

	public Car() {
	}

	/**
	 * Parameters run image then brand, the reverse of the field declaration order. Both are
	 * String, so swapping the two arguments compiles and silently stores each in the other's
	 * field.
	 */
	public Car(int id, int carId, String image, String brand, String carNum, String chejiahao, String user) {
		super();
		this.id = id;
		this.carId = carId;
		this.image = image;
		this.brand = brand;
		this.carNum = carNum;
		this.chejiahao = chejiahao;
		this.user = user;
	}

	/**
	 * This is the only way to set hpml, since the class has a getter for it but no setter. The
	 * seven-argument form with user, by contrast, leaves remind and hpml null.
	 */
	public Car(int id, int carId, String image, String brand, String carNum, String chejiahao, String remind, String hpml) {
		super();
		this.id = id;
		this.carId = carId;
		this.image = image;
		this.brand = brand;
		this.carNum = carNum;
		this.chejiahao = chejiahao;
		this.remind = remind;
		this.hpml = hpml;
	}

	/**
	 * Sets user plus the ucid group, while remind and hpml stay null. Assignments run in a
	 * different order from the parameters, but each parameter lands in its same-named field, so
	 * the order has no effect.
	 */
	public Car(int id, int carId, String image, String brand, String carNum, String chejiahao, String user, String ucid,
			String plate, String vin, String issend, String hpzl, String ppid, String ppmc, String cxid, String cxmc,
			String cxxid, String cxxmc, String cxtpurl) {
		super();
		this.id = id;
		this.carId = carId;
		this.image = image;
		this.brand = brand;
		this.carNum = carNum;
		this.chejiahao = chejiahao;
		this.user = user;
		this.ucid = ucid;
		this.issend = issend;
		this.hpzl = hpzl;
		this.ppid = ppid;
		this.ppmc = ppmc;
		this.cxid = cxid;
		this.cxmc = cxmc;
		this.cxxid = cxxid;
		this.cxxmc = cxxmc;
		this.cxtpurl = cxtpurl;
		this.plate = plate;
		this.vin = vin;
	}
	
	/**
	 * Leaves id and carId at 0 and image, brand, carNum, chejiahao and user null. An object built
	 * here therefore carries none of the values the other constructors set before ucid.
	 */
	public Car(String ucid, String plate, String vin, String issend, String hpzl, String ppid, String ppmc, String cxid,
			String cxmc, String cxxid, String cxxmc,
			String cxtpurl) {
		super();
		this.ucid = ucid;
		this.plate = plate;
		this.vin = vin;
		this.issend = issend;
		this.hpzl = hpzl;
		this.ppid = ppid;
		this.ppmc = ppmc;
		this.cxid = cxid;
		this.cxmc = cxmc;
		this.cxxid = cxxid;
		this.cxxmc = cxxmc;
		this.cxtpurl = cxtpurl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getChejiahao() {
		return chejiahao;
	}

	public void setChejiahao(String chejiahao) {
		this.chejiahao = chejiahao;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	/**
	 * hpml has no setter, so a Car built by any constructor other than the eight-argument one
	 * returns null here. The exception is an object read back from a serialized form that holds a
	 * value.
	 */
	public String getHpml() {
		return hpml;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}
	
	public String getUcid() {
		return ucid;
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}

	public String getIssend() {
		return issend;
	}

	public void setIssend(String issend) {
		this.issend = issend;
	}

	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	
	
	public String getPpid() {
		return ppid;
	}

	public void setPpid(String ppid) {
		this.ppid = ppid;
	}

	public String getPpmc() {
		return ppmc;
	}

	public void setPpmc(String ppmc) {
		this.ppmc = ppmc;
	}

	public String getCxid() {
		return cxid;
	}

	public void setCxid(String cxid) {
		this.cxid = cxid;
	}

	public String getCxmc() {
		return cxmc;
	}

	public void setCxmc(String cxmc) {
		this.cxmc = cxmc;
	}

	public String getCxxid() {
		return cxxid;
	}

	public void setCxxid(String cxxid) {
		this.cxxid = cxxid;
	}

	public String getCxxmc() {
		return cxxmc;
	}

	public void setCxxmc(String cxxmc) {
		this.cxxmc = cxxmc;
	}

	public String getCxtpurl() {
		return cxtpurl;
	}

	public void setCxtpurl(String cxtpurl) {
		this.cxtpurl = cxtpurl;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}


	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCxsj() {
		return cxsj;
	}

	public void setCxsj(String cxsj) {
		this.cxsj = cxsj;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getTxbj() {
		return txbj;
	}

	public void setTxbj(int txbj) {
		this.txbj = txbj;
	}

}
