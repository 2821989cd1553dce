package com.brasaria.buliangren.zq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import brasaria.android.pay.Brasaria_GetResId;
import standin.SdkServer;
import standin.SpeechServer;

/**
 * The start: plays Unity's part. It launches MainActivity under Robolectric with the server
 * stand-ins of stubs/ running at the addresses the settings name, makes each call of the file
 * named on the command line (a line: a public method of MainActivity, then its string
 * arguments, tab-separated) on the main thread as the game's scripts would, lets the queued and
 * background work finish, and prints every message sent to Unity.
 */
public class Start {
	public static SdkServer sdkServer;
	public static SpeechServer speechServer;
	public static ActivityController<MainActivity> controller;
	private static int seen = 0;

	public static void main(String[] args) {
		System.setProperty("start.calls", args[0]);
		Result result = JUnitCore.runClasses(Play.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Play {
		@Test
		public void play() throws Exception {
			MainActivity activity = launch(true);
			for (String line : Files.readAllLines(Paths.get(System.getProperty("start.calls")), StandardCharsets.UTF_8)) {
				if (line.trim().isEmpty()) {
					continue;
				}
				String[] call = line.split("\t", -1);
				System.out.println("> " + line.replace('\t', ' '));
				Method method = null;
				for (Method m : MainActivity.class.getMethods()) {
					if (m.getName().equals(call[0]) && m.getParameterCount() == call.length - 1) {
						method = m;
					}
				}
				Object[] arguments = new Object[call.length - 1];
				System.arraycopy(call, 1, arguments, 0, arguments.length);
				Object back = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, arguments);
				if (method.getReturnType() != void.class) {
					System.out.println("= " + back);
				}
				settle(3000);
			}
		}
	}

	/** Starts the server stand-ins (when servers), launches MainActivity and lets its init run. */
	public static MainActivity launch(boolean servers) throws Exception {
		if (servers) {
			sdkServer = new SdkServer();
			sdkServer.start(URI.create(Brasaria_GetResId.GetMetaData(RuntimeEnvironment.getApplication(),
					"brasaria_server_url")).getPort());
			speechServer = new SpeechServer();
			speechServer.start(URI.create(Brasaria_GetResId.GetMetaData(RuntimeEnvironment.getApplication(),
					"baidu_speech_url")).getPort());
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle(1000);
		return controller.get();
	}

	/** Runs until the main looper and the messages to Unity have been quiet for quietMs. */
	public static List<String> settle(long quietMs) throws Exception {
		return run(null, quietMs, 60000);
	}

	/** Runs until a new message to Unity holds text, at most timeoutMs. */
	public static List<String> await(String text, long timeoutMs) throws Exception {
		return run(text, 0, timeoutMs);
	}

	/**
	 * Lets the main looper (its clock moving with time) and the background threads run; returns
	 * the new messages to Unity.
	 */
	private static List<String> run(String text, long quietMs, long timeoutMs) throws Exception {
		List<String> messages = new ArrayList<String>();
		long end = System.currentTimeMillis() + timeoutMs;
		long news = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
			while (seen < logs.size()) {
				String message = logs.get(seen++).msg;
				messages.add(message);
				news = System.currentTimeMillis();
				if (System.getProperty("start.calls") != null) {
					System.out.println(message);
				}
				if (text != null && message.contains(text)) {
					return messages;
				}
			}
			if (text == null && System.currentTimeMillis() - news >= quietMs
					&& shadowOf(Looper.getMainLooper()).isIdle()) {
				return messages;
			}
			Thread.sleep(50);
		}
		return messages;
	}
}
