/*
 * Performs quick login with a device id. Login_Quick sends the login when an id is given. When the
 * id is empty, it instead runs a Brasaria_Account_Net_CreateRandomDeviceId request with the same
 * callback. If a Login_Quick_Net_callback is set, Response hands it the raw reply. Otherwise, it
 * parses userId and loginType, stores the id after a speedyRegister, updates the user info, sends
 * statistics events, and calls Success with the userId and the full reply. GetUserRandomDeviceId
 * reads the stored id back, trying SD storage first and then phone storage.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net_Login_Quick extends Brasaria_Account_Net {

	private static final String LOGINFLAG_Service_Login_Quick = "palm.platform.ucenter.speedyLogin";
	private Login_Quick_Net_callback mLogin_Net_callback = null;

	public Brasaria_Account_Net_Login_Quick(Context context, Account_Net_callback callback) {
		super(context, callback);
	}

	public void setLogin_Net_callback(Login_Quick_Net_callback callback) {
		mLogin_Net_callback = callback;
	}

	public void Login_Quick(String mDeviceId) {
		if (!Brasaria_Statics.IsNull(mDeviceId)) {
			Login_Quick_net(mDeviceId);
		} else {
			// This request shares mCallback, so in this branch Success receives the new random
			// device id with null data, not a userId.
			Brasaria_Account_Net_CreateRandomDeviceId mAccount_Net_CreateRandomDeviceId = new Brasaria_Account_Net_CreateRandomDeviceId(
					mContext, mCallback);
			mAccount_Net_CreateRandomDeviceId.CreateRandomDeviceId();
		}
	}

	public void Login_Quick_net(String mDeviceId) {
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// The id is kept so that Response can store it if the server answers with speedyRegister.
		RandomDeviceId = mDeviceId;
		if (IsUrl()) {
			// This text is used as the -6 message when a successful reply cannot be parsed.
			message = mContext.getString(
					Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));
			JSONObject req = new JSONObject();
			try {
				req.put("service", LOGINFLAG_Service_Login_Quick);
				req.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
				req.put("activateTokenId",
						Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().netInitData.getActivateTokenId()));
				req.put("deviceId", mDeviceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Logs.i("info", "Login  cjson_params.toString() = " + req.toString());
			mTask = new ExecuteTask();
			mTask.execute(req.toString());
		}
	}

	@Override
	protected boolean Response(String data) {
		boolean DataHandle = super.Response(data);
		// Data_Response receives the raw reply even when the base check failed or the reply is
		// null. In those cases the base class has already called Fail.
		if (mLogin_Net_callback != null) {
			mLogin_Net_callback.Data_Response(data);
		} else {
			if (DataHandle) {
				try {
					JSONObject res = new JSONObject(data);
					JSONObject jsondata = res.getJSONObject("data");
					jsondata.getString("loginType");
					String tokenId = jsondata.getString("userId");
					String logintype = jsondata.getString("loginType");
					SaveQuickUserToPhone(logintype, RandomDeviceId);
					Brasaria_Entry_Model.getInstance().userInfo.parseToBaseInfo_Server(res);
					// Example mapping: commonRegister sends a register event only, and
					// speedyRegister sends register and login. The four named login types send
					// login only. Other types are matched by suffix, so "xRegister" sends both,
					// "xLogin" sends login, and anything else sends nothing.
					if ("commonRegister".equals(logintype)) {
						Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
					} else if ("speedyRegister".equals(logintype)) {
						Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
					} else if ("speedyLogin".equals(logintype) || "commonLogin".equals(logintype)
							|| "phoneLogin".equals(logintype) || "emailLogin".equals(logintype)) {
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
					} else {
						if (logintype.endsWith("Register")) {
							Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
							Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
						} else if (logintype.endsWith("Login")) {
							Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
						}
					}
					mCallback.Success(tokenId, res);
				} catch (JSONException e) {
					e.printStackTrace();
					Logs.i("info", "Brasaria_Account_Net Response e = " + e.toString());
					mCallback.Fail(-6, message);
				}
			}
		}
		return true;
	}

	public interface Login_Quick_Net_callback {
		public void Data_Response(String data);
	}

	/**
	 * Only a speedyRegister writes the id, so a device that already has one keeps the same stored
	 * value.
	 */
	private void SaveQuickUserToPhone(String logintype, String username) {
		if (logintype != null)
			if (logintype.equals("speedyRegister")) {
				JSONObject json = new JSONObject();
				try {
					json.put("RandomDeviceId", username);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Brasaria_Statics.SaveDataToPhone(Brasaria_Entry_Model.mActivity, json.toString().getBytes(),
						"ImplicitLogon");
			}
	}

	/**
	 * Returns null when neither storage holds JSON with a RandomDeviceId key. A stored SD copy
	 * that fails to parse is not retried from phone storage.
	 */
	public static String GetUserRandomDeviceId() {
		String userdata = null;
		byte[] data = Brasaria_Statics.GetDataFromSD("ImplicitLogon");
		if (data != null) {
			userdata = new String(data);
		}
		if (userdata == null) {
			byte[] Phonedata = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "ImplicitLogon");
			if (Phonedata != null) {
				userdata = new String(Phonedata);
			}
		}
		if (userdata != null) {
			Logs.i("info", "Account_login  mQuickBtn  data = " + userdata);
			JSONObject Raw_json;
			try {
				Raw_json = new JSONObject(userdata);
				String RandomDeviceId = Raw_json.getString("RandomDeviceId");
				return RandomDeviceId;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}
}
