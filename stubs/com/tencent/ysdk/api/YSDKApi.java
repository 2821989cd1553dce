package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/**
 * Stand-in for Tencent YSDK, a sign-in and billing service that is not part of this project.
 * login answers, on the main thread, a successful login of the platform asked for, with an
 * account of that platform that stays the same for the process and a new token each time.
 * recharge answers unpaid; only test code sets paid. What the game tells it goes to the log,
 * tag "YSDK".
 */
public class YSDKApi {
	/** Set by tests alone: recharges are then paid. */
	public static boolean paid = false;
	private static final String[] openIds = { UUID.randomUUID().toString().replace("-", ""),
			UUID.randomUUID().toString().replace("-", "") };
	private static UserListener userListener = null;
	private static Handler handler = null;

	private static void post(Runnable runnable) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(runnable);
	}

	public static void onCreate(Activity activity) {
		Log.i("YSDK", "onCreate");
	}

	public static void onResume(Activity activity) {
		Log.i("YSDK", "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i("YSDK", "onPause");
	}

	public static void onStop(Activity activity) {
		Log.i("YSDK", "onStop");
	}

	public static void onRestart(Activity activity) {
		Log.i("YSDK", "onRestart");
	}

	public static void onDestroy(Activity activity) {
		Log.i("YSDK", "onDestroy");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("YSDK", "onActivityResult " + requestCode);
	}

	public static void handleIntent(Intent intent) {
		Log.i("YSDK", "handleIntent " + intent);
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setBuglyListener(BuglyListener listener) {
	}

	public static void login(final ePlatform platform) {
		final UserLoginRet ret = new UserLoginRet();
		ret.platform = platform.val;
		ret.flag = 0;
		ret.open_id = openIds[platform == ePlatform.QQ ? 0 : 1];
		ret.pf = platform == ePlatform.QQ ? "qq_m_qq-2001-android" : "wechat_wx-2001-android";
		ret.pf_key = UUID.randomUUID().toString();
		ret.accessToken = UUID.randomUUID().toString();
		ret.payToken = UUID.randomUUID().toString();
		ret.refreshToken = platform == ePlatform.WX ? UUID.randomUUID().toString() : "";
		post(new Runnable() {
			public void run() {
				userListener.OnLoginNotify(ret);
			}
		});
	}

	public static void logout() {
		Log.i("YSDK", "logout");
	}

	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
			String ysdkExtInfo, final PayListener listener) {
		final PayRet ret = new PayRet();
		ret.ret = 0;
		ret.flag = 0;
		ret.payState = paid ? 0 : 1;
		ret.provideState = paid ? 0 : -1;
		ret.realSaveNum = paid ? Integer.parseInt(saveValue) : 0;
		ret.msg = paid ? "paid" : "not paid";
		ret.ysdkExtInfo = ysdkExtInfo;
		post(new Runnable() {
			public void run() {
				listener.OnPayNotify(ret);
			}
		});
	}
}
