/*
 * Base for user-center requests: a subclass sets Url, builds a JSON request string and runs
 * ExecuteTask. In the background, GetData encrypts that string with the native DES routine, sends
 * it through Brasaria_Go_Http and decrypts the reply. Back on the main thread, onPostExecute
 * passes the reply to Response unless Net_stop is set. Response checks the status and the optional
 * limit block, reports failures through the callback, and returns true only for a usable success
 * so that overrides can go on to parse "data". Callers must check IsUrl before building a request,
 * because it reports -2 when the URL is empty.
 */
package brasaria.android.account.net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net {
	protected ExecuteTask mTask;
	protected Account_Net_callback mCallback;
	protected String QuickUserName;
	protected String QuickUserPwb;
	protected String RandomDeviceId;
	protected String message;
	protected String Url;
	/**
	 * When true, a finished task drops its result without calling Response, so no callback fires
	 * for that request.
	 */
	protected boolean Net_stop=false;
	protected Context mContext;
	protected String DefineUrl;
	protected Brasaria_Tip mBrasaria_Tip;

	public Brasaria_Account_Net(Context context,Account_Net_callback callback) {
		this.mCallback = callback;
		this.mContext=context;
		 // DefineUrl is read once here; IsUrl tests this copy, not the Url that subclasses assign
		 // later.
		 DefineUrl=Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
	}
	public void setNetStop(boolean stop){
		Net_stop=stop;
	}

	protected boolean IsUrl() {
		boolean isconnect=true;
		if (DefineUrl == null||DefineUrl.length()==0) {
			 
				mCallback.Fail(-2, mContext.getString(
						Brasaria_GetResId.GetId(mContext, "brasaria_net_usercenterurl_error", "string")));
			isconnect= false;
		}
		return isconnect;
	}

	/**
	 * Example: {"status":"1","errorCode":"0","errorDesc":"ok","data":{}} returns true. A status of
	 * "5" calls Fail(5, "desc[code]"). A missing errorDesc, status or errorCode throws
	 * JSONException and reports -6. A null or empty reply reports -3.
	 */
	protected boolean Response(String data) {
		boolean DataHandle=false;
Logs.i("info", "Response 1");
		if (data != null && data.length() > 0) {
			try {
				JSONObject res = new JSONObject(data);
				message = res.getString("errorDesc");
				String status = res.getString("status");
				String errorCode = res.getString("errorCode");
				if ("1".equals(status)) {
					JSONObject jsondata = res.getJSONObject("data");
					if (jsondata.has("limit")) {
						JSONObject Limitdata = jsondata.getJSONObject("limit");
						String islimit = Limitdata.getString("isLimit");
						String LimitDes = Limitdata.getString("limitDesc");
						// A blocked account returns false without calling Fail here; the failure
						// is reported only when the user confirms the dialog.
						if(LimitLogin(islimit, LimitDes)){
							return DataHandle;// 账户被限制登录
						}
					}
					DataHandle=true;
				} else {
					mCallback.Fail(Integer.parseInt(status), 
							message + "[" + errorCode + "]");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				mCallback.Fail(-6, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			}
		} else {
			mCallback.Fail(-3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
		}
		return DataHandle;

	}

	/**
	 * Only an isLimit of "1" shows the dialog. Confirming it clears IsExecute and reports Fail(10,
	 * LimitDes). Any exception while building the dialog is swallowed and returns false, so the
	 * login continues as unlimited.
	 */
	private boolean LimitLogin(final String islimit, final String LimitDes) {
		try {
			if (islimit.equals("1")) {
				mBrasaria_Tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), null,
						LimitDes, new Brasaria_Tip.OnTipClickListener() {

							@Override
							public void onClickConfirm() {
								mBrasaria_Tip.cancel();
								Brasaria_Statics.IsExecute = false;
								mCallback.Fail(10, LimitDes);
							}

							@Override
							public void onClickCancel() {
							}
						});
				mBrasaria_Tip.show();

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs on the AsyncTask worker thread. Any exception gives null, and Response then reports
	 * that null as -3. Decryption is skipped when the HTTP call returns null.
	 */
	private String GetData(String req) {
		String res = null;
		try {
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
			String key = brasaria_android_SdkJni.EncryptToDESFromKey(req, Brasaria_Statics.SecretKey);
			Logs.i("info", "GetData DecryptByDESFromStringKey  req = " + req);
			String res_tem =go_http.Get_HttpString(Url, key, false, true, Brasaria_Statics.getHeader(), 0);
			if(res_tem!=null){
			res =brasaria_android_SdkJni.DecryptByDESFromKey(res_tem);
			}
			Logs.i("info", "GetData DecryptByDESFromStringKey  res = " + res);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	public interface Account_Net_callback {
		public void Success(String tokenId, JSONObject data);

		public void Fail(int errorCode, String errorString);
	}

	 protected class ExecuteTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onCancelled() {
			
		}

		@Override
		protected String doInBackground(String... param) {
			return GetData(param[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task's result is nulled, so Response reports -3 instead of parsing
			// partial data.
			if (isCancelled()) {
				result = null;
			}
			if (!Net_stop) {// 网络能继续
				Response(result);
			}
		}
	}
}
