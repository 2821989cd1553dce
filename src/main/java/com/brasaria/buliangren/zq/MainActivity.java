/*
 * Bridges a Unity game to an Android platform SDK: Unity-facing public methods start SDK actions
 * (init, login, account switch, payment, logs) and device queries, and the results go back to
 * Unity as text messages for the PlatformListener object's PlatformCallback method, shaped as
 * "key:name=value,name=value". Most SDK calls are posted to the main looper so they run on the UI
 * thread. Channel and UI-option data are sent only once both the SDK init-success callback and
 * GetChannelID have happened, through two shared flags, so whichever comes last triggers the send.
 * Voice, clipboard and list-cache calls go to the ChatMod and LoginMod singletons, and each
 * lifecycle event is passed on to the SDK.
 */
package com.brasaria.buliangren.zq;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * Keeps one static reference to the running instance, set in onCreate, so getActivity and the SDK
 * callbacks can reach it; onClick is implemented but does nothing.
 */
@SuppressWarnings("unused")
public class MainActivity extends UnityPlayerActivity implements
		android.view.View.OnClickListener {

	private static MainActivity mainActivity = null;

	public static MainActivity getActivity() {
		return mainActivity;
	}

	/**
	 * Version strings handed to SDK init; gameResVer is also the argument used when asking for the
	 * service code.
	 */
	private static final String gameVer = "1.0.0";
	private static final String gameResVer = "0001";

	private static final String ServerName = "游戏1服"; // 服务器名称
	private static final String ServerId = "001"; // 服务器ID
	private static final String RoleName = "测试角色"; // 角色名字
	private static final String RoleId = "1000"; // 角色ID
	private static final String RoleLv = "10"; // 角色等级
	private static final String RoleVipLv = "3"; // 角色VIP等级
	private Button mButton_switchaccount;
	private Button mButton_exit;
	private Button mButton_logout;
	private Button mButton_ucenter;

	private Button mButton_login;
	private Button mButton_pay;
	private EditText mEditTextPrice;
	/**
	 * Session data filled by the login and account-switch callbacks: the token is the callback's
	 * userId argument, while UID and UNAME come from the userData JSON.
	 */
	private String Brasaria_Token;
	private String Brasaria_UID;
	private String Brasaria_UNAME;
	/**
	 * Last serialId reported by a payment-success or order-success callback.
	 */
	private String Brasaria_OrderId;

	/**
	 * Set true in sendChannelID when the SDK reports the matching interface as Enabled; nothing
	 * here sets them back to false.
	 */
	private boolean cangocenter;
	private boolean canswitchaccount;
	private boolean canlogout;


	private static String s_VoiceStr;

	private File cacheFile;
	private final String cacheFileName = "audioALiCacheFile";
	private MediaPlayer mediaPlayer = null;
	public AlertDialog.Builder alertDialog = null;

	/**
	 * Recorded by PlayVideo and EndVideo.
	 */
	private boolean bPlaying = false;
	private Boolean bvrInited = false;

	/** The Android ClipboardManager */
	public static ClipboardManager clipboard = null;
	/**
	 * Text waiting for the posted clipboard runnable, which reads it when it runs rather than when
	 * it is posted, so two quick calls both copy the later text.
	 */
	public String clipboardStr = null;

	/**
	 * The two readiness flags sendChannelID requires: isSdkInited is set by initGame on SDK init
	 * success, isGameInited by GetChannelID.
	 */
	private boolean isSdkInited = false;
	private boolean isGameInited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so getActivity is non-null by the time SDK callbacks use it.
		mainActivity = this;
		// Full-screen window, and the screen stays on while this activity is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Recording and download paths for ChatMod sit directly under the external storage root
		// and are set before any voice call can reach ChatMod.
		ChatMod.getInst().mFileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/audioRecordtestMusic.amr";
		ChatMod.getInst().mPlayName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/DownloadtestMusic.amr";

		// InitSDK only posts to the main looper, so the real SDK init runs after onCreate returns.
		InitSDK();
	}

	public void SetKEY(String ALi_Key, String ALi_secretKey,
			String ALi_BucketListName, String ALi_BucketChatName,
			String Baidu_cuid, String Baidu_apiKey, String Baidu_secretKey) {
		System.out.print("setKey");
		// Keys are copied into GameKey's static fields before initChat is called.
		GameKey.ALi_Key = ALi_Key;
		GameKey.ALi_secretKey = ALi_secretKey;
		GameKey.ALi_BucketListName = ALi_BucketListName;
		GameKey.ALi_BucketChatName = ALi_BucketChatName;

		GameKey.Baidu_cuid = Baidu_cuid;
		GameKey.Baidu_apiKey = Baidu_apiKey;
		GameKey.Baidu_secretKey = Baidu_secretKey;

		ChatMod.getInst().initChat();
	}

	private void initBvr() {
		if (bvrInited) {
		}
	}

	public void PlayVoice(String path)
	{
		ChatMod.getInst().playVoice(path);
	}
	
	public void StopVoice()
	{
		ChatMod.getInst().stopPlaying();
	}
	
	public void StartVoice(String usr,String filename)
	{
		ChatMod.getInst().startVoice(usr,filename);
	}

	public void EndVoice(String cancel)
	{
		ChatMod.getInst().stopVoice(cancel);
	}
	
	// 复制信息到剪切板
	public void copyTextToClipboard(String str) {
		clipboardStr = str;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				Logs.i("info","copyText");
				// The clipboard service is fetched on the main thread on every copy.
				clipboard = (ClipboardManager) mainActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData textCd = ClipData.newPlainText("data", clipboardStr);
				clipboard.setPrimaryClip(textCd);
			}

		});
	}

	/**
	 * SDK初始化完成后调用
	 */
	private void initGame() {
		// Marks the SDK ready, then tries the send; if GetChannelID has not been called yet,
		// sendChannelID returns and the data goes out later from GetChannelID.
		isSdkInited = true;
		sendChannelID();
	}

	public void InitSDK() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			public void run() {
				// Logging is switched off before Brasaria_Init so the setting covers init as well.
				Brasaria_Entry.getInstance(MainActivity.this).SetLogs(false); // 是否打印LOG日志
				Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Init(
						"1", gameVer, gameResVer,
						new Brasaria_CallBackListener() {

							@Override
							public void Brasaria_InitSuccess() {
								// Only init success marks the SDK ready; Brasaria_InitFail does
								// nothing, so after a failure sendChannelID keeps returning early.
								initGame();
							}

							@Override
							public void Brasaria_InitFail(int errCode) {
							}

							@Override
							public void Brasaria_LoginSuccess(String userId,
									String userData) {
								Logs.i("info",
										"MainActivity, tokenId == " + userId
												+ ", user data == " + userData);
								// If userData is not JSON or lacks a key, the exception is
								// printed, UID and UNAME keep earlier values (null at first), and
								// the message is still sent, e.g.
								// "login_result:result=1,tokenId=T,userId=U,userName=N".
								Brasaria_Token = userId;
								try {
									JSONObject jsonobj = new JSONObject(
											userData);
									Brasaria_UID = jsonobj.getString("userId");
									Brasaria_UNAME = jsonobj
											.getString("userName");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								UnityPlayer.UnitySendMessage("PlatformListener",
										"PlatformCallback",
										"login_result:result=1,tokenId="
												+ userId + ",userId="
												+ Brasaria_UID + ",userName="
												+ Brasaria_UNAME);

							}

							@Override
							public void Brasaria_LoginFail(int errCode) {
								UnityPlayer.UnitySendMessage("PlatformListener",
										"PlatformCallback",
										"logout_result:result=1,code="
												+ errCode);
							}

							@Override
							public void Brasaria_SwitchingAccount(boolean success,
									String userId, String userData) {
								Logs.i("info",
										"MainActivity, tokenId == " + userId
												+ ", user data == " + userData);
								// On success, one specific package name restarts the whole app
								// instead of reporting; any other package parses userData as login
								// does and sends switch_account_result. A failed switch sends
								// nothing to Unity.
								String packname = MainActivity.getActivity().getPackageName();
								if (success) {
									if (packname.compareTo("com.brasaria.buliangren.baidu") == 0) {
										MainActivity.getActivity().restartApplication();
									} else {
										Brasaria_Token = userId;
										try {
											JSONObject jsonobj = new JSONObject(
													userData);
											Brasaria_UID = jsonobj
													.getString("userId");
											Brasaria_UNAME = jsonobj
													.getString("userName");
										} catch (JSONException e) {
											e.printStackTrace();
										}

										UnityPlayer
												.UnitySendMessage(
														"PlatformListener",
														"PlatformCallback",
														"switch_account_result:result=1,tokenId="
																+ userId
																+ ",userId="
																+ Brasaria_UID
																+ ",userName="
																+ Brasaria_UNAME);
									}
								}
							}

							@Override
							public void Brasaria_LogoutSuccess() {
								UnityPlayer.UnitySendMessage("PlatformListener",
										"PlatformCallback",
										"logout_result:result=1");

							}

							@Override
							public void Brasaria_LogoutFail(int code) {
								UnityPlayer.UnitySendMessage("PlatformListener",
										"PlatformCallback",
										"logout_result:result=0,code="
												+ code);
							}

							@Override
							public void Brasaria_ExitGame() {
								UnityPlayer.UnitySendMessage("PlatformListener",
										"PlatformCallback",
										"exit_game_result:result=1");
							}

							@Override
							public void Brasaria_PayInventorySuccess(
									String goodsname, String count) {
							}
						});
			}
		});
	}

	/**
	 * Relaunches the app: an explicit launcher intent for this class in the current package is
	 * wrapped in a PendingIntent and scheduled with AlarmManager, then the activity finishes and
	 * its process is killed, so the alarm starts a fresh process.
	 */
	public void restartApplication() {
		System.out.println("restartApplication");
		Log.i("restartApplication", "getPackageName() = "+getActivity().getPackageName());
		String sClassName = "com.brasaria.buliangren.zq.MainActivity";
		Intent intent = new Intent();
		intent.setClassName(getActivity().getPackageName(), sClassName);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		
		final PendingIntent restartIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), 0,intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		// Alarms run on wall-clock time 100 and 500 ms ahead; AlarmManager holds them outside this
		// process, so they survive the kill below.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,restartIntent);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500,restartIntent);
		getActivity().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}

	public void setGameInfo(String Brasaria_levelType, String ServerName,
			String ServerId, String RoleName, String RoleId, String RoleLv,
			String RoleVipLv) {
		// The level type is parsed to int, so a non-numeric or null value throws
		// NumberFormatException to the caller; the parameters hide the static constants of the
		// same names, so the SDK gets the caller's values.
		Brasaria_Entry.getInstance(this).Brasaria_SetGameInfo(
				Integer.parseInt(Brasaria_levelType), ServerName, ServerId,
				RoleName, RoleId, RoleLv, RoleVipLv);
	}

	// 调用安卓方法，获取手机电量
	public void GetBatteryLevel() {
		// The receiver unregisters itself on its first delivery, so each GetBatteryLevel call
		// produces one reply.
		BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				context.unregisterReceiver(this);
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int level = -1;
				// A percentage is computed only when both extras are valid: level 90 with scale
				// 200 gives 90*100/200 = 45, sent as "DeviceInfo:BatteryLevel=45"; integer
				// division truncates, and a missing extra leaves -1.
				if (rawlevel >= 0 && scale > 0) {
					level = rawlevel * 100 / scale;
				}
				UnityPlayer.UnitySendMessage("PlatformListener",
						"PlatformCallback", "DeviceInfo:BatteryLevel=" + level);

			}
		};
		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// The battery-changed broadcast is sticky, so the new receiver gets the current battery
		// state right after registering.
		registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	}

	public void login() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			public void run() {
				Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Login();
			}
		});
	}

	public void exitGame() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			public void run() {
				Brasaria_Entry.getInstance(MainActivity.this).Brasaria_ExitGame(true);
			}
		});
	}

	// 返回版本号
	public void GetVersionCode() {
		String versioncode;
		try {
			PackageManager pm = getPackageManager();
			String pkName = getPackageName();
			// versionName from the installed package; on any exception "1.0" is sent instead.
			versioncode = pm.getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
			versioncode = "1.0";
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("PlatformListener", "PlatformCallback",
				"versioncode:ID=" + versioncode);
	}

	public void GetChannelID() {
		// After both flags are set, every further call resends the channel, version and UI-option
		// messages.
		isGameInited = true;

		sendChannelID();
	}

	private void sendChannelID() {
		// Order-independent gate: if GetChannelID comes first it returns here, and the later init
		// success calls initGame, which sends; if init comes first, initGame returns here and
		// GetChannelID sends.
		if (!isGameInited || !isSdkInited) {
			return;
		}

		String id = Brasaria_Entry.getInstance(MainActivity.this).getServiceId();
		String code = Brasaria_ServiceCode_Entry.getInstance(MainActivity.this)
				.Brasaria_getServiceCode(gameResVer);
		UnityPlayer.UnitySendMessage("PlatformListener", "PlatformCallback",
				"channelid_result:ID=" + id + ",code="
						+ code);
		Logs.i("info", "getServiceCode, getServiceCode == " + code);

		// Sends the versioncode message between the channelid_result and android_uiset messages.
		GetVersionCode();

		String str = "android_uiset:result=1,";
		String json = Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GetEnableInterface();

		System.out.println(json);
		try {
			// With all three keys Enabled the message is
			// "android_uiset:result=1,center=1,switch=1,logout=1"; if a key is missing, getString
			// throws, the catch below prints it, no android_uiset message is sent, and flags
			// already set stay set.
			JSONObject object = new JSONObject(json);
			if ("Enabled".equals(object.getString("UserCenter"))) {
				cangocenter = true;
				str = str + "center=1";
			} else {
				str = str + "center=0";
			}
			if ("Enabled".equals(object.getString("SwitchAccount"))) {
				canswitchaccount = true;
				str = str + ",switch=1";
			} else {
				str = str + ",switch=0";
			}
			if ("Enabled".equals(object.getString("Logout"))) {
				canlogout = true;
				str = str + ",logout=1";
			} else {
				str = str + ",logout=0";
			}
			System.out.println(str);
			UnityPlayer.UnitySendMessage("PlatformListener", "PlatformCallback",
					str);
			System.out.println(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void ExitFromGame() {
		// Only finishes the activity; onDestroy then ends the process.
		finish();
	}

	// 游戏客服
	public void ServiceQuestion() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			public void run() {
				Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
			}
		});
	}

	public void setPurchaseInfo(String Brasaria_Price,
			String Brasaria_CurrencyType, String Brasaria_PropName,
			String Brasaria_PropId, String Brasaria_Count,
			String Brasaria_PropDescribe, String Brasaria_DeleverUrl,
			String Brasaria_ParamStr, String RoleLv, String RoleVipLv) {
		// Product ids get a fixed prefix before reaching the SDK, so "101" becomes "blr_101".
		Brasaria_PropId = "blr_" + Brasaria_PropId;

		// Payment results are only logged and, on success or order success, stored in
		// Brasaria_OrderId; none of these callbacks sends anything to Unity.
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Pay(
				Brasaria_PropId, Brasaria_Price, Brasaria_CurrencyType,
				Brasaria_PropName, Brasaria_Count, Brasaria_PropDescribe,
				Brasaria_DeleverUrl, Brasaria_ParamStr,
				new Brasaria_PaymentCallBack() {

					@Override
					public void Brasaria_PaymentSuccess(int errCode,
							String serialId, String paybillId) {
						Logs.i("info",
								"Brasaria_PaymentSuccess, code = " + errCode
										+ " ,ssid = " + serialId + " ,pbid = "
										+ paybillId);
						Brasaria_OrderId = serialId;
					}

					@Override
					public void Brasaria_PaymentFail(int errCode, String serialId,
							String paybillId) {
						Logs.i("info",
								"Brasaria_PaymentFail, code = " + errCode
										+ " ,ssid = " + serialId + " ,pbid = "
										+ paybillId);
					}

					@Override
					public void Brasaria_OrderSuccess(int errCode, String serialId,
							String paybillId) {
						Logs.i("info",
								"Brasaria_OrderSuccess, code = " + errCode
										+ " ,ssid = " + serialId + " ,pbid = "
										+ paybillId);
						Brasaria_OrderId = serialId;
					}

				}, RoleLv, RoleVipLv);
	}

	public void SendPalmLog(String GoodsId, String Amount, String extraParam)
			throws JSONException {
		// Each top-level key of extraParam is copied into a map; each value is cast to String, so
		// {"a":"1"} works while {"n":5} throws ClassCastException, and malformed JSON throws
		// JSONException to the caller.
		HashMap<String, Object> _jsonInfo = new HashMap<String, Object>();
		JSONObject obj = new JSONObject(extraParam);
		Iterator<String> it = obj.keys();
		while (it.hasNext()) {
			String key = it.next();
			String value = (String) obj.get(key);
			_jsonInfo.put(key, value);
		}

		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_SendGameInfoLog(
				GoodsId, Amount, _jsonInfo);
	}

	/**
	 * Unlike login and exitGame, this and the next two SDK calls are not posted to the main
	 * looper; they run on whichever thread calls them.
	 */
	public void userAccount() {
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GoCenter();
	}

	public void userLogout() {
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Logout();
	}

	public void switchAccount() {
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_SwitchAccount();
	}

	// 记录视频播放状态
	public void PlayVideo() {
		bPlaying = true;
	}

	// 记录视频播放状态
	public void EndVideo() {
		bPlaying = false;
	}

	// 请求缓存列表
	public void RequestRecentList(String url) {
		// Both list methods forward to the LoginMod singleton.
		LoginMod.getInst().requestList(url);
	}

	// 保存缓存列表
	public void SaveRecentList(String url, String content) {
		LoginMod.getInst().submitList(url, content);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);

	}

	public void onClick(View view) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		Logs.i("info","onPause");
		// Each lifecycle callback runs the framework step first, then tells the SDK.
		Brasaria_Entry.getInstance(this).Brasaria_onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.i("info","onRestart");
		Brasaria_Entry.getInstance(this).Brasaria_onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logs.i("info","onResume");
		Brasaria_Entry.getInstance(this).Brasaria_onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logs.i("info","onStart");
		Brasaria_Entry.getInstance(this).Brasaria_onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logs.i("info","onStop");
		Brasaria_Entry.getInstance(this).Brasaria_onStop();
	}

	@Override
	protected void onDestroy() {
		// The SDK is told before the framework teardown, and afterwards the app's whole process is
		// ended.
		Brasaria_Entry.getInstance(this).Brasaria_onDestroy();
		super.onDestroy();
		Logs.i("info","onDestroy");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logs.i("info","onActivityResult");
		// Results are handed on so activities started by the SDK can deliver their outcomes to it.
		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode,
				resultCode, data);
	}

	/**
	 * 当设备配置发生变化时调用
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logs.i("info","onConfigurationChanged");
		Brasaria_Entry.getInstance(this)
				.Brasaria_onConfigurationChanged(newConfig);
	}

	// 当单任务模式的activity被再次启动的时候调用
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logs.i("info","onNewIntent");
		Brasaria_Entry.getInstance(this).Brasaria_onNewIntent(intent);
	}

	public static String getVoiceString() {
		return s_VoiceStr;
	}

	public static void addString(String str) {
		// While s_VoiceStr is still null, += yields the text "null" followed by str, as Java
		// string concatenation does.
		s_VoiceStr += str;
		System.out.println("add stream!");
	}

	public static void setVoiceString(String str) {
		s_VoiceStr = str;
	}

	private static void playVideo(byte[] bytes) {

	}

	private static byte[] heads = new byte[] { 0x23, 0x21, 0x41, 0x4D, 0x52,
			0x0A };

	/**
	 * Sums all lengths first, then copies each array in argument order at a running offset: inputs
	 * of lengths 6 and 10 give a 16-byte result with the second copied from offset 6. Zero-length
	 * arrays are skipped, and a null element throws NullPointerException while the sizes are
	 * summed.
	 */
	private static byte[] mergeArray(byte[]... arrays) { // 可实现数组的合并
		int size = 0;
		for (int i = 0; i < arrays.length; i++) {
			size += arrays[i].length;
		}
		byte[] result = new byte[size];
		int point = 0;
		for (int j = 0; j < arrays.length; j++) {
			int length = arrays[j].length;
			if (length == 0)
				continue;
			System.arraycopy(arrays[j], 0, result, point, length);
			point += length;
		}
		return result;
	}
}
