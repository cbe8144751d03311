/*
 * Serializable mutable record of twenty fields, seventeen Strings and three ints, filled through
 * setters; it performs no conversion or validation, so values come back exactly as they were
 * stored.
 */
package com.aldevex.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
 * removing or retyping a field makes instances serialized earlier fail to deserialize.
 */
public class QueryResult implements Serializable {
	private String id;
	/**
	 * xh, cjjgmc, cljgmc, jkrq and clsj have setters but no getters here; their values are still
	 * written out whenever the object is serialized.
	 */
	private String xh;
	private String cjjgmc;
	private String wfsj;
	private String wfdz;
	private String wfxw;
	private String clbj;
	private String cljgmc;
	private String jkbj;
	private String jkrq;
	private String clsj;
	private String fkje;
	private String jllx;
	/**
	 * The three int fields default to 0 when never set, which cannot be told apart from an
	 * explicit 0.
	 */
	private int wfjfs;
	private int num;
	private int type;
	private String plate;
	private String contet;
	private String time;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public void setCjjgmc(String cjjgmc) {
		this.cjjgmc = cjjgmc;
	}

	public String getWfsj() {
		return wfsj;
	}

	public void setWfsj(String wfsj) {
		this.wfsj = wfsj;
	}

	public String getWfdz() {
		return wfdz;
	}

	public void setWfdz(String wfdz) {
		this.wfdz = wfdz;
	}

	public String getWfxw() {
		return wfxw;
	}

	public void setWfxw(String wfxw) {
		this.wfxw = wfxw;
	}

	public String getClbj() {
		return clbj;
	}

	public void setClbj(String clbj) {
		this.clbj = clbj;
	}

	public void setCljgmc(String cljgmc) {
		this.cljgmc = cljgmc;
	}

	public String getJkbj() {
		return jkbj;
	}

	public void setJkbj(String jkbj) {
		this.jkbj = jkbj;
	}

	public void setJkrq(String jkrq) {
		this.jkrq = jkrq;
	}

	public void setClsj(String clsj) {
		this.clsj = clsj;
	}

	public String getFkje() {
		return fkje;
	}

	public void setFkje(String fkje) {
		this.fkje = fkje;
	}

	public String getJllx() {
		return jllx;
	}

	public void setJllx(String jllx) {
		this.jllx = jllx;
	}

	public int getWfjfs() {
		return wfjfs;
	}

	public void setWfjfs(int wfjfs) {
		this.wfjfs = wfjfs;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getContet() {
		return contet;
	}

	public void setContet(String contet) {
		this.contet = contet;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
