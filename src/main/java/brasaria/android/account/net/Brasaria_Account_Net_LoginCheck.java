/*
 * Sends the channel's login data to the user center together with the session and platform id. It
 * then stores the player the server found and passes the token on. The request runs in the
 * inherited ExecuteTask, and its answer comes back through Response.
 */
package brasaria.android.account.net;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * The user center's check of a channel's login: Success(tokenId, answer) once the player is
 * known, else Fail.
 */
public class Brasaria_Account_Net_LoginCheck extends Brasaria_Account_Net {

	private static final String LOGINFLAG_Service_LoginCheck = "palm.platform.ucenter.loginCheck";

	public Brasaria_Account_Net_LoginCheck(Context context, Account_Net_callback callback) {
		super(context, callback);
	}

	public void LoginCheck(String platformId, HashMap<String, String> loginData) {
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		if (IsUrl()) {
			// The channel's fields go in first, so a key named service, sessionId or platformId in
			// loginData is overwritten by the values put below.
			JSONObject req = loginData == null ? new JSONObject() : new JSONObject(loginData);
			try {
				req.put("service", LOGINFLAG_Service_LoginCheck);
				req.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
				req.put("platformId", platformId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mTask = new ExecuteTask();
			mTask.execute(req.toString());
		}
	}

	@Override
	protected boolean Response(String data) {
		// Only answers the base class accepts are read here. userId and userName are stored before
		// Success, so the callback can read them from userInfo.
		if (super.Response(data)) {
			try {
				JSONObject res = new JSONObject(data);
				Brasaria_Entry_Model.getInstance().userInfo.parseToBaseInfo_Server(res);
				mCallback.Success(res.getJSONObject("data").getString("tokenId"), res);
			} catch (JSONException e) {
				Logs.i("info", "Brasaria_Account_Net_LoginCheck Response e = " + e.toString());
				// An accepted answer without data.tokenId fails with -6 and the base class's
				// message.
				mCallback.Fail(-6, message);
			}
		}
		return true;
	}
}
