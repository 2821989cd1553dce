package brasaria.android.account;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net.Account_Net_callback;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_WebDialog;

/** The SDK's own account: quick login by the device id, and the player's user center. */
public class Brasaria_Account {

	public static void UserCenter_Menu(Activity activity) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		new Brasaria_WebDialog(activity, model.netInitData.getCenter_Url()
				+ "?sessionId=" + model.netInitData.getSessionId()
				+ "&userId=" + Brasaria_Statics.getNotNull(model.userInfo.getUserId())).show();
	}

	/**
	 * Logs in with the stored device id; without one the server makes one (Success(id, null)),
	 * then logs in with it. callback gets the login's answer.
	 */
	public static void Login(final Activity activity, final Account_Net_callback callback) {
		new Brasaria_Account_Net_Login_Quick(activity, new Account_Net_callback() {

			@Override
			public void Success(String tokenId, JSONObject data) {
				if (data == null) {
					new Brasaria_Account_Net_Login_Quick(activity, this).Login_Quick(tokenId);
				} else {
					callback.Success(tokenId, data);
				}
			}

			@Override
			public void Fail(int errorCode, String errorString) {
				callback.Fail(errorCode, errorString);
			}
		}).Login_Quick(Brasaria_Account_Net_Login_Quick.GetUserRandomDeviceId());
	}
}
