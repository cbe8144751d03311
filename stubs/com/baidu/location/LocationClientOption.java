// Stand-in for Baidu location SDK 3.x LocationClientOption: keeps the options, which change nothing.
package com.baidu.location;

public class LocationClientOption {
	public boolean openGps;
	public String coorType, serviceName;
	public int scanSpan;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setServiceName(String name) {
		serviceName = name;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}
}
