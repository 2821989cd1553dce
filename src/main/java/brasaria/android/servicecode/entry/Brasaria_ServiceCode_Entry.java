/*
 * Reads the package's service code from the app's metadata through one process-wide instance.
 * getInstance rebinds the context on every call, so the lookup uses whichever context was passed
 * last.
 */
package brasaria.android.servicecode.entry;

import android.content.Context;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/** The service code of the package: the setting brasaria_service_code. */
public class Brasaria_ServiceCode_Entry {
	private static Brasaria_ServiceCode_Entry mInstance = null;
	private Context mContext;

	public static Brasaria_ServiceCode_Entry getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Brasaria_ServiceCode_Entry();
		}
		mInstance.mContext = context;
		return mInstance;
	}

	/**
	 * gameResVer is only logged; the result does not depend on it.
	 */
	public String Brasaria_getServiceCode(String gameResVer) {
		Logs.i("info", "Brasaria_getServiceCode gameResVer = " + gameResVer);
		return Brasaria_GetResId.GetMetaData(mContext, "brasaria_service_code");
	}
}
