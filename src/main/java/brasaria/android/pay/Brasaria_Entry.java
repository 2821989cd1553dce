/*
 * The game's single entry point. It keeps the last Activity passed in, starts a session with the
 * SDK server, picks the channel object and forwards each game call to it. Login, payment and the
 * other channel calls use mCharging directly, so Brasaria_Init must have completed first; the
 * lifecycle hooks do nothing until then. Network work runs on plain threads, and each result is
 * posted back through mHandler, so channel code and the game's callbacks run on the main thread.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * What the game calls. Init takes the session from the SDK's server, then the channel that the
 * settings name (brasaria_channel; none: the SDK's own account) answers through
 * Brasaria_Statics.mCallBackListener.
 */
public class Brasaria_Entry {
	/**
	 * Paths added to the brasaria_server_url setting and to the billing URL from init.
	 */
	private static final String InitUrl = "/palmUcenter/init.do";
	private static final String OrderUrl = "/palmBilling/common/order.do";
	public static int LoginFlag = 0;
	private static Brasaria_Entry mInstance = null;
	private Brasaria_Base_Charging mCharging = null;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Each call with an Activity replaces the shared Brasaria_Entry_Model.mActivity, which the
	 * rest of the SDK uses for dialogs, system services and settings. A context that is not an
	 * Activity leaves it unchanged.
	 */
	public static Brasaria_Entry getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry();
		}
		if (context instanceof Activity) {
			Brasaria_Entry_Model.mActivity = (Activity) context;
		}
		return mInstance;
	}

	public void SetLogs(boolean logs) {
		Logs.setLogs(logs);
	}

	public String getServiceId() {
		return Brasaria_GetResId.GetMetaData(Brasaria_Entry_Model.mActivity, "brasaria_service_id");
	}

	public void Brasaria_Init(final String gameType, final String gameVer, final String gameResVer,
			Brasaria_CallBackListener listener) {
		// Stored before the request, so every init result, success or failure, reaches this
		// listener.
		Brasaria_Statics.mCallBackListener = listener;
		final Activity activity = Brasaria_Entry_Model.mActivity;
		final String url = Brasaria_GetResId.GetMetaData(activity, "brasaria_server_url") + InitUrl;
		final JSONObject req = new JSONObject();
		try {
			req.put("serviceId", getServiceId());
			req.put("gameType", gameType);
			req.put("gameVer", gameVer);
			req.put("gameResVer", gameResVer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The HTTP call blocks, so it runs on a worker thread. Its answer, whatever it is, is
		// handed to initChannel on the main thread.
		new Thread(new Runnable() {
			public void run() {
				final String res = new Brasaria_Go_Http(activity).Get_HttpString(url, req.toString(),
						false, true, null, 0);
				mHandler.post(new Runnable() {
					public void run() {
						initChannel(res);
					}
				});
			}
		}).start();
	}

	/**
	 * Failure codes: the server's errorCode (or -1) when status is not "1", -3 when the answer or
	 * its data cannot be read, and -4 when the channel object cannot be made.
	 */
	private void initChannel(String res) {
		Logs.i("info", "Brasaria_Init res = " + res);
		try {
			JSONObject json = new JSONObject(res);
			if (!"1".equals(json.getString("status"))) {
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(json.optInt("errorCode", -1));
				return;
			}
			JSONObject data = json.getJSONObject("data");
			// Key and dk are stored before the channel starts, since later encrypted requests and
			// headers depend on them.
			Brasaria_Statics.SecretKey = data.getString("secretKey");
			Brasaria_Statics.SecretDK = data.getString("dk");
			Brasaria_Entry_Model.getInstance().netInitData.parseToInitData(data);
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Init error = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-3);
			return;
		}
		String channel = Brasaria_GetResId.GetMetaData(Brasaria_Entry_Model.mActivity, "brasaria_channel");
		try {
			// With no brasaria_channel setting, the SDK's own account is used. Otherwise, a
			// setting of Tencent loads
			// brasaria.android.channels.Tencent.Brasaria_Tencent_Charging. That class needs a
			// public no-argument constructor and must extend Brasaria_Base_Charging, or this fails
			// with -4.
			mCharging = Brasaria_Statics.IsNull(channel) ? new Brasaria_Base_Charging()
					: (Brasaria_Base_Charging) Class.forName("brasaria.android.channels." + channel
							+ ".Brasaria_" + channel + "_Charging").newInstance();
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Init channel " + channel + " error = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-4);
			return;
		}
		// The channel reports InitSuccess or InitFail itself.
		mCharging.Init();
	}

	public void Brasaria_Login() {
		// Marks a login as in progress; LoginSuccess and LoginFail clear it.
		Brasaria_Statics.IsExecute = true;
		if (!mCharging.Login()) {
			Brasaria_Statics.LoginFail(-1);
		}
	}

	public void Brasaria_Logout() {
		mCharging.logout();
	}

	public void Brasaria_SwitchAccount() {
		mCharging.SwitchAccount();
	}

	public void Brasaria_GoCenter() {
		mCharging.Goto_UserCenter();
	}

	public String Brasaria_GetEnableInterface() {
		return mCharging.GetEnableInterface();
	}

	/** Hands a channel's own call on to it, e.g. ("qq"), ("tencentlogin"), ("tencentpay", value, serverId). */
	public String Brasaria_Channel_Spreads(String... data) {
		return mCharging.Channel_Spreads(data);
	}

	/**
	 * With showDialog false the game is told to exit at once. Otherwise it is told only when the
	 * player confirms, and cancel does nothing.
	 */
	public void Brasaria_ExitGame(boolean showDialog) {
		if (!showDialog) {
			Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
			return;
		}
		Activity activity = Brasaria_Entry_Model.mActivity;
		Brasaria_Tip tip = new Brasaria_Tip(activity, false,
				Brasaria_GetResId.GetString(activity, "brasaria_dialog_Exit_confirm"),
				Brasaria_GetResId.GetString(activity, "brasaria_dialog_Exit_cancel"),
				Brasaria_GetResId.GetString(activity, "brasaria_exit_msg"),
				new Brasaria_Tip.OnTipClickListener() {

					@Override
					public void onClickConfirm() {
						Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
					}

					@Override
					public void onClickCancel() {
					}
				});
		tip.setTitleText(Brasaria_GetResId.GetString(activity, "brasaria_exit_title"));
		tip.show();
	}

	/**
	 * serverId and roleId are kept for payment and customer service. All values are also sent as a
	 * "gameInfo" statistics event, with levelType as text.
	 */
	public void Brasaria_SetGameInfo(int levelType, String serverName, String serverId,
			String roleName, String roleId, String roleLv, String vipLv) {
		Brasaria_Entry_Model.getInstance().mGameInfo.serverId = serverId;
		Brasaria_Entry_Model.getInstance().mGameInfo.roleId = roleId;
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("levelType", String.valueOf(levelType));
		data.put("serverName", serverName);
		data.put("serverId", serverId);
		data.put("roleName", roleName);
		data.put("roleId", roleId);
		data.put("roleLv", roleLv);
		data.put("vipLv", vipLv);
		Brasaria_Statistics_Entry.getInstance().sendEvent("gameInfo", data);
	}

	public void Brasaria_SendGameInfoLog(String goodsId, String amount, HashMap<String, Object> info) {
		// The copy keeps the caller's map free of goodsId and amount. info must not be null, since
		// the HashMap constructor would throw.
		HashMap<String, Object> data = new HashMap<String, Object>(info);
		data.put("goodsId", goodsId);
		data.put("amount", amount);
		Brasaria_Statistics_Entry.getInstance().sendEvent("gameLog", data);
	}

	/**
	 * Keeps the payment, makes its order on the billing server, then hands it to the channel's
	 * cashier; the answer comes to callBack.
	 */
	public void Brasaria_Pay(String propId, String price, String currencyType, String propName,
			String count, String describe, String deleverUrl, String paramStr,
			Brasaria_PaymentCallBack callBack, String roleLv, String vipLv) {
		// Replaces any earlier payment callback, so every result of this payment goes to callBack.
		Brasaria_Statics.mChargingResult = callBack;
		final Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		Brasaria_Entry_Model.ChargeInfo charge = model.mChargeInfo;
		charge.price = price;
		charge.count = count;
		// Cleared so that a failure before the order exists reports a null order id.
		charge.orderId = null;
		final Activity activity = Brasaria_Entry_Model.mActivity;
		final JSONObject req = new JSONObject();
		try {
			req.put("userId", model.userInfo.getUserId());
			req.put("serverId", model.mGameInfo.getGameServerId());
			req.put("roleId", model.mGameInfo.roleId);
			req.put("roleLv", roleLv);
			req.put("vipLv", vipLv);
			req.put("propId", propId);
			req.put("propName", propName);
			req.put("price", price);
			req.put("count", count);
			// For example, price "6" and count "2" give "12.0". A price or count that is not a
			// number throws here and ends in PaymentFail(-5) before the loading dialog appears.
			req.put("combinePrice", charge.getCombinePrice());
			req.put("currencyType", currencyType);
			req.put("describe", describe);
			req.put("deleverUrl", deleverUrl);
			req.put("paramStr", paramStr);
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Pay params error = " + e);
			Brasaria_Statics.PaymentFail(-5);
			return;
		}
		// Closed by PaymentFail on any failure, or just before the channel's cashier opens.
		Brasaria_Loading.show_Loading(activity,
				Brasaria_GetResId.GetString(activity, "brasaria_tip_pay_prepareing"), false);
		new Thread(new Runnable() {
			public void run() {
				String res = null;
				try {
					// The body is jsonStr with the DES-encrypted request, plus dk, sent with the
					// session headers. A thrown exception leaves res null, and pay then treats it
					// as unreadable.
					res = new Brasaria_Go_Http(activity).Get_HttpString(
							model.netInitData.getBilling_Url() + OrderUrl,
							"jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(req.toString(),
									Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK,
							false, true, Brasaria_Statics.getHeader(), 0);
				} catch (Exception e) {
					Logs.e("info", "Brasaria_Pay order error = " + e);
				}
				final String order = res;
				mHandler.post(new Runnable() {
					public void run() {
						pay(order);
					}
				});
			}
		}).start();
	}

	/**
	 * Runs on the main thread. Failure codes: the server's errorCode (or -1) when status is not
	 * "1", and -3 when the answer or its orderId cannot be read.
	 */
	private void pay(String order) {
		Logs.i("info", "Brasaria_Pay order = " + order);
		try {
			JSONObject json = new JSONObject(order);
			if (!"1".equals(json.getString("status"))) {
				Brasaria_Statics.PaymentFail(json.optInt("errorCode", -1));
				return;
			}
			// Saved before the channel's Pay, so the channel and the later Payment* reports can
			// use the order id.
			Brasaria_Entry_Model.getInstance().mChargeInfo.orderId = json.getString("orderId");
		} catch (Exception e) {
			Brasaria_Statics.PaymentFail(-3);
			return;
		}
		Brasaria_Loading.stop_Loading();
		if (!mCharging.Pay()) {
			Brasaria_Statics.PaymentFail(-1);
		}
	}

	/**
	 * Lifecycle hooks forward to the channel only after init has made one, and before that they do
	 * nothing.
	 */
	public void Brasaria_onStart() {
		if (mCharging != null) {
			mCharging.onStart();
		}
	}

	public void Brasaria_onResume() {
		if (mCharging != null) {
			mCharging.onResume();
		}
	}

	public void Brasaria_onPause() {
		if (mCharging != null) {
			mCharging.onPause();
		}
	}

	public void Brasaria_onStop() {
		if (mCharging != null) {
			mCharging.onStop();
		}
	}

	public void Brasaria_onRestart() {
		if (mCharging != null) {
			mCharging.onRestart();
		}
	}

	public void Brasaria_onDestroy() {
		if (mCharging != null) {
			// In the default channel this hides the floating button.
			mCharging.Destroyed();
		}
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		if (mCharging != null) {
			mCharging.onConfigurationChanged(newConfig);
		}
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mCharging != null) {
			mCharging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	public void Brasaria_onNewIntent(Intent intent) {
		if (mCharging != null) {
			mCharging.onNewIntent(intent);
		}
	}
}
