/*
 * Asks the user center for a new random device id, stores it on the device under "ImplicitLogon",
 * and passes it to the callback as the first argument of Success, with null data.
 * CreateRandomDeviceId builds the request and starts the inherited ExecuteTask. The task then
 * calls the overridden Response, which lets the base class validate the status before reading
 * "randomDeviceId".
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net_CreateRandomDeviceId extends Brasaria_Account_Net {

	/**
	 * This field hides the base-class field of the same name; the constructor sets both to the
	 * same callback.
	 */
	private Account_Net_callback mCallback;
	private static final String LOGINFLAG_Service_CreateRandomDeviceId = "palm.platform.ucenter.createRandomDeviceId";

	public Brasaria_Account_Net_CreateRandomDeviceId(Context context,Account_Net_callback callback) {
		super(context,callback);
		 this.mCallback = callback;
	}

	public void CreateRandomDeviceId() {
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		if (IsUrl()) {
			// This text is preset so that a parse failure in Response reports it with code -6.
			message=Brasaria_GetResId.GetString(mContext,"brasaria_tip_paramserror");
			JSONObject req = new JSONObject();
			try {
				req.put("service", LOGINFLAG_Service_CreateRandomDeviceId);
				req.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mTask = new ExecuteTask();
			mTask.execute(req.toString());
		}
	}
	@Override
	protected boolean Response(String data) {
	// The override returns true in every case. Failures have already been reported, either by the
	// base class or by the Fail(-6) below.
	boolean DataHandle=super.Response(data);
	if(DataHandle){
		try {
				JSONObject res = new JSONObject(data);
				JSONObject jsondata = res.getJSONObject("data");
				RandomDeviceId=jsondata.getString("randomDeviceId");
				SaveQuickUserToPhone(RandomDeviceId);
				mCallback.Success(RandomDeviceId, null);
			} catch (JSONException e) {
				e.printStackTrace();
					Logs.i("info", "Brasaria_Account_Net Response e = " + e.toString());
					mCallback.Fail(-6, message);
			}
	}
		return true;

	}
	private void SaveQuickUserToPhone(String username) {

		JSONObject json = new JSONObject();
		try {
			json.put("RandomDeviceId", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The stored shape {"RandomDeviceId": id} is what
		// Brasaria_Account_Net_Login_Quick.GetUserRandomDeviceId reads back.
		Brasaria_Statics.SaveDataToPhone(Brasaria_Entry_Model.mActivity, json.toString().getBytes(), "ImplicitLogon");
	}
}
