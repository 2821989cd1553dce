/*
 * Builds a JSON event from the event name, the session and user ids in Brasaria_Entry_Model, and
 * the caller's data. It DES-encrypts the event with the session's secret key and POSTs it to the
 * log URL, on a new thread for each event. Register and login pass an empty data map; debug logs
 * and other callers go through sendEvent.
 */
package brasaria.android.statistics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * Posts the SDK's events (register, login, the game's info and logs) to the server's log.
 */
public class Brasaria_Statistics_Entry {
	private static Brasaria_Statistics_Entry mInstance = null;

	public static Brasaria_Statistics_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Statistics_Entry();
		}
		return mInstance;
	}

	public void sendAccountRegister() {
		sendEvent("accountRegister", new HashMap<String, Object>());
	}

	public void sendAccountLogin() {
		sendEvent("accountLogin", new HashMap<String, Object>());
	}

	/**
	 * A JSON failure while building is only printed, and the request is still sent with whatever
	 * fields were put. The ids are read on the caller's thread, the log URL only when the thread
	 * runs.
	 */
	public void sendEvent(String event, Map<String, ?> data) {
		final Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		final JSONObject req = new JSONObject();
		try {
			req.put("event", event);
			req.put("sessionId", model.netInitData.getSessionId());
			req.put("userId", Brasaria_Statics.getNotNull(model.userInfo.getUserId()));
			req.put("data", new JSONObject(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					// The answer is only logged: a null answer or an exception never reaches the
					// caller.
					String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(
							model.netInitData.getLog_Url(),
							brasaria_android_SdkJni.EncryptToDESFromKey(req.toString(), Brasaria_Statics.SecretKey),
							false, true, Brasaria_Statics.getHeader(), 0);
					Logs.i("info", "Brasaria_Statistics " + req + " res = " + res);
				} catch (Exception e) {
					Logs.e("info", "Brasaria_Statistics error = " + e);
				}
			}
		}).start();
	}
}
