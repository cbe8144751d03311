/*
 * Immutable record of three Strings fixed by the constructor, with getters only and no validation
 * or null checks.
 */
package com.aldevex.bean;

public class Yuyue {
	private String id;
	private String batch_name;
	private String note;

	public Yuyue(String id, String batch_name, String note) {
		this.id = id;
		this.batch_name = batch_name;
		this.note = note;
	}

	public String getId() {
		return id;
	}

	public String getBatch_name() {
		return batch_name;
	}

	public String getNote() {
		return note;
	}
}
