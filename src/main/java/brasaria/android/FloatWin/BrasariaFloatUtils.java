/*
 * Asks the user center, off the main thread, whether the player has an unread customer-service
 * reply. The answer goes into BrasariaFloatManager.mFeedBack, and then the floating button is
 * refreshed. The request is JSON encrypted with the session's SecretKey and the reply is decrypted
 * before it is read, so Brasaria_Entry's init must have run first.
 */
package brasaria.android.FloatWin;

import android.os.AsyncTask;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class BrasariaFloatUtils {
	private static final String Service_NewReply = "palm.platform.ucenter.newReply";

	/**
	 * Asks the user center whether the player has an unread customer-service reply; mFeedBack
	 * then picks the button's _new images.
	 */
	public void startFloat() {
		// doInBackground runs on a worker thread. onPostExecute runs on the main thread, where the
		// button's views may be changed.
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
				try {
					JSONObject req = new JSONObject();
					req.put("service", Service_NewReply);
					req.put("sessionId", model.netInitData.getSessionId());
					req.put("userId", Brasaria_Statics.getNotNull(model.userInfo.getUserId()));
					String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(
							model.netInitData.getUser_url(),
							brasaria_android_SdkJni.EncryptToDESFromKey(req.toString(), Brasaria_Statics.SecretKey),
							false, true, Brasaria_Statics.getHeader(), 0);
					JSONObject json = new JSONObject(brasaria_android_SdkJni.DecryptByDESFromKey(res));
					// Only status "1" together with newReply "1" counts as a new reply. Anything
					// else, including any exception above, gives false.
					return "1".equals(json.getString("status"))
							&& "1".equals(json.getJSONObject("data").getString("newReply"));
				} catch (Exception e) {
					Logs.e("info", "BrasariaFloatUtils startFloat error = " + e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean newReply) {
				BrasariaFloatManager.getInstance().mFeedBack = newReply;
				BrasariaFloatManager.getInstance().refresh();
			}
		}.execute();
	}
}
