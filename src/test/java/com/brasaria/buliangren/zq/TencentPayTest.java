/*
 * Logs in with QQ, sets game info, then pays four ways and reads each outcome through
 * awaitPayment. With no balance the pay fails with 102 and no order id is kept. With a balance of
 * 6 it succeeds and spends it. With a recharge it succeeds after rcallback.do. The channel's
 * direct pay follows YSDKApi.paid. lastOrderId reads MainActivity's private order id by
 * reflection.
 */
package com.brasaria.buliangren.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * The Tencent channel's pay: unpaid, paid from the balance, paid by a recharge, and
 * the channel's direct pay. MainActivity logs each payment callback.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentPayTest {
	/**
	 * Index of the next unread entry in the info log. It is static, so each awaitPayment call
	 * resumes where the last one stopped and does not return the same callback twice.
	 */
	private static int seen = 0;

	/** The next payment callback that MainActivity logs. */
	static String awaitPayment() throws Exception {
		// Up to 200 rounds. The await result is ignored; it serves only as a short wait between
		// scans of the log.
		for (int i = 0; i < 200; i++) {
			Start.await("\n", 50);
			while (seen < ShadowLog.getLogsForTag("info").size()) {
				String msg = ShadowLog.getLogsForTag("info").get(seen++).msg;
				if (msg.startsWith("Brasaria_Payment")) {
					return msg;
				}
			}
		}
		// Reached only when no payment line appeared in any round; the return is there for the
		// compiler.
		fail("no payment callback");
		return null;
	}

	private String lastOrderId(MainActivity activity) throws Exception {
		Field field = MainActivity.class.getDeclaredField("Brasaria_OrderId");
		field.setAccessible(true);
		return (String) field.get(activity);
	}

	@Test
	public void payments() throws Exception {
		MainActivity activity = Start.launch(true);
		TencentLoginTest.tapLogin(activity, "brasaria_tencent_qq");
		Logs.setLogs(true);
		activity.setGameInfo("1", "游戏1服", "001", "测试角色", "1000", "10", "3");

		activity.setPurchaseInfo("6", "CNY", "元宝", "101", "10", "60元宝", "", "", "10", "3");
		String unpaid = awaitPayment();
		assertTrue(unpaid, unpaid.matches("Brasaria_PaymentFail, code = 102 ,ssid = BL\\d+ ,pbid = null"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Start.sdkServer.received.toString().contains("\"combinePrice\":\"60.0\""));
		// The balance query asks for amt 6, the price given in setPurchaseInfo.
		assertTrue(Start.sdkServer.received.toString().matches("(?s).*querypay.do.*\"amt\":\"6\".*"));
		assertEquals(null, lastOrderId(activity));

		// A balance equal to the amount lets the order be paid from it, and the server's balance
		// drops to 0.
		Start.sdkServer.balance = 6;
		activity.setPurchaseInfo("6", "CNY", "元宝", "101", "10", "60元宝", "", "", "10", "3");
		String fromBalance = awaitPayment();
		assertTrue(fromBalance, fromBalance.startsWith("Brasaria_PaymentSuccess, code = 101 ,ssid = BL"));
		assertTrue(fromBalance.contains(lastOrderId(activity)));
		assertEquals(0, Start.sdkServer.balance);

		YSDKApi.paid = true;
		Start.sdkServer.paid = true;
		activity.setPurchaseInfo("6", "CNY", "元宝", "102", "10", "60元宝", "", "", "10", "3");
		String recharged = awaitPayment();
		assertTrue(recharged, recharged.startsWith("Brasaria_PaymentSuccess, code = 101 ,ssid = BL"));
		assertTrue(recharged.contains(lastOrderId(activity)));
		assertTrue(Start.sdkServer.received.toString().contains("rcallback.do"));

		// The direct pay makes no order, so ssid is null in both outcomes.
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("tencentpay", "60", "001");
		assertEquals("Brasaria_PaymentSuccess, code = 101 ,ssid = null ,pbid = null", awaitPayment());
		YSDKApi.paid = false;
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("tencentpay", "60", "001");
		assertEquals("Brasaria_PaymentFail, code = 102 ,ssid = null ,pbid = null", awaitPayment());
	}
}
