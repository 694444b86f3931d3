// Stand-in for the Baidu navigation SDK's BNOuterLogUtil: logging switch, ignored.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {
	public static void setLogSwitcher(boolean on) {
	}
}
