/*
 * Logs in through the Tencent account dialog with QQ and checks that user center and switch give
 * no callbacks. It then logs out, logs in with WeChat, and sends a login check holding only an
 * openId, which is expected back as a logout with code 0.
 */
package com.brasaria.buliangren.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.channels.Tencent.Brasaria_Tencent_AccountDialog;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/** The Tencent channel: login by QQ and WeChat, logout, a refused check. */
@RunWith(RobolectricTestRunner.class)
public class TencentLoginTest {

	/**
	 * Shared with TencentPayTest. Opens the login dialog, taps the given button by its resource
	 * name, waits for login_result, and checks that both this dialog and the latest dialog are
	 * closed. Returns the last message collected.
	 */
	static String tapLogin(MainActivity activity, String button) throws Exception {
		activity.login();
		Start.settle(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof Brasaria_Tencent_AccountDialog);
		dialog.findViewById(Brasaria_GetResId.GetId(activity, button, "id")).performClick();
		List<String> messages = Start.await("login_result", 10000);
		assertFalse(dialog.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return messages.get(messages.size() - 1);
	}

	@Test
	public void loginLogoutAndRefusedCheck() throws Exception {
		MainActivity activity = Start.launch(true);
		String qq = tapLogin(activity, "brasaria_tencent_qq");
		assertTrue(qq, qq.matches(".*login_result:result=1,tokenId=\\w+,userId=\\d+,userName=QQ玩家\\d+"));
		// A QQ login reports platform 0282 to the server; the WeChat login below reports 0283.
		assertTrue(Start.sdkServer.received.toString().contains("\"platformId\":\"0282\""));

		activity.userAccount();
		activity.switchAccount();
		assertEquals(0, Start.settle(300).size());

		activity.userLogout();
		assertEquals("PlatformListener.PlatformCallback: logout_result:result=1", Start.await("logout_result", 3000).get(0));
		// The channel's logout must be the last YSDK call logged.
		assertEquals("logout", ShadowLog.getLogsForTag("YSDK").get(ShadowLog.getLogsForTag("YSDK").size() - 1).msg);

		String wx = tapLogin(activity, "brasaria_tencent_weixin");
		assertTrue(wx, wx.matches(".*login_result:result=1,tokenId=\\w+,userId=\\d+,userName=微信玩家\\d+"));
		assertTrue(Start.sdkServer.received.toString().contains("\"platformId\":\"0283\""));

		// Replaces the stored login data with a map holding only an openId before checking
		// platform 0282.
		Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
		Brasaria_Statics.mHashMap_Login.put("openId", "someone");
		Brasaria_Statics.loginCheck("0282");
		assertEquals("PlatformListener.PlatformCallback: logout_result:result=1,code=0",
				Start.await("logout_result", 5000).get(0));
	}
}
