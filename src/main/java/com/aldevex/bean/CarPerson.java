package com.aldevex.bean;

import java.io.Serializable;

public class CarPerson implements Serializable {
	private int id;
	private int hpzl;
	private String hphm;
	private String syr;
	private String clsbdh;
	private String zt;
	private String ccdjrq;
	private String djrq;
	private String yxqz;
	private String remind;
	private String addtime;
	private String dabh;
	private String sfzmhm;
	private String xm;
	private int warntype;
	private int jl;
	private int jzid;
	private int num;
	private int txbj;

	public CarPerson() {
	}

	public CarPerson(int id, int hpzl, String hphm, String syr, String clsbdh, String zt, String ccdjrq, String djrq, String yxqz, String remind) {
		this.id = id;
		this.hpzl = hpzl;
		this.hphm = hphm;
		this.syr = syr;
		this.clsbdh = clsbdh;
		this.zt = zt;
		this.ccdjrq = ccdjrq;
		this.djrq = djrq;
		this.yxqz = yxqz;
		this.remind = remind;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHpzl() {
		return hpzl;
	}

	public void setHpzl(int hpzl) {
		this.hpzl = hpzl;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getSyr() {
		return syr;
	}

	public void setSyr(String syr) {
		this.syr = syr;
	}

	public String getClsbdh() {
		return clsbdh;
	}

	public void setClsbdh(String clsbdh) {
		this.clsbdh = clsbdh;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public String getCcdjrq() {
		return ccdjrq;
	}

	public void setCcdjrq(String ccdjrq) {
		this.ccdjrq = ccdjrq;
	}

	public String getDjrq() {
		return djrq;
	}

	public void setDjrq(String djrq) {
		this.djrq = djrq;
	}

	public String getYxqz() {
		return yxqz;
	}

	public void setYxqz(String yxqz) {
		this.yxqz = yxqz;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getDabh() {
		return dabh;
	}

	public void setDabh(String dabh) {
		this.dabh = dabh;
	}

	public String getSfzmhm() {
		return sfzmhm;
	}

	public void setSfzmhm(String sfzmhm) {
		this.sfzmhm = sfzmhm;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public int getWarntype() {
		return warntype;
	}

	public void setWarntype(int warntype) {
		this.warntype = warntype;
	}

	public int getJl() {
		return jl;
	}

	public void setJl(int jl) {
		this.jl = jl;
	}

	public int getJzid() {
		return jzid;
	}

	public void setJzid(int jzid) {
		this.jzid = jzid;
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
