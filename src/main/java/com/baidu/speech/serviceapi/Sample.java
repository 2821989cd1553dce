/*
 * Works in two steps against the speech server whose base URL comes from metadata. InitBd POSTs
 * the app's key and secret, keeps the returned access token in a static field and notifies
 * ChatMod. StartTranslate reads the recording whole and sends it Base64-encoded in a JSON request
 * with that token, then hands the answer to ChatMod. If InitBd has not succeeded, the token is
 * null and the request carries no token key.
 */
package com.baidu.speech.serviceapi;

import android.util.Base64;

import com.brasaria.buliangren.zq.ChatMod;
import com.brasaria.buliangren.zq.GameKey;
import com.brasaria.buliangren.zq.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * Speech to text on the speech server (setting baidu_speech_url): a token by the app's keys,
 * then the recording at ChatMod's mFileName (AMR, 8000 Hz) to its server_api.
 */
public class Sample {
	private static String token = null;

	private static String getUrl() {
		return Brasaria_GetResId.GetMetaData(MainActivity.getActivity(), "baidu_speech_url");
	}

	public static void InitBd() {
		try {
			String res = new Brasaria_Go_Http(MainActivity.getActivity()).Get_HttpString(
					getUrl() + "/oauth/2.0/token", "grant_type=client_credentials&client_id="
							+ URLEncoder.encode(GameKey.Baidu_apiKey, "UTF-8") + "&client_secret="
							+ URLEncoder.encode(GameKey.Baidu_secretKey, "UTF-8"),
					false, true, null, 0);
			// A null answer makes the JSONObject constructor throw, so after a failure the token
			// is unchanged and ChatMod is not notified.
			token = new JSONObject(res).getString("access_token");
			ChatMod.getInst().getToken();
		} catch (Exception e) {
			Logs.e("info", "Sample InitBd error = " + e);
		}
	}

	public static void StartTranslate() {
		String res = null;
		try {
			File file = new File(ChatMod.getInst().mFileName);
			byte[] voice = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			in.read(voice);
			in.close();
			JSONObject req = new JSONObject();
			req.put("format", "amr");
			req.put("rate", 8000);
			req.put("channel", 1);
			req.put("cuid", GameKey.Baidu_cuid);
			req.put("token", token);
			req.put("len", voice.length);
			req.put("speech", Base64.encodeToString(voice, Base64.NO_WRAP));
			res = new Brasaria_Go_Http(MainActivity.getActivity()).Get_HttpString(
					getUrl() + "/server_api", req.toString(), false, true, null, 0);
		} catch (Exception e) {
			Logs.e("info", "Sample StartTranslate error = " + e);
		}
		// This runs even after a failure, in which case ChatMod gets the text "null".
		ChatMod.getInst().getMsg(String.valueOf(res));
	}
}
