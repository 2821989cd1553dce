/*
 * Default channel, and base class for the channel classes that Brasaria_Entry creates by name and
 * calls for every game action. It answers through Brasaria_Statics: Init succeeds at once, Login
 * runs the SDK's quick login and then shows the floating button, and logout and Destroyed hide the
 * button. Lifecycle hooks, SwitchAccount and Channel_Spreads do nothing here, so a subclass
 * overrides only what its channel needs.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.Brasaria_Account;
import brasaria.android.account.net.Brasaria_Account_Net.Account_Net_callback;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * A channel of the SDK. Its own methods are the SDK's own account platform, used when the
 * settings name no channel: quick login, the user center and the floating button; it has no
 * cashier, so Pay() fails.
 */
public class Brasaria_Base_Charging {

	public void Init() {
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
	}

	/**
	 * Returns true because the real answer comes later through the callback. Brasaria_Entry treats
	 * false as an immediate login failure with -1.
	 */
	public boolean Login() {
		Brasaria_Account.Login(Brasaria_Entry_Model.mActivity, new Account_Net_callback() {

			@Override
			public void Success(String tokenId, JSONObject data) {
				// The floating button is shown before the game hears of the login.
				ShowFloatFrame();
				Brasaria_Statics.LoginSuccess(tokenId);
			}

			@Override
			public void Fail(int errorCode, String errorString) {
				Toast.makeText(Brasaria_Entry_Model.mActivity, errorString, Toast.LENGTH_SHORT).show();
				Brasaria_Statics.LoginFail(errorCode);
			}
		});
		return true;
	}

	/**
	 * false makes Brasaria_Entry.pay report PaymentFail(-1) once the order has been made.
	 */
	public boolean Pay() {
		return false;
	}

	public void Destroyed() {
		CloseFloatFrame();
	}

	public void SwitchAccount() {
	}

	public void Goto_UserCenter() {
		Brasaria_Account.UserCenter_Menu(Brasaria_Entry_Model.mActivity);
	}

	public void logout() {
		CloseFloatFrame();
		Brasaria_Statics.mCallBackListener.Brasaria_LogoutSuccess();
	}

	public boolean Analysis_ChargeInfo(JSONObject data) {
		return true;
	}

	public String GetEnableInterface() {
		// This channel offers the user center and logout but not account switching.
		return Brasaria_Statics.GetEnableInterface(true, false, true);
	}

	public void ShowFloatFrame() {
		// mIsClose is cleared first so a shake may bring the button back. init removes any button
		// already shown before it makes a new one.
		BrasariaFloatManager.getInstance().mIsClose = false;
		BrasariaFloatManager.getInstance().init();
		BrasariaFloatManager.getInstance().show();
	}

	public void CloseFloatFrame() {
		// Marked closed so a shake does not show the button again until the next login.
		BrasariaFloatManager.getInstance().mIsClose = true;
		BrasariaFloatManager.getInstance().gone();
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public String Channel_Spreads(String... data) {
		return "";
	}
}
