/*
 * A dialog without a title, holding one button for QQ and one for WeChat. Each tap passes its
 * platform name, and then "tencentlogin", to the channel through Brasaria_Channel_Spreads, so the
 * platform is named before the login is asked for.
 */
package brasaria.android.channels.Tencent;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_GetResId;

/** The Tencent channel's choice of account: QQ or WeChat. */
public class Brasaria_Tencent_AccountDialog extends Dialog {

	public Brasaria_Tencent_AccountDialog(final Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Brasaria_GetResId.GetId(activity, "brasaria_tencent_account", "layout"));
		setLogin(activity, "brasaria_tencent_qq", "qq");
		setLogin(activity, "brasaria_tencent_weixin", "weixin");
	}

	/**
	 * The button is looked up by resource name in the app's package, so the layout must contain
	 * ids with these names.
	 */
	private void setLogin(final Activity activity, String buttonId, final String platform) {
		findViewById(Brasaria_GetResId.GetId(activity, buttonId, "id")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads(platform);
						Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("tencentlogin");
					}
				});
	}
}
