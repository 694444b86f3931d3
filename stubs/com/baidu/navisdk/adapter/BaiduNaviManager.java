// Stand-in for the Baidu navigation SDK's BaiduNaviManager: init reports success and launching the
// navigator reports the jump to it, both on the main looper; no route is planned or guided.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private static boolean inited;

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener,
			Object ttsCallback, Handler ttsStatusHandler, Object ttsStateListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.initStart();
				listener.onAuthResult(0, "");
				inited = true;
				listener.initSuccess();
			}
		});
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGps,
			final RoutePlanListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator();
			}
		});
		return true;
	}
}
