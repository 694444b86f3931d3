// Stand-in for the Baidu navigation SDK's BNaviSettingManager: settings are ignored.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
	public static void setDayNightMode(int mode) {
	}

	public static void setShowTotalRoadConditionBar(int mode) {
	}

	public static void setVoiceMode(int mode) {
	}

	public static void setPowerSaveMode(int mode) {
	}

	public static void setRealRoadCondition(int mode) {
	}
}
