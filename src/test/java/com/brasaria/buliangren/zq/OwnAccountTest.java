/*
 * Launches MainActivity with the channel setting removed and walks one session of the SDK's own
 * account: the UI settings, a quick login, a pay, the user center, switch, logout, a second login,
 * a limited account, a stopped server and emptied init data. Results are read from the messages
 * that Start.await and Start.settle return, and from Start.sdkServer.received. That list grows
 * across the whole test, so the counts taken with count() are running totals.
 */
package com.brasaria.buliangren.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_WebDialog;
import brasaria.tools.android.logs.Logs;

/**
 * With no channel in the settings: the SDK's own account, its quick login, a pay
 * that it has no cashier for, user center and logout, a limited account, no server address and
 * no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAccountTest {

	/** Launches MainActivity with the channel setting taken out of the manifest. */
	public static MainActivity launchOwnAccount() throws Exception {
		// Edits the installed package info before Start.launch, so the activity reads meta-data
		// that has no brasaria_channel entry.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.remove("brasaria_channel");
		return Start.launch(true);
	}

	private static int count(List<String> received, String text) {
		int count = 0;
		for (String item : received) {
			// Substring match: an item that holds the text several times still counts once.
			count += item.contains(text) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void quickLoginUserCenterAndFailures() throws Exception {
		MainActivity activity = launchOwnAccount();
		activity.GetChannelID();
		// With no channel this gives center=1, where the Tencent channel in StartTest gives
		// center=0.
		assertTrue(Start.await("android_uiset", 5000).contains(
				"PlatformListener.PlatformCallback: android_uiset:result=1,center=1,switch=0,logout=1"));

		// A data callback set on another quick-login instance leaves this login alone; the device id
		// is kept in the app's own files, not on the shared SD card.
		new Brasaria_Account_Net_Login_Quick(activity, null).setLogin_Net_callback(data -> { });
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.login();
		String login = Start.await("login_result", 5000).get(0);
		// The backreference ties userId and the guest name to the token: tokenId=42 must come with
		// userId=42 and userName=游客42.
		assertTrue(login, login.matches(".*login_result:result=1,tokenId=(\\d+),userId=\\1,userName=游客\\1"));
		String deviceId = Brasaria_Account_Net_Login_Quick.GetUserRandomDeviceId();
		assertNotNull(deviceId);
		// External storage was set mounted above, yet the login data is found only in the app's
		// own storage.
		assertNull(Brasaria_Statics.GetDataFromSD("ImplicitLogon"));
		assertNotNull(Brasaria_Statics.GetDataFromPhone(activity, "ImplicitLogon"));
		// The float window's close state is set by login and cleared again by the logout below.
		assertTrue(BrasariaFloatManager.getInstance().mCloseShown);
		Start.settle(300);
		List<String> received = Start.sdkServer.received;
		assertEquals(1, count(received, "createRandomDeviceId"));
		assertEquals(1, count(received, "\"event\":\"accountRegister\""));
		assertEquals(1, count(received, "\"event\":\"accountLogin\""));

		Logs.setLogs(true);
		activity.setGameInfo("1", "游戏1服", "001", "测试角色", "1000", "10", "3");
		activity.setPurchaseInfo("6", "CNY", "元宝", "101", "10", "60元宝", "", "", "10", "3");
		String pay = TencentPayTest.awaitPayment();
		// With no cashier the pay fails with code -1, yet it still carries a BL order number.
		assertTrue(pay, pay.matches("Brasaria_PaymentFail, code = -1 ,ssid = BL\\d+ ,pbid = null"));

		activity.userAccount();
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page instanceof Brasaria_WebDialog);
		String url = shadowOf((WebView) page.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_ui_webview", "id")))
				.getLastLoadedUrl();
		assertTrue(url, url.matches("http://localhost:18930/palmUcenter/center.html\\?sessionId=.+&userId=\\d+"));
		activity.switchAccount();
		// Switching account sends nothing back within the wait.
		assertEquals(0, Start.settle(300).size());

		activity.userLogout();
		assertEquals("PlatformListener.PlatformCallback: logout_result:result=1", Start.await("logout_result", 3000).get(0));
		assertFalse(BrasariaFloatManager.getInstance().mCloseShown);

		activity.login();
		assertEquals(login, Start.await("login_result", 5000).get(0));
		Start.settle(300);
		// The second login reuses the stored device id: no new createRandomDeviceId, and the id
		// appears in both logins' requests. Only accountLogin rises to 2.
		assertEquals(1, count(received, "createRandomDeviceId"));
		assertEquals(2, count(received, "\"deviceId\":\"" + deviceId + "\""));
		assertEquals(1, count(received, "\"event\":\"accountRegister\""));
		assertEquals(2, count(received, "\"event\":\"accountLogin\""));

		// The server answers logins with this limit text. The tip shows it, and nothing reaches
		// the game until its confirm button gives logout code 10.
		Start.sdkServer.limitDesc = "该账号已被限制登录";
		activity.login();
		Start.settle(500);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof Brasaria_Tip);
		assertEquals("该账号已被限制登录",
				((TextView) tip.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tip_msg", "id"))).getText());
		assertEquals(0, Start.settle(300).size());
		tip.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tip_confirm_btn", "id")).performClick();
		assertEquals("PlatformListener.PlatformCallback: logout_result:result=1,code=10",
				Start.await("logout_result", 3000).get(0));

		// With the server stopped, the login ends as logout code -3.
		Start.sdkServer.stop();
		activity.login();
		assertEquals("PlatformListener.PlatformCallback: logout_result:result=1,code=-3",
				Start.await("logout_result", 5000).get(0));

		// A fresh NetInitData replaces the data from init. The login then ends as logout code -2,
		// with the user-center URL error toast.
		Brasaria_Entry_Model.getInstance().netInitData = new Brasaria_Entry_Model.NetInitData();
		activity.login();
		assertEquals("PlatformListener.PlatformCallback: logout_result:result=1,code=-2",
				Start.await("logout_result", 3000).get(0));
		assertEquals(Brasaria_GetResId.GetString(activity, "brasaria_net_usercenterurl_error"), ShadowToast.getTextOfLatestToast());
	}
}
