// Stand-in for the Getui push SDK's PushManager: a client id per install (kept in the app's
// SharedPreferences) and a record of the feedback messages sent; no pushes are delivered here.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	/** "taskid,messageid,actionid" of each feedback message sent. */
	public static final List<String> feedbacks = new ArrayList<String>();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		getClientid(context);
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
