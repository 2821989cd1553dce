/*
 * Adapts the Tencent YSDK login and recharge APIs to the Brasaria_Base_Charging lifecycle,
 * forwarding activity callbacks to YSDKApi and reporting outcomes through Brasaria_Statics. Login
 * results arrive in mUserCallBack, which caches the open id, tokens and pf values that Login() and
 * every billing request reuse. A payment first asks the billing server whether the balance already
 * covers the amount (ReceiptConfirm). YSDKApi.recharge runs only when that answer is "no", and a
 * successful recharge is then confirmed by runPayBalance. Worker threads hand UI work to mHandler
 * by message code or post it to mTimeHandler, and share state through plain fields such as
 * mTimeCount, mLoginFlag and mPay60SqueryRetFlag.
 */
package brasaria.android.channels.Tencent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_SendDebugLogs;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Tencent_Charging extends Brasaria_Base_Charging {
	/**
	 * Login credentials cached by mUserCallBack. For QQ logins mOpenKey holds the pay token and
	 * for WX logins the access token; it is sent as openkey in every billing JSON.
	 */
	private String mOpenKey = "";
	private String mWxaccessToken = "";
	private String mOpenId = "";
	private String mPf = "";
	private String mPfKey = "";
	
	/**
	 * Set by doBalanceNum to the billing base URL from netInitData plus queryUrl.
	 */
	private String mNotifyUrl = "";
	private String offerId = "";
	private String userId = "";
	/**
	 * sessionId and sessionType are chosen per channel in Pay() and launchTencentPay(): QQ uses
	 * openid/kp_actoken, WX uses hy_gameid/wc_actoken.
	 */
	private String sessionId = "";
	private String sessionType = "";
	private String zoneId = "";
	/**
	 * Refreshed only in Pay(); launchTencentPay reuses whatever order id the last Pay() stored.
	 */
	private String orderId = "";
	/**
	 * PNG bytes of the brasaria_gamecoin drawable, passed as icon data to YSDKApi.recharge.
	 */
	private byte[] appResData = null;
	/**
	 * Recharge amount as a decimal string, also sent as amt in the billing JSON.
	 */
	private String saveValue = "";
	/**
	 * Both paths are appended to the billing base URL: queryUrl for the balance checks, payUrl for
	 * the post-recharge confirmation in runPayBalance.
	 */
	private static String queryUrl = "/palmBilling/common/querypay.do";
	private static String payUrl = "/palmBilling/common/rcallback.do";
	private String mQqTokenKey = null;
	private String mWxRefreshToken = null;

	/**
	 * 0 selects QQ and 1 selects WX. It is static, so the choice survives a new instance, and it
	 * is set either by Channel_Spreads or by the platform of a successful login.
	 */
	private static int mChannelType = 0;
	
	/**
	 * Seconds the login countdown waits before offering the account dialog.
	 */
	private static final int LoginCountTime = 20;
	/**
	 * Starting value in seconds for the pay countdown; runPayCountdown acts when it reaches 135,
	 * 90 and 0.
	 */
	private static final int CountdownTime = 150;
	/**
	 * Both countdown threads decrement this field, and message 10 reads it to choose between
	 * PaymentOrderSuccess and PaymentSuccess.
	 */
	private int mTimeCount;
	/**
	 * Divisor that turns the charge price into saveValue.
	 */
	private int mExchangeRate = 10;

	/**
	 * Seconds slept before each confirmation attempt in runPayBalance: 2, 4, then 8. That gives at
	 * most three requests, the last after 14 seconds of waiting.
	 */
	private int[] httpTimeAttr = {2, 4, 8};
	/**
	 * Keeps runPayQueryBalance looping; that thread clears it itself when it stops.
	 */
	private boolean mTimeRun = false;
	/**
	 * Used by the background threads to post small UI runnables, such as loading text updates and
	 * stop_Loading.
	 */
	private Handler mTimeHandler = new Handler();
	/**
	 * Static so that a second game activity can be detected in Init(); holds the first activity
	 * seen there.
	 */
	private static Activity mActivity = null;
	/**
	 * mLoginFlag marks a pending login and is cleared by a login notification or onResume, which
	 * stops the login countdown. mFirstLoginFlag set means a login result must not run loginCheck
	 * again. mInitLoginFlag means valid credentials arrived before Login() was called.
	 */
	private boolean mLoginFlag, mFirstLoginFlag, mInitLoginFlag;
	private boolean isCanChange;
	/**
	 * Run flag for the pay countdown and the balance query thread; clearing it from any thread
	 * makes both stop at their next check.
	 */
	private boolean mPay60SqueryRetFlag;
	/**
	 * Set by mUnipayStubCallBack on every pay result; runPayCountdown returns as soon as it sees
	 * it.
	 */
	private boolean mPayFlag;
	private Brasaria_Tencent_AccountDialog mAccountDialog;
	
	private static final String QQPlatformId = "0282";
	private static final String WxPlatformId = "0283";
	private Brasaria_Statistics_SendDebugLogs mSendDebugLogs;

	/**
	 * 腾讯登录回调
	 */
	private UserListener mUserCallBack = new UserListener() {

		// Receives YSDK login results. A success caches the credentials, and when Login() is
		// waiting (mFirstLoginFlag false) it shows the check spinner and calls
		// Brasaria_Statics.loginCheck once.
		@Override
		public void OnLoginNotify(UserLoginRet loginRet) {
			// Any result ends the pending login, which also makes runLoginCountdown return without
			// sending message 16.
			Brasaria_Loading.stop_Loading();
			mLoginFlag = false;
			Brasaria_Entry.LoginFlag = 1;
			Logs.i("info", "tencent OnLoginNotify loginRet.platform=" + loginRet.platform + ",flag=" + loginRet.flag);
			// Platform 1 is treated as QQ (mChannelType 0, QQPlatformId) and platform 2 as WX
			// (mChannelType 1, WxPlatformId).
			if (loginRet.platform == 1) {
				switch (loginRet.flag) {
				case 0:
					// Recorded even when no Login() is waiting, so a later Login() can reuse these
					// credentials without a new YSDK login.
					mInitLoginFlag = true;
					mChannelType = 0;
					mOpenId = loginRet.open_id;
					mPf = loginRet.pf;
					mPfKey = loginRet.pf_key;
					Logs.i("info", "tencent QQ pf =" + mPf);
					mQqTokenKey = loginRet.getAccessToken();
					mOpenKey = loginRet.getPayToken();
					Logs.i("info", "tencent QQ login openId=" + mOpenId);
					// Setting the flag first keeps a repeated success notification from running
					// loginCheck twice.
					if (mFirstLoginFlag == false) {
						mFirstLoginFlag = true;
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
						
						Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
						Brasaria_Statics.mHashMap_Login.put("openId", mOpenId);
						Brasaria_Statics.mHashMap_Login.put("openKey", mQqTokenKey);
						Brasaria_Statics.loginCheck(QQPlatformId);
						closeAccountDialog();
					}
					break;
				// These flags send message 5. It shows the brasaria_not_install_qq toast, reports
				// LoginFail(10) if Login() is waiting, and closes the account dialog.
				case 1004:
				case 1005:
					Message msg = new Message();
					msg.what = 5;
					mHandler.sendMessage(msg);
					break;
				// Any other flag reopens the account dialog through message 17, but only while
				// Login() is waiting.
				default:
					if (mFirstLoginFlag == false) {
						closeAccountDialog();
						Message msg2 = new Message();
						msg2.what = 17;
						mHandler.sendMessage(msg2);
					}
					break;
				}
			} else if (loginRet.platform == 2) {
				switch (loginRet.flag) {
				case 0:
					mInitLoginFlag = true;
					mChannelType = 1;
					mPf = loginRet.pf;
					mPfKey = loginRet.pf_key;
					mOpenId = loginRet.open_id;
					mWxaccessToken = loginRet.getAccessToken();
					// WX logins carry no separate pay token here, so the access token doubles as
					// the billing openkey.
					mOpenKey = mWxaccessToken;
					mWxRefreshToken = loginRet.getRefreshToken();
					Logs.i("info", "tencent weixin login success");
					if (mFirstLoginFlag == false) {
						mFirstLoginFlag = true;
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
						
						// 统计登录信息
						Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
						Brasaria_Statics.mHashMap_Login.put("openId", mOpenId);
						Brasaria_Statics.mHashMap_Login.put("accessToken", mWxaccessToken);
						Brasaria_Statics.mHashMap_Login.put("refreshToken", mWxRefreshToken);
						Brasaria_Statics.loginCheck(WxPlatformId);
						closeAccountDialog();
					}
					break;
				// Handled like QQ flags 1004/1005, but message 8 shows the
				// brasaria_not_install_weixin text.
				case 2000:
				case 2001:
					Message wxmsg1 = new Message();
					wxmsg1.what = 8;
					mHandler.sendMessage(wxmsg1);
					break;
				default:
					// Unlike the QQ branch, this closes the dialog on every unmatched flag.
					// Message 17 then builds a fresh one if Login() is waiting.
					closeAccountDialog();
					if (mFirstLoginFlag == false) {
						Message msg2 = new Message();
						msg2.what = 17;
						mHandler.sendMessage(msg2);
					}
					break;
				}
			} else if (loginRet.flag == 3100
					&& mFirstLoginFlag == false) {
				Message msg2 = new Message();
				msg2.what = 17;
				mHandler.sendMessage(msg2);
			}
		}

		@Override
		public void OnRelationNotify(UserRelationRet relationRet) {

		}

		@Override
		public void OnWakeupNotify(WakeupRet wakeupRet) {
			if (wakeupRet.platform == 1){
				
			} else if (wakeupRet.platform == 2){
				
			}
		}
	};

	/**
	 * Runs on its own thread and ticks once a second from LoginCountTime. It returns silently once
	 * mLoginFlag is cleared; otherwise, after 20 ticks, it sends message 16 to offer the account
	 * dialog.
	 */
	private Runnable runLoginCountdown = new Runnable() {
		@Override
		public void run() {
			while (mTimeCount > 0) {
				if (mLoginFlag == false) {
					return;
				}
				mTimeCount--;
				
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			Message msg = new Message();
			msg.what = 16;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Result of the recharge started from Pay(). Only ret 0 with payState 0 moves on to server
	 * confirmation (message 9); every other result ends in PaymentFail(102) through message 4.
	 */
	private PayListener mUnipayStubCallBack = new PayListener() {
		@Override
		public void OnPayNotify(PayRet ret) {
			if (ret.ret == 0) {
				mPayFlag = true;
				Logs.i("info", "tencent PayListener \n\n resultCode = "
								+ ret.payState + "\n payChannel = "
								+ ret.payChannel + "\n payState = "
								+ ret.platform + "\n providerState = "
								+ ret.provideState + "\n saveNum = "
								+ ret.realSaveNum + "\n resultMsg = "
								+ ret.msg + "\n ysdkExtInfo = "
								+ ret.ysdkExtInfo + "\n extendInfo = "
								+ ret.extendInfo);

				mSendDebugLogs.SendLog("tencent_sdk_pay",
						"tencent PayListener"
								+ " orderid =" + orderId
								+ " resultCode = " + ret.payState
								+ " payChannel = " + ret.payChannel
								+ " payState = " + ret.platform
								+ " providerState = " + ret.provideState
								+ " saveNum = " + ret.realSaveNum
								+ " resultMsg = " + ret.msg
								+ " ysdkExtInfo = " + ret.ysdkExtInfo
								+ " extendInfo = " + ret.extendInfo
								);
				
				// The confirmation thread is started from message 9 on the handler, not from this
				// callback.
				if (ret.payState == 0) {
					Message msg = new Message();
					msg.what = 9;
					mHandler.sendMessage(msg);
				} else {
					Brasaria_Tencent_Loading.stop_Loading();
					payFailCallback();
				}
			} else if (3100 == ret.flag) {
				mPayFlag = true;
				Brasaria_Tencent_Loading.stop_Loading();
				payFailCallback();
				Logs.i("info", " tencent UnipayNeedLogin");
				mSendDebugLogs.SendLog("tencent_sdk_pay",
									" tencent UnipayNeedLogin"
									+ " orderid =" + orderId);
				if (mChannelType == 1) {
					Message msg = new Message();
					msg.what = 6;
					mHandler.sendMessage(msg);
				}
			} else {
				mPayFlag = true;
				Brasaria_Tencent_Loading.stop_Loading();
				payFailCallback();
			}
		}
	};

	/**
	 * Dispatches by msg.what. Callbacks and threads send these codes instead of touching views: 1
	 * shows the login-check spinner, 2 starts the recharge, 3 and 4 report success and failure,
	 * and 5, 6 and 8 show toasts. Codes 9 to 12 drive the pay loading and confirmation, 13 and 14
	 * report launchTencentPay results, 15 starts a YSDK login, and 16 and 17 open the account
	 * dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Logs.i("info", "tencent mHandler msg =" + msg.what);
			if (msg.what == 1) {
				Brasaria_Loading.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_net_logincheck_loading"), false);
			} else if (msg.what == 2) {
				// The spinner shown by Pay() is stopped before the YSDK recharge UI appears; an
				// exception reports failure instead of leaving the order open.
				try {
					Brasaria_Loading.stop_Loading();
					YSDKApi.recharge(zoneId, saveValue, isCanChange, appResData, orderId,
							mUnipayStubCallBack);
				} catch (Exception e) {
					Logs.e("info", "tencent LaunchPay error =" + e);
					payFailCallback();
				}
			} else if (msg.what == 3) {
				Brasaria_Statics.PaymentSuccess();
			} else if (msg.what == 4) {
				Brasaria_Statics.PaymentFail(102);
			} else if (msg.what == 5) {
				Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity
						.getString(Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_not_install_qq", "string")),
								Toast.LENGTH_SHORT)
								.show();
				sendLoginFailCallBack(10);
				closeAccountDialog();
			} else if (msg.what == 6) {
				Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity.getString(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_wx_login_fail_tencent",
										"string")), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 7) {
				// no action
			} else if (msg.what == 8) {
				Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity
						.getString(Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_not_install_weixin", "string")),
								Toast.LENGTH_SHORT)
						.show();
				sendLoginFailCallBack(10);
				closeAccountDialog();
			} else if (msg.what == 9) {
				// Shows the Tencent loading text and starts the confirmation thread. Message 12
				// repeats this when the pay countdown reaches 0.
				Logs.i("info", "tencent AsyncPayBalance start 0");
				Brasaria_Tencent_Loading.stop_Loading();
				Brasaria_Tencent_Loading.show_Loading(
						Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity
								.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
												"brasaria_pay_success_prompt_tencent",
												"string")), false);
				Brasaria_Tencent_Loading.displayLoading();
				AsyncPayBalance();
			} else if (msg.what == 10) {
				// A mTimeCount of 0, left by a countdown that ran to its end, selects
				// PaymentOrderSuccess; any other value selects PaymentSuccess.
				Brasaria_Tencent_Loading.stop_Loading();
				if (mTimeCount == 0) {
					Brasaria_Statics.PaymentOrderSuccess();
				} else {
					Brasaria_Statics.PaymentSuccess();
				}
				
			} else if (msg.what == 11) {
				Brasaria_Tencent_Loading.displayLoading();
			} else if (msg.what == 12) {
				Brasaria_Tencent_Loading.stop_Loading();
				Brasaria_Tencent_Loading.show_Loading(
						Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity
								.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
												"brasaria_pay_success_prompt_tencent",
												"string")), false);
				Brasaria_Tencent_Loading.displayLoading();
				AsyncPayBalance();
			} else if (msg.what == 13) {
				// 13 and 14 report launchTencentPay results straight to mChargingResult with codes
				// 101 and 102, bypassing the Brasaria_Statics payment helpers. Nothing is reported
				// if no listener is set.
				if (Brasaria_Statics.mChargingResult != null) {
					Brasaria_Statics.mChargingResult.Brasaria_PaymentSuccess(101,
							null, null);
				}
			} else if (msg.what == 14) {
				if (Brasaria_Statics.mChargingResult != null) {
					Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
							102, null, null);
				}
			}else if(msg.what==15){
				// Retries the YSDK login on the platform remembered in mChannelType.
				if (mChannelType == 0)
					YSDKApi.login(ePlatform.QQ);
				else
					YSDKApi.login(ePlatform.WX);
			}else if(msg.what==16){
				// Sent by the login countdown; skipped while a dialog is already shown.
				if (mAccountDialog == null) {
					Brasaria_Loading.stop_Loading();
					enterLoginDialog();
				}
			}else if(msg.what==17){
				enterLoginDialog();
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * Binds YSDK to the game activity, installs the login listener and lets YSDK process the
	 * launch intent. That intent may deliver a cached login to mUserCallBack before Login() is
	 * called.
	 */
	@Override
	public void Init() {// 第一步，初始化方法

		// A different activity while one is already stored counts as a duplicate launch. Its
		// intent goes to YSDK, the new activity is finished, and init success is not reported.
		if (mActivity != null && !mActivity.equals(Brasaria_Entry_Model.mActivity)) {
			Logs.i("info", "tencent Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			YSDKApi.handleIntent(Brasaria_Entry_Model.mActivity.getIntent());
			Brasaria_Entry_Model.mActivity.finish();
		} else {
			mActivity = Brasaria_Entry_Model.mActivity;
			mPay60SqueryRetFlag = false;
			mTimeCount = CountdownTime;
			mLoginFlag = true;
			// True here so that a login result delivered during startup only caches credentials
			// and sets mInitLoginFlag; it does not call loginCheck before Login().
			mFirstLoginFlag = true;
			mInitLoginFlag = false;
		
			YSDKApi.onCreate(Brasaria_Entry_Model.mActivity);
			YSDKApi.setUserListener(mUserCallBack);
			// The crash listener adds no extra data or message to crash reports.
			YSDKApi.setBuglyListener(new BuglyListener() {
				
				@Override
				public byte[] OnCrashExtDataNotify() {
					return null;
				}
				
				@Override
				public String OnCrashExtMessageNotify() {
					return null;
				}
			});
			YSDKApi.handleIntent(Brasaria_Entry_Model.mActivity.getIntent());
			
			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		}
	}

	/**
	 * With credentials already cached by a startup login result, loginCheck runs at once for the
	 * cached platform. Otherwise a fresh account dialog opens, and loginCheck waits for the next
	 * successful mUserCallBack result.
	 */
	@Override
	public boolean Login() {// 第二步，登录方法
		Logs.i("info", "tencent login type=" + mChannelType +
				", mInitLoginFlag= " + mInitLoginFlag + ", mAccountDialog=" + mAccountDialog);
		mLoginFlag = true;
		// Cleared so the next successful login notification runs loginCheck; set back to true
		// below when the cached credentials are used instead.
		mFirstLoginFlag = false;
		if (mInitLoginFlag) {
			mInitLoginFlag = false;
			mFirstLoginFlag = true;
			if (mChannelType == 0) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				
				Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
				Brasaria_Statics.mHashMap_Login.put("openId", mOpenId);
				Brasaria_Statics.mHashMap_Login.put("openKey", mQqTokenKey);
				Brasaria_Statics.loginCheck(QQPlatformId);
			} else {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				
				// 统计登录信息
				Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
				Brasaria_Statics.mHashMap_Login.put("openId", mOpenId);
				Brasaria_Statics.mHashMap_Login.put("accessToken", mWxaccessToken);
				Brasaria_Statics.mHashMap_Login.put("refreshToken", mWxRefreshToken);
				Brasaria_Statics.loginCheck(WxPlatformId);
			}
		} else {
			// Dropping the reference makes enterLoginDialog build a new dialog even if an old one
			// was kept.
			mAccountDialog = null;
			enterLoginDialog();
		}
		Brasaria_Statics.IsExecute = false;

		return true;
	}

	/**
	 * Collects order, server and credentials, and computes saveValue and the icon bytes. It then
	 * only queries the balance; YSDKApi.recharge runs later, from message 2, if the server answers
	 * "no".
	 */
	@Override
	public boolean Pay() {
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity,
						"brasaria_tip_paying", "string")), false);

		userId = mOpenId;
		sessionId = "";
		sessionType = "";
		zoneId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
		orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
		int resId = Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_gamecoin", "drawable");

		// Created here; doBalanceNum, mUnipayStubCallBack and the pay threads all log through it,
		// so they rely on Pay() having run first.
		mSendDebugLogs = new Brasaria_Statistics_SendDebugLogs(Brasaria_Entry_Model.mActivity);
		Logs.i("info", "tencent pay mChannelType =" + mChannelType);
		Logs.i("info", "tencent pay orderId =" + orderId);
		mSendDebugLogs.SendLog("tencent_sdk_pay",
				"tencent pay orderId =" + orderId);

		if (mChannelType == 0) {
			sessionId = "openid";
			sessionType = "kp_actoken";
		} else {
			sessionId = "hy_gameid";
			sessionType = "wc_actoken";
		}

		Logs.i("info", "tencent pay offerId" + offerId);

		Bitmap bmp = BitmapFactory.decodeResource(Brasaria_Entry_Model.mActivity.getResources(),
				resId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		appResData = baos.toByteArray();

		// 腾讯的平台一般是1:10的该比例
		saveValue = Integer.toString((int)Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo
				.getCombinePrice()) / mExchangeRate);
		// saveValue casts before dividing, so the price is truncated and then integer-divided. A
		// price of "199.9" gives 199 / 10 = 19, and any price below 10 gives "0".
		Logs.i("info", "tencent pay saveValue" + saveValue);
		isCanChange = false;
		
		// 获取余额数量
		doBalanceNum();
		
		return true;
	}

	@Override
	public void Destroyed() {
		YSDKApi.onDestroy(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void SwitchAccount() {
	}

	@Override
	public void Goto_UserCenter() {
	}

	/**
	 * Clearing both flags makes the next Login() open the account dialog instead of reusing the
	 * old credentials.
	 */
	@Override
	public void logout() {
		YSDKApi.logout();
		mFirstLoginFlag = false;
		mInitLoginFlag = false;
		
		Brasaria_Statics.mCallBackListener.Brasaria_LogoutSuccess();
	}

	@Override
	public boolean Analysis_ChargeInfo(JSONObject data) {
			return true;
	}

	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(false, false, true);
	}
	
	@Override
	public void ShowFloatFrame() {
		
	}
	
	@Override
	public void CloseFloatFrame() {

	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		YSDKApi.onResume(Brasaria_Entry_Model.mActivity);
		
		// Returning to the game ends a pending login. Clearing the flag also stops
		// runLoginCountdown before it can send message 16, and the spinner closes.
		if (mLoginFlag) {
			mLoginFlag = false;
			Brasaria_Loading.stop_Loading();
		}
	}

	@Override
	public void onPause() {
		YSDKApi.onPause(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onStop() {
		YSDKApi.onStop(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onRestart() {
		YSDKApi.onRestart(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		YSDKApi.onActivityResult(requestCode, resultCode, data);
		 Logs.i("info", "tencent onActivityResult");
	}

	/**
	 * Intents delivered to the running activity go to YSDK too, like the launch intent in Init().
	 */
	@Override
	public void onNewIntent(Intent intent) {
		YSDKApi.handleIntent(intent);
	}
	
	/**
	 * Command entry keyed by data[0]: "qq" and "weixin" select the platform, and "tencentpay"
	 * needs data[1] as the amount and data[2] as the server id. "tencentlogin" starts a YSDK login
	 * with a 20-second countdown, and "tencentlogout" logs out. The result is always an empty
	 * string.
	 */
	@Override
	public String Channel_Spreads(String... data) {
		String ret = "";
		Logs.i("info", " tencent Channel_Spreads data =" + data);
		if (data[0].equals("qq")) {
			mChannelType = 0;
		} else if (data[0].equals("weixin")) {
			mChannelType = 1;
		} else if (data[0].equals("tencentpay")) {
			launchTencentPay(data[1], data[2]);
		} else if (data[0].equals("tencentlogin")) {
			// Set before the countdown thread starts; otherwise the thread would return at its
			// first check.
			mLoginFlag = true;
			AsyncLoginCountdown();
			if (mChannelType == 0)
				YSDKApi.login(ePlatform.QQ);
			else
				YSDKApi.login(ePlatform.WX);
			Brasaria_Statics.IsExecute = false;
			mPay60SqueryRetFlag = false;
		} else if (data[0].equals("tencentlogout")) {
			logout();
		}
		

		return ret;
	}
	
	/**
	 * Clears the reference only when the dialog was showing. A dialog that exists but is hidden
	 * stays referenced, so enterLoginDialog will not build another.
	 */
	public void closeAccountDialog() {
		if (mAccountDialog != null && mAccountDialog.isShowing()) {
			mAccountDialog.dismiss();
			mAccountDialog = null;
		}
	}
	
	/**
	 * Reports only while Login() is waiting for a result.
	 */
	private void sendLoginFailCallBack(int errorCode) {
		if (mFirstLoginFlag == false)
			Brasaria_Statics.LoginFail(errorCode);
	}
	
	/**
	 * Resets the shared mTimeCount to LoginCountTime before the thread starts counting it down.
	 */
	private void AsyncLoginCountdown() {
		Logs.i("info", "tencent login AsyncLoginCountdown");
		mTimeCount = LoginCountTime;
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"),
				false);

		new Thread(runLoginCountdown).start();
	}
	
	private void enterLoginDialog() {
		// Only one dialog exists at a time; its window is pinned to the top centre of the screen.
		if (mAccountDialog == null) {
			Logs.i("info", "tencent enterLoginDialog");
			mAccountDialog = new Brasaria_Tencent_AccountDialog(
					Brasaria_Entry_Model.mActivity);
			Window dialogWindow = mAccountDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			lp.x = 0;
			lp.y = 0;
			dialogWindow.setAttributes(lp);
			mAccountDialog.show();
		}
	}
	
	/**
	 * Failure goes through message 4, so PaymentFail(102) runs on the handler's thread whichever
	 * thread calls this.
	 */
	private void payFailCallback() {
		Message msg = new Message();
		msg.what = 4;
		mHandler.sendMessage(msg);
	}
	
	private void doTencentPay() {
		Message msg = new Message();
		msg.what = 2;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Builds the billing JSON from the fields Pay() filled in and hands it to ReceiptConfirm
	 * together with mNotifyUrl. A JSON error fails the payment.
	 */
	private void doBalanceNum() {
		JSONObject json = new JSONObject();
		try {
			json.put("session_id", sessionId);
			json.put("session_type", sessionType);
			json.put("openid", userId);
			json.put("openkey", mOpenKey);
			json.put("pf", mPf);
			json.put("pfkey", mPfKey);
			json.put("zoneid", zoneId);
			json.put("amt", saveValue);

			mNotifyUrl = Brasaria_Entry_Model.getInstance().netInitData
			.getBilling_Url() + queryUrl;
			
			Logs.i("info", "tencent doBalanceNum json=" + json.toString());
			mSendDebugLogs.SendLog("tencent_sdk_pay",
					"tencent doBalanceNum" 
							 + " orderid= " + orderId
							 + " json=" + json.toString());
			
			ReceiptConfirm rc = new ReceiptConfirm();
			rc.execute(new String[] { mNotifyUrl, json.toString().trim() });
		} catch (Exception e) {
			Logs.e("info", "tencent error has occred while parsing json!");
			payFailCallback();
		}
	}

	/**
	 * Balance check on a background task; the JSON is encrypted with Brasaria_Statics.SecretKey
	 * and sent with orderId and dk. In onPostExecute, "yes" completes the payment without a
	 * recharge and "no" launches the recharge. An empty result, including one caused by an
	 * exception, or any other text fails it.
	 */
	private class ReceiptConfirm extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String res_tem = "";
			try {
				Brasaria_Go_Http http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
				Logs.i("info", "tencent BalanceNum urls=" + urls[1]);
				
				String key = DK_CreateSecret.EncryptByDESFromStringKey(urls[1],
						Brasaria_Statics.SecretKey);
				
				res_tem = http.Get_HttpString(urls[0], "orderId=" + orderId
						+ "&jsonStr=" + key + "&dk=" + Brasaria_Statics.SecretDK,
						false, true, Brasaria_Statics.getHeader(), 0);
				
				Logs.i("info", "tencent BalanceNum doInBackground res=" + res_tem);
	
			} catch (Exception e) {
				res_tem = "";
			}

			return res_tem;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Logs.i("info", "tencent BalanceNum onPostExecute result=" + result);
				mSendDebugLogs.SendLog("tencent_sdk_pay", "tencent BalanceNum"
						+ " onPostExecute"
						 + " orderid = " + orderId
						 + " result=" + result);
				
				if (!Brasaria_Statics.IsNull(result)) {
					if (result.equals("yes")) {
						// Clearing this flag also stops a running pay countdown and query thread.
						mPay60SqueryRetFlag = false;
						Brasaria_Tencent_Loading.stop_Loading();
						Brasaria_Statics.PaymentSuccess();
					} else if (result.equals("no"))
						doTencentPay();
					else
						payFailCallback();
				} else {
					payFailCallback();
				}
			} catch (Exception e) {
				payFailCallback();
			}
		}
	}
	
	private void AsyncPayBalance() {
		Logs.i("info", "tencent AsyncPayBalance start");
		new Thread(runPayBalance).start();
	}

	/**
	 * Confirms the finished recharge against payUrl. Only "SUCCESS" sends message 10, and a retry
	 * happens only after a null response. Message 4 is sent only when all three attempts return
	 * null, and the loading view is closed through mTimeHandler in every case, including
	 * exceptions.
	 */
	private Runnable runPayBalance = new Runnable() {
		public void run() {
			JSONObject json = new JSONObject();
			int index = 0;
			String NotifyUrl = "", OrderId = "", queryres = null ;

			try {
				json.put("session_id", sessionId);
				json.put("session_type", sessionType);
				json.put("openid", userId);
				json.put("openkey", mOpenKey);
				json.put("pf", mPf);
				json.put("pfkey", mPfKey);
				json.put("zoneid", zoneId);
				json.put("amt", saveValue);

				NotifyUrl = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()
						+ payUrl;
				OrderId = orderId;
				
				Brasaria_Go_Http go_http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
				// Encrypted once, so every attempt sends the same body.
				String key = DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), 
						Brasaria_Statics.SecretKey);

				while ((index < httpTimeAttr.length) && (queryres == null)) {
					Logs.i("info", "tencent tencent runPayBalance start!");
					Thread.sleep(httpTimeAttr[index] * 1000);
					index++;
					queryres = go_http.Get_HttpString(NotifyUrl, "orderId=" + OrderId
							+ "&jsonStr=" + key + "&dk=" + Brasaria_Statics.SecretDK,
							false, true, Brasaria_Statics.getHeader(), 0);
	
					Logs.i("info", "tencent runPayBalance res =" + queryres);
					mSendDebugLogs.SendLog("tencent_sdk_pay",
							"tencent runPayBalance "
									 + "orderid = " + OrderId
									 + " res =" + queryres);

					if ((!Brasaria_Statics.IsNull(queryres)) && queryres.equals("SUCCESS")) {
						Logs.i("info", "tencent runPayBalance SUCCESS");
						Message msg = new Message();
						msg.what = 10;
						mHandler.sendMessage(msg);
						break;
					}
				}

				if ((index == httpTimeAttr.length) && (queryres == null)) {
					Message msg = new Message();
					msg.what = 4;
					mHandler.sendMessage(msg);
				}

				Logs.i("info", "tencent runPayBalance index =" + index);
			} catch (Exception e) {
				Logs.e("info", "tencent runPayBalance error e=" + e);
			}

			mTimeHandler.post(new Runnable() {

				@Override
				public void run() {
					Brasaria_Tencent_Loading.stop_Loading();
				}
			});
		}
	};
	
	/**
	 * Starts a 150-second countdown shown in the Tencent loading view with the
	 * brasaria_unbalance_tencent text.
	 */
	private void AsyncPayCountdown() {
		Logs.i("info", "tencent pay AsyncPayCountdown");
		mTimeCount = CountdownTime;
		Brasaria_Tencent_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				String.format(Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity, "brasaria_unbalance_tencent"),
								Integer.toString(mTimeCount)), false);
		
		mSendDebugLogs.SendLog("tencent_sdk_pay",
				"tencent AsyncPayCountdown"
						+ " orderid = " + orderId
						+ " start");
		new Thread(runPayCountdown).start();
	}
	
	/**
	 * Ticks once a second: at 135 it re-shows the loading view (message 11), at 90 it starts
	 * runPayQueryBalance, and at 0 it restarts confirmation through message 12. It returns early
	 * without message 12 when mPayFlag is set, or when mPay60SqueryRetFlag was cleared, which also
	 * closes the loading view.
	 */
	private Runnable runPayCountdown = new Runnable() {
		@Override
		public void run() {
			// Set before the loop so that the check below does not stop the countdown immediately.
			mPay60SqueryRetFlag = true;
		
			while (mTimeCount > 0) {
				if (mPayFlag == true) {
					mPay60SqueryRetFlag = false;
					return;
				}
				if (mPay60SqueryRetFlag == false) {
					mTimeHandler.post(new Runnable() {
						public void run() {
							Brasaria_Tencent_Loading.stop_Loading();
						}
					});
					return;
				}
				
				mTimeCount--;
				mTimeHandler.post(new Runnable() {
					public void run() {
						Brasaria_Tencent_Loading.setLoadingMsg(String.format(
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_unbalance_tencent"),
										Integer.toString(mTimeCount)));
					}
				});
	
				if (mTimeCount == 135) {
					Message msg = new Message();
					msg.what = 11;
					mHandler.sendMessage(msg);
				}
	
				if (mTimeCount == 90) {
					AsyncPayQueryBalance();
				}
				
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			Logs.i("info", "tencent pay mTimeCount =" + mTimeCount);
			mSendDebugLogs.SendLog("tencent_sdk_pay",
					"tencent AsyncPayCountdown"
							 + " orderid = " + orderId
							 + " end"
							 + " time =" + mTimeCount
			);

			mPay60SqueryRetFlag = false;
			Message msg = new Message();
			msg.what = 12;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * mTimeRun must be true before the thread starts, or its loop exits at once.
	 */
	private void AsyncPayQueryBalance() {
		mTimeRun = true;
		mSendDebugLogs.SendLog("tencent_sdk_pay",
				"tencent runPayQueryBalance"
				 + " orderid = " + orderId
				 + " start"
				 + " time= " + mTimeCount
		);
		new Thread(runPayQueryBalance).start();
	}
	
	/**
	 * Polls queryUrl every 5 seconds while the countdown runs. A "yes" clears mPay60SqueryRetFlag,
	 * which stops this loop and makes the countdown close the loading view on its next tick.
	 * Errors clear the flags too.
	 */
	private Runnable runPayQueryBalance = new Runnable() {

		public void run() {
			while (mTimeRun) {
				try {
					if (mPay60SqueryRetFlag == false) {
						mTimeRun = false;
						break;
					}
					if (mTimeCount == 0) {
						mTimeRun = false;
						mPay60SqueryRetFlag = false;
						break;
					}
		
					JSONObject json = new JSONObject();
					try {
						json.put("session_id", sessionId);
						json.put("session_type", sessionType);
						json.put("openid", userId);
						json.put("openkey", mOpenKey);
						json.put("pf", mPf);
						json.put("pfkey", mPfKey);
						json.put("zoneid", zoneId);
						json.put("amt", saveValue);
		
						String NotifyUrl = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()
								+ queryUrl;
		
						String OrderId = orderId;
						Logs.i("info", "tencent runPayQueryBalance json=" + json.toString());
						
						Brasaria_Go_Http go_http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
						String key = DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), 
								Brasaria_Statics.SecretKey);
						
						Logs.i("info", "tencent tencent runPayQueryBalance start!");
						String queryres = go_http.Get_HttpString(NotifyUrl, "orderId="
								+ OrderId + "&jsonStr=" + key + "&dk="
								+ Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
		
						Logs.i("info", "tencent runPayQueryBalance res =" + queryres);
		
						if ((!Brasaria_Statics.IsNull(queryres)) && queryres.equals("yes")) {
							mPay60SqueryRetFlag = false;
							mSendDebugLogs.SendLog("tencent_sdk_pay",
									"tencent runPayQueryBalance"
											 + " orderid = " + OrderId
											 + " res =" + queryres);
						} else {
							Thread.sleep(5000);
						}
					} catch (Exception e) {
						Logs.e("info", "tencent runPayQueryBalance error has occred while parsing json!");
						mPay60SqueryRetFlag = false;
					}
				} catch (Exception e) {
					mTimeRun = false;
					mPay60SqueryRetFlag = false;
					Logs.e("info", "tencent runPayQueryBalance error =" + e);
				}
			}
		}
	};
	
	/**
	 * Direct recharge for the tencentpay command, with no balance query or server confirmation.
	 * The amount and server id come from the caller, and the order id is the one stored by the
	 * last Pay().
	 */
	private void launchTencentPay(String gameValue, String serverId) {
		Logs.i("info", "tencent launchTencentPay gameValue=" + gameValue + " serverId =" + serverId);
		userId = mOpenId;
		sessionId = "";
		sessionType = "";

		int resId = Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_gamecoin", "drawable");
		
		if (mChannelType == 0) {
			sessionId = "openid";
			sessionType = "kp_actoken";
		} else {
			sessionId = "hy_gameid";
			sessionType = "wc_actoken";
		}

		Logs.i("info", "tencent pay offerId" + offerId);

		Bitmap bmp = BitmapFactory.decodeResource(Brasaria_Entry_Model.mActivity.getResources(),
				resId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		appResData = baos.toByteArray();

		isCanChange = false;

		YSDKApi.recharge(serverId, gameValue, isCanChange, appResData, orderId,
				mUnipayTempStubCallBack);
	}
	/**
	 * Sends message 13 only for ret 0 with payState 0; every other result sends message 14.
	 */
	private PayListener mUnipayTempStubCallBack = new PayListener() {

		@Override
		public void OnPayNotify(PayRet ret) {
			if (ret.ret == 0) {
				if (ret.payState == 0) {
					Message msg = new Message();
					msg.what = 13;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 14;
					mHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 14;
				mHandler.sendMessage(msg);
			}
		}
	};
}
