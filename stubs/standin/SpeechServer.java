package standin;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the speech server (speech to text, not part of this project), run on this
 * machine. It cannot recognise speech. It gives a token for a key pair, refuses a recording that
 * is empty or not AMR (no "#!AMR\n" header) with err_msg "speech quality error.", and answers any
 * other with a text computed from the recording: its size and its CRC32.
 */
public class SpeechServer extends StandInServer {
	private final Set<String> tokens = new HashSet<String>();

	@Override
	protected synchronized String answer(HttpExchange exchange, String path, String body) throws Exception {
		JSONObject res = new JSONObject();
		if (path.equals("/oauth/2.0/token")) {
			String id = URLDecoder.decode(String.valueOf(form(body).get("client_id")), "UTF-8");
			String secret = URLDecoder.decode(String.valueOf(form(body).get("client_secret")), "UTF-8");
			if (id.length() == 0 || secret.length() == 0) {
				res.put("error", "invalid_client");
			} else {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				res.put("access_token", token);
				res.put("expires_in", 2592000);
			}
		} else if (path.equals("/server_api")) {
			JSONObject req = new JSONObject(body);
			byte[] speech = Base64.getDecoder().decode(req.optString("speech"));
			if (!tokens.contains(req.optString("token"))) {
				res.put("err_no", 3302);
				res.put("err_msg", "authentication failed.");
			} else if (speech.length <= 6 || !new String(speech, 0, 6, "ISO-8859-1").equals("#!AMR\n")) {
				res.put("err_no", 3300);
				res.put("err_msg", "speech quality error.");
			} else {
				CRC32 crc = new CRC32();
				crc.update(speech);
				res.put("err_no", 0);
				res.put("err_msg", "success.");
				res.put("result", new JSONArray().put("语音" + speech.length + "字节" + Long.toHexString(crc.getValue())));
			}
		} else {
			return null;
		}
		return res.toString();
	}
}
