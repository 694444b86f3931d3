// Stand-in for the Baidu trace SDK's LBSTraceClient: while a trace runs, the location stand-in's
// position is recorded for its entity every 5 s (main looper), in a static map shared by all
// clients; entity and history queries are answered from those points in the SDK's JSON form.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {
	private static final Map<String, List<Point>> points = new HashMap<String, List<Point>>();
	private static final Map<String, Runnable> recorders = new HashMap<String, Runnable>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private static class Point {
		final long time;
		final LatLng location;

		Point(long time, LatLng location) {
			this.time = time;
			this.location = location;
		}
	}

	public LBSTraceClient(Context context) {
	}

	private static synchronized void record(String entity) {
		List<Point> list = points.get(entity);
		if (list == null) {
			list = new ArrayList<Point>();
			points.put(entity, list);
		}
		list.add(new Point(System.currentTimeMillis() / 1000, LocationClient.getPosition()));
	}

	public void startTrace(final Trace trace, final OnStartTraceListener listener) {
		stopRecorder(trace.entityName);
		Runnable recorder = new Runnable() {
			@Override
			public void run() {
				record(trace.entityName);
				handler.postDelayed(this, 5000);
			}
		};
		synchronized (LBSTraceClient.class) {
			recorders.put(trace.entityName, recorder);
		}
		handler.post(recorder);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onTraceCallback(0, "服务开启成功");
			}
		});
	}

	public void stopTrace(final Trace trace, final OnStopTraceListener listener) {
		if (stopRecorder(trace.entityName)) {
			record(trace.entityName);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStopTraceSuccess();
			}
		});
	}

	private boolean stopRecorder(String entity) {
		Runnable old;
		synchronized (LBSTraceClient.class) {
			old = recorders.remove(entity);
		}
		if (old != null) {
			handler.removeCallbacks(old);
		}
		return old != null;
	}

	/**
	 * serviceId, columnKey, returnType, pageSize and pageIndex are ignored, and
	 * onRequestFailedCallback is never called, unlike the trace SDK, which sends these to its
	 * server and pages the answer.
	 */
	public void queryEntityList(long serviceId, String entityNames, String columnKey, int returnType, int activeTime,
			int pageSize, int pageIndex, final OnEntityListener listener) {
		StringBuilder entities = new StringBuilder();
		int size = 0;
		synchronized (LBSTraceClient.class) {
			for (String name : entityNames.split(",")) {
				List<Point> list = points.get(name);
				if (list == null || list.isEmpty() || list.get(list.size() - 1).time < activeTime) {
					continue;
				}
				Point p = list.get(list.size() - 1);
				entities.append(size++ == 0 ? "" : ",").append("{\"entity_name\":\"").append(name)
						.append("\",\"realtime_point\":{\"location\":[").append(p.location.longitude).append(",")
						.append(p.location.latitude).append("],\"loc_time\":").append(p.time).append("}}");
			}
		}
		final String json = "{\"status\":0,\"size\":" + size + ",\"entities\":[" + entities + "]}";
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryEntityListCallback(json);
			}
		});
	}

	/**
	 * simpleReturn and paging are ignored, and the reply holds only the point count and the
	 * distance, with no list of the points themselves as the SDK's history reply gives.
	 */
	public void queryHistoryTrack(long serviceId, String entityName, int simpleReturn, int startTime, int endTime,
			int pageSize, int pageIndex, final OnTrackListener listener) {
		double distance = 0;
		int size = 0;
		Point last = null;
		synchronized (LBSTraceClient.class) {
			List<Point> list = points.get(entityName);
			if (list != null) {
				for (Point p : list) {
					if (p.time < startTime || p.time > endTime) {
						continue;
					}
					if (last != null) {
						distance += PlaceData.distance(last.location, p.location);
					}
					last = p;
					size++;
				}
			}
		}
		final String json = "{\"status\":0,\"size\":" + size + ",\"entity_name\":\"" + entityName + "\",\"distance\":"
				+ Math.round(distance) + "}";
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryHistoryTrackCallback(json);
			}
		});
	}
}
