/*
 * Immutable record of an id plus begin_date and end_date strings, all fixed at construction; the
 * two dates are neither parsed nor checked for order.
 */
package com.aldevex.bean;

public class YuyueJuan {
	private String id;
	private String begin_date;
	private String end_date;

	public YuyueJuan(String id, String begin_date, String end_date) {
		this.id = id;
		this.begin_date = begin_date;
		this.end_date = end_date;
	}

	public String getId() {
		return id;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}
}
