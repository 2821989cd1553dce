/*
 * The game's payment results. Brasaria_Statics passes the order id as serialId and null as
 * paybillId.
 */
package brasaria.android.callback;

public interface Brasaria_PaymentCallBack {
	public void Brasaria_PaymentSuccess(int errCode, String serialId, String paybillId);

	public void Brasaria_PaymentFail(int errCode, String serialId, String paybillId);

	public void Brasaria_OrderSuccess(int errCode, String serialId, String paybillId);
}
