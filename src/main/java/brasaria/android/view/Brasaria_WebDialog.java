/*
 * Shows a full-screen, untitled dialog with a WebView that loads url with JavaScript on, and a
 * close button that dismisses it.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brasaria.android.pay.Brasaria_GetResId;

/** A page of the SDK's server (user center, customer service) over the game, with a close button. */
public class Brasaria_WebDialog extends Dialog {

	/**
	 * The constructor does not show the dialog; the caller must call show().
	 */
	public Brasaria_WebDialog(Activity activity, String url) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(Brasaria_GetResId.GetId(activity, "brasaria_ui_baseview_webview", "layout"));
		WebView webView = (WebView) findViewById(Brasaria_GetResId.GetId(activity, "brasaria_ui_webview", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		findViewById(Brasaria_GetResId.GetId(activity, "brasaria_ui_webview_closebtn", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}
