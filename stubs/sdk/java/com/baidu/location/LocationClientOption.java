// Stand-in for the Baidu location SDK: a LocationClient's settings (kept; the device decides).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	/**
	 * These settings are only stored; no stub code reads them back, unlike the real SDK's client.
	 */
	private LocationMode locationMode = LocationMode.Hight_Accuracy;

	private String coorType;

	private int scanSpan;

	private boolean isNeedAddress;

	private boolean needDeviceDirect;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
