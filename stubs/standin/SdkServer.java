package standin;

import com.sun.net.httpserver.HttpExchange;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's server (not part of this project), run on this machine: the init that
 * gives a session and its DES key, the user center's services, billing, the log of events and
 * the user center's and customer service's pages, speaking the client's DES/JSON. It keeps all
 * in memory and records what it receives in received.
 * Billing answers unpaid: the player's Tencent balance is 0 and recharges are not confirmed,
 * until test code sets balance or paid.
 */
public class SdkServer extends StandInServer {
	private static final String[] ChannelPlatforms = { "0282", "0283" };
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	/** Test code alone sets these: game coins on the player's Tencent account, recharges paid. */
	public volatile int balance = 0;
	public volatile boolean paid = false;
	/** An account limit: its text, or null for none. */
	public volatile String limitDesc = null;
	/** The player has an unread customer-service reply. */
	public volatile boolean newReply = false;
	private final Map<String, String> keys = new HashMap<String, String>();
	private final Map<String, String> devices = new HashMap<String, String>();
	private final Map<String, String> userNames = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}

	private String decrypt(String dk, String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, keys.get(dk)).doFinal(
				Base64.getDecoder().decode(text.trim())), "UTF-8");
	}

	private String encrypt(String dk, String text) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, keys.get(dk)).doFinal(text.getBytes("UTF-8")));
	}

	@Override
	protected synchronized String answer(HttpExchange exchange, String path, String body) throws Exception {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String dk = exchange.getRequestHeaders().getFirst("dk");
		Map<String, String> form = form(body);
		Map<String, String> query = form(exchange.getRequestURI().getQuery());
		if (path.equals("/palmUcenter/init.do")) {
			return init(base, new JSONObject(body));
		} else if (path.equals("/palmUcenter/service.do")) {
			return encrypt(dk, ucenter(new JSONObject(decrypt(dk, body))).toString());
		} else if (path.equals("/palmLog/event.do")) {
			received.add("event " + decrypt(dk, body));
			return "ok";
		} else if (path.startsWith("/palmBilling/common/")) {
			JSONObject json = new JSONObject(decrypt(form.get("dk"), form.get("jsonStr")));
			received.add(path + " " + form.get("orderId") + " " + json);
			return billing(path.substring("/palmBilling/common/".length()), json);
		} else if (path.equals("/palmUcenter/center.html")) {
			return page("用户中心", "玩家：" + userNames.get(query.get("userId")));
		} else if (path.equals("/palmService/question.html")) {
			return page("客服中心", "玩家 " + userNames.get(query.get("userId")) + " 的问题与回复");
		}
		return null;
	}

	private String init(String base, JSONObject req) throws Exception {
		received.add("init " + req);
		if (req.optString("serviceId").length() == 0) {
			return result("0", "1006", "no service id", null).toString();
		}
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			key.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
		}
		String dk = UUID.randomUUID().toString();
		keys.put(dk, key.toString());
		JSONObject data = new JSONObject();
		data.put("sessionId", UUID.randomUUID().toString());
		data.put("secretKey", key.toString());
		data.put("dk", dk);
		data.put("activateTokenId", "");
		data.put("userUrl", base + "/palmUcenter/service.do");
		data.put("billingUrl", base);
		data.put("logUrl", base + "/palmLog/event.do");
		data.put("centerUrl", base + "/palmUcenter/center.html");
		data.put("serviceUrl", base + "/palmService/question.html");
		return result("1", "", "", data).toString();
	}

	private JSONObject ucenter(JSONObject req) throws Exception {
		String service = req.getString("service");
		received.add(service + " " + req);
		JSONObject data = new JSONObject();
		if (service.equals("palm.platform.ucenter.createRandomDeviceId")) {
			String deviceId = UUID.randomUUID().toString().replace("-", "");
			devices.put(deviceId, null);
			data.put("randomDeviceId", deviceId);
		} else if (service.equals("palm.platform.ucenter.speedyLogin")) {
			String deviceId = req.optString("deviceId");
			if (!devices.containsKey(deviceId)) {
				return result("0", "1115", "unknown device", null);
			}
			data.put("loginType", devices.get(deviceId) == null ? "speedyRegister" : "speedyLogin");
			if (devices.get(deviceId) == null) {
				devices.put(deviceId, newUser("游客"));
			}
			user(data, devices.get(deviceId));
			JSONObject limit = new JSONObject();
			limit.put("isLimit", limitDesc == null ? "0" : "1");
			limit.put("limitDesc", limitDesc == null ? "" : limitDesc);
			data.put("limit", limit);
		} else if (service.equals("palm.platform.ucenter.loginCheck")) {
			String platformId = req.optString("platformId");
			String token = req.optString(platformId.equals(ChannelPlatforms[0]) ? "openKey" : "accessToken");
			if (!platformId.equals(ChannelPlatforms[0]) && !platformId.equals(ChannelPlatforms[1])
					|| req.optString("openId").length() == 0 || token.length() == 0) {
				return result("0", "1101", "login check refused", null);
			}
			String account = platformId + ":" + req.getString("openId");
			if (!devices.containsKey(account)) {
				devices.put(account, newUser(platformId.equals(ChannelPlatforms[0]) ? "QQ玩家" : "微信玩家"));
			}
			user(data, devices.get(account));
		} else if (service.equals("palm.platform.ucenter.newReply")) {
			data.put("newReply", newReply ? "1" : "0");
		} else {
			return result("0", "1000", "unknown service", null);
		}
		return result("1", "", "", data);
	}

	private String newUser(String name) {
		String userId = String.valueOf(10001 + userNames.size());
		userNames.put(userId, name + userId);
		return userId;
	}

	private void user(JSONObject data, String userId) throws Exception {
		data.put("userId", userId);
		data.put("userName", userNames.get(userId));
		data.put("tokenId", UUID.randomUUID().toString().replace("-", ""));
	}

	private String billing(String service, JSONObject req) throws Exception {
		if (service.equals("order.do")) {
			JSONObject order = new JSONObject();
			order.put("status", "1");
			order.put("orderId", "BL" + System.currentTimeMillis() + random.nextInt(1000));
			return order.toString();
		} else if (service.equals("querypay.do")) {
			int amount = Integer.parseInt(req.getString("amt"));
			if (balance < amount) {
				return "no";
			}
			balance -= amount;
			return "yes";
		} else if (service.equals("rcallback.do")) {
			return paid ? "SUCCESS" : "FAIL";
		}
		return null;
	}

	private static JSONObject result(String status, String errorCode, String errorDesc, JSONObject data)
			throws Exception {
		JSONObject res = new JSONObject();
		res.put("status", status);
		res.put("errorCode", errorCode);
		res.put("errorDesc", errorDesc);
		res.put("data", data == null ? new JSONObject() : data);
		return res;
	}

	private static String page(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + text + "</p></body></html>";
	}
}
