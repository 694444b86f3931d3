// Stand-in for the Baidu trace SDK's OnEntityListener.
package com.baidu.trace;

public abstract class OnEntityListener {
	public abstract void onRequestFailedCallback(String message);

	public void onQueryEntityListCallback(String json) {
	}
}
