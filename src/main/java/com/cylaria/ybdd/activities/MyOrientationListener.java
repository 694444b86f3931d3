/*
 * Wraps the orientation sensor: start() registers this object at UI rate and stop() unregisters
 * it. Each reading's azimuth in degrees goes to the OnOrientationListener set by the caller, but
 * only when it moved more than one degree from the previous reading.
 */
package com.cylaria.ybdd.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听，把手机朝向（0-360度）回调给地图定位图标
 */
public class MyOrientationListener implements SensorEventListener {

	private Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * The previous reading, 0 before the first event.
	 */
	private float lastX;
	private OnOrientationListener onOrientationListener;

	public MyOrientationListener(Context context) {
		this.context = context;
	}

	public void start() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float x = event.values[SensorManager.DATA_X];
			// 变化超过1度才回调
			if (Math.abs(x - lastX) > 1.0) {
				if (onOrientationListener != null) {
					onOrientationListener.onOrientationChanged(x);
				}
			}
			// Updated on every event, not only on reported ones, so the threshold compares
			// consecutive readings. The series 10.0, 10.8, 11.6 never triggers a callback, while a
			// step from 359 to 1 does, since the raw difference is 358.
			lastX = x;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
		this.onOrientationListener = onOrientationListener;
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
