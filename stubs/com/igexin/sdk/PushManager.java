// Stand-in for the Getui push SDK's PushManager: a client id per install (kept in the app's
// SharedPreferences), a record of the feedback messages sent, and, while initialised, a poll on the main
// looper that takes this client's pushes from the backend stand-in and delivers each as Getui's legacy
// broadcast ("com.igexin.sdk.action." + the manifest's PUSH_APPID; Bundle: action 10001, payload, taskid, messageid).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.Backend;
import backend.Store;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	/** "taskid,messageid,actionid" of each feedback message sent. */
	public static final List<String> feedbacks = new ArrayList<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context app;
	private int seq;

	private final Runnable poll = new Runnable() {
		public void run() {
			try {
				String action = "com.igexin.sdk.action." + app.getPackageManager().getApplicationInfo(app.getPackageName(),
						PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
				for (Store.Push p : Backend.store().takePushes(getClientid(app))) {
					seq++;
					Bundle b = new Bundle();
					b.putInt("action", 10001);
					b.putByteArray("payload", p.payload().getBytes(StandardCharsets.UTF_8));
					b.putString("taskid", "TASK_" + seq);
					b.putString("messageid", "MSG_" + seq);
					app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtras(b));
				}
			} catch (PackageManager.NameNotFoundException e) {
				throw new RuntimeException(e);
			}
			handler.postDelayed(this, 1000);
		}
	};

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		app = context.getApplicationContext();
		getClientid(context);
		if (!handler.hasCallbacks(poll)) {
			handler.postDelayed(poll, 1000);
		}
	}

	public String getClientid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
		String id = sp.getString("clientid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", id).commit();
		}
		return id;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		synchronized (feedbacks) {
			feedbacks.add(taskid + "," + messageid + "," + actionid);
		}
		return true;
	}
}
