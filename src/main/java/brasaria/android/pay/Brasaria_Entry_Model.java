/*
 * Holds the SDK's shared state in one lazily made instance, next to the static current Activity.
 * It keeps the session data from init, the logged-in player, the game's server and role, and the
 * payment under way. Brasaria_Entry fills netInitData during init, the role in SetGameInfo and
 * mChargeInfo in Brasaria_Pay, and the user center's answers fill userInfo. Each value stays null
 * until its step has run.
 */
package brasaria.android.pay;

import android.app.Activity;

import org.json.JSONObject;

/**
 * What the SDK knows: the session from the server's init, the player, the game's role and the
 * payment under way.
 */
public class Brasaria_Entry_Model {
	/**
	 * Set by Brasaria_Entry.getInstance with an Activity; the SDK reads it wherever it needs a
	 * context.
	 */
	public static Activity mActivity = null;
	private static Brasaria_Entry_Model mInstance = null;

	public NetInitData netInitData = new NetInitData();
	public UserInfo userInfo = new UserInfo();
	public GameInfo mGameInfo = new GameInfo();
	public ChargeInfo mChargeInfo = new ChargeInfo();

	public static Brasaria_Entry_Model getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry_Model();
		}
		return mInstance;
	}

	public static class NetInitData {
		private String sessionId, activateTokenId, user_url, billing_url, log_url, center_url,
				service_url;

		/**
		 * optString gives "" for a missing key, so a partial answer leaves empty strings rather
		 * than nulls.
		 */
		void parseToInitData(JSONObject data) {
			sessionId = data.optString("sessionId");
			activateTokenId = data.optString("activateTokenId");
			user_url = data.optString("userUrl");
			billing_url = data.optString("billingUrl");
			log_url = data.optString("logUrl");
			center_url = data.optString("centerUrl");
			service_url = data.optString("serviceUrl");
		}

		public String getSessionId() {
			return sessionId;
		}

		public String getActivateTokenId() {
			return activateTokenId;
		}

		public String getUser_url() {
			return user_url;
		}

		public String getBilling_Url() {
			return billing_url;
		}

		public String getLog_Url() {
			return log_url;
		}

		public String getCenter_Url() {
			return center_url;
		}

		public String getService_Url() {
			return service_url;
		}
	}

	public static class UserInfo {
		private String userId, userName;

		/** Takes the player from a user center answer: {"data": {"userId", "userName"}}. */
		public void parseToBaseInfo_Server(JSONObject res) {
			// An answer without a data object leaves the previous player in place.
			JSONObject data = res.optJSONObject("data");
			if (data != null) {
				userId = data.optString("userId");
				userName = data.optString("userName");
			}
		}

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}
	}

	public static class GameInfo {
		/**
		 * Package-private; only Brasaria_Entry sets these.
		 */
		String serverId, roleId;

		public String getGameServerId() {
			return serverId;
		}
	}

	public static class ChargeInfo {
		String price, count, orderId;

		public String getOrderId() {
			return orderId;
		}

		/** The price of the whole payment: price times count. */
		public String getCombinePrice() {
			// For example, price "6" and count "2" give "12.0". A null or non-numeric price or
			// count throws NumberFormatException.
			return String.valueOf(Float.parseFloat(price) * Integer.parseInt(count));
		}
	}
}
