/*
 * Keeps at most one loading dialog in static fields. show_Loading first dismisses any current
 * dialog, then builds a new untitled one from the brasaria_loading layout that shows the given
 * message.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/** The SDK's one loading dialog: a new show replaces the last. */
public class Brasaria_Loading {
	protected static Dialog mDialog = null;
	protected static TextView mMsg = null;

	public static void show_Loading(Activity activity, String text, boolean cancelable) {
		stop_Loading();
		mDialog = new Dialog(activity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(Brasaria_GetResId.GetId(activity, "brasaria_loading", "layout"));
		mMsg = (TextView) mDialog.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_loadingmsg", "id"));
		mMsg.setText(text);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Clearing the field makes a second stop, or a stop when nothing is shown, do nothing.
			mDialog = null;
		}
	}
}
