/*
 * Builds an untitled, non-cancellable dialog from the brasaria_tip layout and sets the message and
 * the confirm text. The title view starts hidden, and setTitleText reveals it. The cancel button
 * is either hidden or wired up. Each button dismisses the dialog first and then calls the matching
 * listener method, so the listener sees the tip already closed.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * The SDK's tip: a message with a confirm button, and a cancel button unless oneButton. A tap
 * closes the tip, then tells the listener.
 */
public class Brasaria_Tip extends Dialog {
	private TextView mTitle;

	public Brasaria_Tip(Activity activity, boolean oneButton, String confirmText, String cancelText,
			String msg, final OnTipClickListener listener) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside taps do not close it, so the choice comes from a button.
		setCancelable(false);
		setContentView(Brasaria_GetResId.GetId(activity, "brasaria_tip", "layout"));
		mTitle = (TextView) findViewById(Brasaria_GetResId.GetId(activity, "brasaria_account_ui_tip", "id"));
		mTitle.setVisibility(View.GONE);
		((TextView) findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tip_msg", "id"))).setText(msg);
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tip_confirm_btn", "id"));
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tip_cancel_btn", "id"));
		confirm.setText(confirmText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClickConfirm();
			}
		});
		// With oneButton, cancelText is ignored and this dialog never calls onClickCancel.
		if (oneButton) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(cancelText);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onClickCancel();
				}
			});
		}
	}

	public void setTitleText(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	public interface OnTipClickListener {
		public void onClickConfirm();

		public void onClickCancel();
	}
}
