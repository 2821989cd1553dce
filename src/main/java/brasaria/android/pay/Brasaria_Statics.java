/*
 * Static state shared across the SDK and small helpers: the game's listener and payment callback,
 * the session key and dk, the channel's login data for the user center's check, result reporting,
 * and file reading and writing. Login results clear IsExecute before they tell the game. Payment
 * results stop the loading dialog first and skip the game's callback when none is set.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net.Account_Net_callback;
import brasaria.android.account.net.Brasaria_Account_Net_LoginCheck;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Statics {
	public static Brasaria_CallBackListener mCallBackListener = null;
	public static Brasaria_PaymentCallBack mChargingResult = null;
	/**
	 * True from Brasaria_Login until its result is reported.
	 */
	public static boolean IsExecute = false;
	/** The DES key of the session, and the server's name for it (dk). */
	public static String SecretKey = "";
	public static String SecretDK = "";
	/** What the channel's login gave, for the user center's check. */
	public static HashMap<String, String> mHashMap_Login = null;

	/**
	 * Headers for encrypted requests: the session id (empty before init) and the dk from init.
	 */
	public static HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("sessionId", getNotNull(Brasaria_Entry_Model.getInstance().netInitData.getSessionId()));
		header.put("dk", SecretDK);
		return header;
	}

	/**
	 * The user center checks the channel's login; a good check logs the player in.
	 */
	public static void loginCheck(String platformId) {
		// The channel must fill mHashMap_Login before this call. Both outcomes stop the loading
		// dialog before reporting, so a channel may show it while it waits.
		new Brasaria_Account_Net_LoginCheck(Brasaria_Entry_Model.mActivity, new Account_Net_callback() {

			@Override
			public void Success(String tokenId, JSONObject data) {
				Brasaria_Loading.stop_Loading();
				LoginSuccess(tokenId);
			}

			@Override
			public void Fail(int errorCode, String errorString) {
				Logs.i("info", "loginCheck fail " + errorCode + " " + errorString);
				Brasaria_Loading.stop_Loading();
				LoginFail(errorCode);
			}
		}).LoginCheck(platformId, mHashMap_Login);
	}

	/** Tells the game of the player that userInfo holds. */
	public static void LoginSuccess(String tokenId) {
		IsExecute = false;
		// For example {"userId":"u","userName":"n"}. JSONObject.put with a null value leaves that
		// key out, so a player without a name gets no userName.
		JSONObject userData = new JSONObject();
		try {
			userData.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserId());
			userData.put("userName", Brasaria_Entry_Model.getInstance().userInfo.getUserName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mCallBackListener is set by Brasaria_Init, so login must come after init.
		mCallBackListener.Brasaria_LoginSuccess(tokenId, userData.toString());
	}

	public static void LoginFail(int code) {
		IsExecute = false;
		mCallBackListener.Brasaria_LoginFail(code);
	}

	public static void PaymentSuccess() {
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			// 101 is success, 103 below is the order being made, and a failure passes its own
			// code. The order id is null when no order was made.
			mChargingResult.Brasaria_PaymentSuccess(101,
					Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), null);
		}
	}

	/** The order is made but its delivery is not yet confirmed. */
	public static void PaymentOrderSuccess() {
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			mChargingResult.Brasaria_OrderSuccess(103,
					Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), null);
		}
	}

	public static void PaymentFail(int code) {
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			mChargingResult.Brasaria_PaymentFail(code,
					Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), null);
		}
	}

	/**
	 * For example, (true, false, true) gives
	 * {"UserCenter":"Enabled","SwitchAccount":"Disabled","Logout":"Enabled"}.
	 */
	public static String GetEnableInterface(boolean userCenter, boolean switchAccount, boolean logout) {
		JSONObject json = new JSONObject();
		try {
			json.put("UserCenter", userCenter ? "Enabled" : "Disabled");
			json.put("SwitchAccount", switchAccount ? "Enabled" : "Disabled");
			json.put("Logout", logout ? "Enabled" : "Disabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static boolean IsNull(String str) {
		// Only null or an empty string counts; a string of spaces does not.
		return str == null || str.length() == 0;
	}

	public static String getNotNull(String str) {
		return str == null ? "" : str;
	}

	private static File getSDFile(String name) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// The file is brasaria/name under external storage. When storage is not mounted this
		// returns null, and GetDataFromSD then returns null.
		return new File(Environment.getExternalStorageDirectory(), "brasaria/" + name);
	}

	public static byte[] GetDataFromSD(String name) {
		File file = getSDFile(name);
		try {
			return file != null && file.exists() ? readData(new FileInputStream(file)) : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean SaveDataToPhone(Context context, byte[] data, String name) {
		try {
			// MODE_PRIVATE writes the app's private file and replaces any file of the same name.
			// Returns false only when an IOException is thrown.
			return writeData(context.openFileOutput(name, Context.MODE_PRIVATE), data);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static byte[] GetDataFromPhone(Context context, String name) {
		try {
			// A missing file gives null, not an empty array.
			return context.getFileStreamPath(name).exists() ? readData(context.openFileInput(name)) : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean writeData(OutputStream out, byte[] data) throws IOException {
		out.write(data);
		out.close();
		return true;
	}

	private static byte[] readData(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		// Reads in chunks of up to 1024 bytes until the end; a 2500-byte file comes in as 1024,
		// 1024 and 452.
		while ((count = in.read(buffer)) != -1) {
			data.write(buffer, 0, count);
		}
		in.close();
		return data.toByteArray();
	}
}
