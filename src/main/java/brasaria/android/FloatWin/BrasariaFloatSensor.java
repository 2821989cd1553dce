/*
 * Watches the accelerometer through one shared instance and calls the registered listener on each
 * reading where any axis passes ShakeLimit. registerListener needs Brasaria_Entry_Model.mActivity
 * to be set. unregisterListener detaches both the system callback and the listener, so any reading
 * that still arrives does nothing.
 */
package brasaria.android.FloatWin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import brasaria.android.pay.Brasaria_Entry_Model;

/** Tells its listener of a shake: the accelerometer past ShakeLimit m/s² on an axis. */
public class BrasariaFloatSensor implements SensorEventListener {
	/**
	 * In m/s². Gravity alone gives about 9.8 on whichever axis points down, so a still device
	 * stays under the limit and only a sharp movement passes it.
	 */
	private static final float ShakeLimit = 15f;
	private static BrasariaFloatSensor mInstance = null;
	private SensorManager mSensorManager = null;
	private BrasariaSensorListener mListener = null;

	public static BrasariaFloatSensor getInstance() {
		if (mInstance == null) {
			mInstance = new BrasariaFloatSensor();
		}
		return mInstance;
	}

	public void registerListener(BrasariaSensorListener listener) {
		mListener = listener;
		mSensorManager = (SensorManager) Brasaria_Entry_Model.mActivity
				.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void unregisterListener() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		mListener = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Every reading over the limit fires callback, so a single shake can give several calls in
		// a row.
		if (mListener != null && (Math.abs(event.values[0]) > ShakeLimit
				|| Math.abs(event.values[1]) > ShakeLimit || Math.abs(event.values[2]) > ShakeLimit)) {
			mListener.callback();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface BrasariaSensorListener {
		public void callback();
	}
}
