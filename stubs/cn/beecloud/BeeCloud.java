// Stand-in for the BeeCloud payment SDK's BeeCloud: app id and secret are ignored.
package cn.beecloud;

public class BeeCloud {
	public static void setAppIdAndSecret(String appId, String appSecret) {
	}
}
