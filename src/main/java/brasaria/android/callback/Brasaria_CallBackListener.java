/*
 * The calls the game implements to hear the SDK's results for init, login, account switching,
 * logout, exit and inventory. Brasaria_Statics.mCallBackListener holds the one in use.
 */
package brasaria.android.callback;

public interface Brasaria_CallBackListener {
	public void Brasaria_InitSuccess();

	public void Brasaria_InitFail(int errCode);

	public void Brasaria_LoginSuccess(String userId, String userData);

	public void Brasaria_LoginFail(int errCode);

	public void Brasaria_SwitchingAccount(boolean success, String userId, String userData);

	public void Brasaria_LogoutSuccess();

	public void Brasaria_LogoutFail(int code);

	public void Brasaria_ExitGame();

	public void Brasaria_PayInventorySuccess(String goodsname, String count);
}
