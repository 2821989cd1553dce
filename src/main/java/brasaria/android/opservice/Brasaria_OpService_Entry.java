/*
 * Opens the server's customer-service page in a web dialog for the current player, on the activity
 * that Brasaria_Entry saw last.
 */
package brasaria.android.opservice;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_WebDialog;

/** Customer service: the server's page of questions and replies for the player. */
public class Brasaria_OpService_Entry {
	private static Brasaria_OpService_Entry mInstance = null;

	public static Brasaria_OpService_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Entry();
		}
		return mInstance;
	}

	public void EnterServiceQuestion() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// The address is the init's service URL plus session, user and server ids. A missing user
		// or server id goes in as an empty value, as in ?sessionId=S&userId=&serverId=.
		new Brasaria_WebDialog(Brasaria_Entry_Model.mActivity, model.netInitData.getService_Url()
				+ "?sessionId=" + model.netInitData.getSessionId()
				+ "&userId=" + Brasaria_Statics.getNotNull(model.userInfo.getUserId())
				+ "&serverId=" + Brasaria_Statics.getNotNull(model.mGameInfo.getGameServerId())).show();
	}
}
