// Stand-in for the Baidu location SDK's LocationClientOption: only the scan span matters here.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}
}
