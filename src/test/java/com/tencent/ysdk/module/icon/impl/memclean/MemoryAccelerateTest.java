/*
 * Fakes the running processes and their memory, runs MemoryAccelerate.accelerate, and checks what
 * its callback lists and frees and which package is killed. running() gives the i-th name pid 100
 * + i. ShadowMemory turns each pid into pid * 10 of dalvik PSS. clean() blocks until onMemoryFreed
 * is called.
 */
package com.tencent.ysdk.module.icon.impl.memclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** YSDK's memory clean of the running apps, with its ignore list and an empty list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryAccelerateTest.ShadowMemory.class)
public class MemoryAccelerateTest {

	/** Robolectric's ActivityManager, where a process of pid n holds n * 10 KB. */
	@Implements(ActivityManager.class)
	public static class ShadowMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				// With pids from 100, this gives 1000, 1010 and 1020 for the three names in the
				// first test.
				infos[i].dalvikPss = pids[i] * 10;
			}
			return infos;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> loaded = new ArrayList<String>();
	/**
	 * A one-element array, so the anonymous callback can write to it; -1 is left if the callback
	 * never ran.
	 */
	private final long[] freed = { -1 };

	private void running(String... names) {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (int i = 0; i < names.length; i++) {
			processes.add(new ActivityManager.RunningAppProcessInfo(names[i], 100 + i, null));
		}
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	private void clean(MemoryAccelerate accelerate) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		accelerate.accelerate(new AccelerateCallback() {
			@Override
			public void onAppsLoaded(ArrayList<AppInfo> appList) {
				for (AppInfo app : appList) {
					loaded.add(app.packageName + "=" + app.memorySize);
				}
			}

			@Override
			public void onMemoryFreed(long memorySize) {
				freed[0] = memorySize;
				done.countDown();
			}
		});
		// Fails the test if onMemoryFreed is not called within 5 seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void killsTheAppsNotIgnored() throws Exception {
		running(context.getPackageName(), "com.other.music", "com.other.chat");
		MemoryAccelerate accelerate = new MemoryAccelerate(context);
		accelerate.ignoreList.add("com.other.music");
		clean(accelerate);
		// The test's own package (pid 100) is left out. The ignored music app is listed, but its
		// 1010 is not in the freed total, which is chat's 1020 alone.
		assertEquals(List.of("com.other.music=1010", "com.other.chat=1020"), loaded);
		assertEquals(1020, freed[0]);
		// Gives any kill still in progress after onMemoryFreed time to reach the ActivityManager
		// before it is read.
		Thread.sleep(200);
		// Robolectric records the package of the last killBackgroundProcesses call, so chat must
		// be the last package killed.
		assertEquals("com.other.chat",
				shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
	}

	@Test
	public void nothingRunningFreesNothing() throws Exception {
		running(context.getPackageName());
		clean(new MemoryAccelerate(context));
		assertEquals(0, loaded.size());
		// With only this app running, the list stays empty and onMemoryFreed still fires, with 0.
		assertEquals(0, freed[0]);
	}
}
