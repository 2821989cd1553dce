package brasaria.android.channels.Tencent;

import brasaria.android.view.Brasaria_Loading;

/** The Tencent channel's loading: Brasaria_Loading's dialog, shown again or given a new text. */
public class Brasaria_Tencent_Loading extends Brasaria_Loading {

	public static void displayLoading() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public static void setLoadingMsg(String text) {
		if (mMsg != null) {
			mMsg.setText(text);
		}
	}
}
