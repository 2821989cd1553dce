/*
 * Drives the SDK's floating button under Robolectric. After an own-account login with a pending
 * reply, it feeds raw touches to the button's view and checks BrasariaFloatManager's params, the
 * position saved in brasaria_floatwin, the drawn image, the dialogs, and the shake that brings a
 * hidden button back. Every step shares the manager singleton, so each one starts where the last
 * left the button.
 */
package brasaria.android.FloatWin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import com.brasaria.buliangren.zq.MainActivity;
import com.brasaria.buliangren.zq.OwnAccountTest;
import com.brasaria.buliangren.zq.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_WebDialog;

/**
 * The floating button of the SDK's own account, touched as a player does: drag and snap,
 * dock, tap, drop on the launcher, shake; _new images while a reply is unread.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {
	private MainActivity activity;

	/** A touch at raw (x, y), the finger at inX inside the button. */
	private void touch(int action, int x, int y, int inX) {
		// offsetLocation sets the local x to inX, while the raw coordinates stay x and y. For
		// example, (300, 120, 10) gives a local x of 10.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		event.offsetLocation(inX - x, 0);
		BrasariaFloatManager.getInstance().mFloatClose.dispatchTouchEvent(event);
		// Runs what the touch posted to the main looper before the next step reads any state.
		ShadowLooper.idleMainLooper();
	}

	private int image() {
		ImageView button = (ImageView) BrasariaFloatManager.getInstance().mFloatClose.getChildAt(0);
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private int drawable(String name) {
		return Brasaria_GetResId.GetId(activity, name, "drawable");
	}

	@Test
	public void dragTapHideAndShake() throws Exception {
		activity = OwnAccountTest.launchOwnAccount();
		// Set before login; afterwards the asserts expect mFeedBack true and the left _new image.
		Start.sdkServer.newReply = true;
		activity.login();
		Start.await("login_result", 5000);
		Start.settle(500);
		BrasariaFloatManager manager = BrasariaFloatManager.getInstance();
		assertTrue(manager.mCloseShown && manager.mFeedBack);
		assertEquals(drawable("brasaria_float_left_new"), image());
		SharedPreferences saved = activity.getSharedPreferences("brasaria_floatwin", Context.MODE_PRIVATE);

		touch(MotionEvent.ACTION_DOWN, 10, 200, 10);
		touch(MotionEvent.ACTION_MOVE, 300, 120, 10);
		// The button follows the finger: raw 300 minus the 10 inside the button gives 290.
		assertEquals(290, BrasariaFloatManager.mParams.x);
		touch(MotionEvent.ACTION_UP, 300, 120, 10);
		// After release the saved x is 320 rather than the dragged 290, and the saved y is 120 -
		// 200 = -80.
		assertEquals(320, saved.getInt("float_x", -1));
		assertEquals(120 - 200, saved.getInt("float_y", -1));
		// Six idle seconds let the docking run, and the image becomes the right-side _new
		// drawable.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(drawable("brasaria_float_on_rigth_new"), image());
		// Clearing mFeedBack and refreshing drops the _new image.
		manager.mFeedBack = false;
		manager.refresh();
		assertEquals(drawable("brasaria_float_on_right"), image());

		touch(MotionEvent.ACTION_DOWN, 300, 100, 10);
		touch(MotionEvent.ACTION_MOVE, 100, 100, 10);
		touch(MotionEvent.ACTION_UP, 100, 100, 10);
		assertEquals(0, saved.getInt("float_x", -1));

		// Dropped with its left edge at 0, the button stays at the height it was dropped.
		PausedExecutorService background = new PausedExecutorService();
		// The drop's AsyncTask work waits on background until runAll, so the position is read only
		// after it has run.
		ShadowPausedAsyncTask.overrideExecutor(background);
		touch(MotionEvent.ACTION_DOWN, 300, 100, 10);
		touch(MotionEvent.ACTION_MOVE, 10, 300, 10);
		touch(MotionEvent.ACTION_UP, 10, 300, 10);
		background.runAll();
		ShadowLooper.idleMainLooper();
		assertEquals(0, BrasariaFloatManager.mParams.x);
		// 300 - 100: the drop's raw y minus the raw y where this drag began.
		assertEquals(300 - 100, BrasariaFloatManager.mParams.y);

		// A press and a release 2 px and 1 px apart count as a tap and open the web page dialog.
		touch(MotionEvent.ACTION_DOWN, 50, 100, 10);
		touch(MotionEvent.ACTION_UP, 52, 101, 10);
		assertTrue(ShadowDialog.getLatestDialog() instanceof Brasaria_WebDialog);
		ShadowDialog.getLatestDialog().dismiss();

		touch(MotionEvent.ACTION_DOWN, 10, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 150, 460, 10);
		touch(MotionEvent.ACTION_UP, 150, 460, 10);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof Brasaria_Tip);
		assertEquals(Brasaria_GetResId.GetString(activity, "brasaria_float_la_tiptext"),
				((TextView) tip.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tip_msg", "id"))).getText());
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		tip.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tip_confirm_btn", "id")).performClick();
		assertFalse(manager.mCloseShown);

		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Gravity alone along z is not a shake, so the button stays hidden.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 0f, 9.8f }).build());
		assertFalse(manager.mCloseShown);
		// 25 on x is a shake: the button returns at x 0 and y 460 - 10 = 450.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 25f, 0f, 9.8f }).build());
		assertTrue(manager.mCloseShown);
		assertEquals(0, BrasariaFloatManager.mParams.x);
		assertEquals(460 - 10, BrasariaFloatManager.mParams.y);
		background.runAll();
	}
}
