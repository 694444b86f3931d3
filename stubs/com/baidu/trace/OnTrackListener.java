// Stand-in for the Baidu trace SDK's OnTrackListener.
package com.baidu.trace;

public abstract class OnTrackListener {
	public abstract void onRequestFailedCallback(String message);

	public void onQueryHistoryTrackCallback(String json) {
	}
}
