/*
 * Launches MainActivity with the server up and drives it through pause, stop, restart, resume, a
 * new intent, an activity result, then pause, stop and destroy. It checks that the YSDK-tagged
 * log, as read by ysdk(), gains exactly those nine calls in that order.
 */
package com.brasaria.buliangren.zq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The activity's lifecycle reaches the Tencent channel's YSDK. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	private static List<String> ysdk() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDK")) {
			// Keeps the text before the first space, so a logged call followed by its arguments
			// still compares as its bare name.
			calls.add(item.msg.split(" ")[0]);
		}
		return calls;
	}

	@Test
	public void lifecycleReachesTheChannel() throws Exception {
		MainActivity activity = Start.launch(true);
		// Taken after launch so the calls logged while starting are left out of the comparison.
		int start = ysdk().size();
		Start.controller.pause().stop().restart().resume();
		Start.controller.newIntent(new Intent("game.wakeup"));
		activity.onActivityResult(10100, Activity.RESULT_OK, null);
		Start.controller.pause().stop().destroy();
		assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "handleIntent",
				"onActivityResult", "onPause", "onStop", "onDestroy"), ysdk().subList(start, ysdk().size()));
	}
}
