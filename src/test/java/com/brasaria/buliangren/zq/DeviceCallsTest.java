/*
 * Launches MainActivity with the servers Start runs and calls its Unity-facing methods in order.
 * Results come from messages logged under the Unity tag, read through Start.await and
 * Start.settle. Dialogs are read through ShadowDialog and requests through
 * Start.sdkServer.received. The steps share the activity and the count of messages Start has
 * already read.
 */
package com.brasaria.buliangren.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_WebDialog;

/**
 * Exit, customer service, game info and logs, clipboard, battery,
 * version, voice string and restart, each called as Unity's scripts call it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {
	/**
	 * The prefix of each message these calls send to Unity.
	 */
	private static final String Platform = "PlatformListener.PlatformCallback: ";

	/**
	 * Taps a button of the newest Brasaria_Tip, found by its id name.
	 */
	private static void tapTip(MainActivity activity, String button) {
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof Brasaria_Tip);
		tip.findViewById(Brasaria_GetResId.GetId(activity, button, "id")).performClick();
	}

	@Test
	public void deviceAndGameCalls() throws Exception {
		MainActivity activity = Start.launch(true);

		activity.copyTextToClipboard("邀请码 8848");
		Start.settle(100);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("邀请码 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// A sticky intent with level 45 and scale 50 gives 45 * 100 / 50 = 90.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		activity.GetBatteryLevel();
		assertEquals(Platform + "DeviceInfo:BatteryLevel=90", Start.await("DeviceInfo", 2000).get(0));
		// Without a scale, the answer is -1.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45));
		activity.GetBatteryLevel();
		assertEquals(Platform + "DeviceInfo:BatteryLevel=-1", Start.await("DeviceInfo", 2000).get(0));

		activity.GetVersionCode();
		assertEquals(Platform + "versioncode:ID=1.0.0", Start.await("versioncode", 2000).get(0));

		// addString appends to the static string that setVoiceString set.
		MainActivity.setVoiceString("你好");
		MainActivity.addString("，世界");
		assertEquals("你好，世界", MainActivity.getVoiceString());

		activity.setGameInfo("1", "游戏1服", "001", "测试角色", "1000", "10", "3");
		activity.SendPalmLog("101", "60", "{\"step\":\"buy\",\"shop\":\"mall\"}");
		Start.settle(500);
		// The asserts search the text of everything the server recorded; (?s) lets .* cross line
		// breaks.
		String received = Start.sdkServer.received.toString();
		assertTrue(received, received.matches("(?s).*\"event\":\"gameInfo\".*\"roleName\":\"测试角色\".*"));
		assertTrue(received, received.matches("(?s).*\"event\":\"gameLog\".*\"step\":\"buy\".*"));
		assertTrue(received, received.matches("(?s).*\"event\":\"gameLog\".*\"goodsId\":\"101\".*"));
		// Bad input is not caught: a non-numeric id, broken JSON and a non-string JSON value each
		// throw to the caller.
		assertThrows(NumberFormatException.class, () -> activity.setGameInfo("一", "游戏1服", "001", "测试角色", "1000", "10", "3"));
		assertThrows(JSONException.class, () -> activity.SendPalmLog("101", "60", "{\"step\":"));
		assertThrows(ClassCastException.class, () -> activity.SendPalmLog("101", "60", "{\"count\":3}"));

		activity.ServiceQuestion();
		Start.settle(100);
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page instanceof Brasaria_WebDialog);
		String url = shadowOf((WebView) page.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_ui_webview", "id")))
				.getLastLoadedUrl();
		// The customer service page is loaded from the SDK server's address with the session id in
		// its query.
		assertTrue(url, url.startsWith("http://localhost:18930/palmService/question.html?sessionId="));
		page.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_ui_webview_closebtn", "id")).performClick();

		activity.exitGame();
		Start.settle(100);
		tapTip(activity, "brasaria_tip_cancel_btn");
		// Cancel sends nothing to Unity within 300 ms of quiet.
		assertEquals(0, Start.settle(300).size());
		activity.exitGame();
		Start.settle(100);
		tapTip(activity, "brasaria_tip_confirm_btn");
		assertEquals(Platform + "exit_game_result:result=1", Start.await("exit_game", 2000).get(0));

		activity.ExitFromGame();
		assertTrue(activity.isFinishing());
		activity.restartApplication();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// restartApplication schedules an alarm whose PendingIntent starts MainActivity as a
		// launcher intent.
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
	}
}
