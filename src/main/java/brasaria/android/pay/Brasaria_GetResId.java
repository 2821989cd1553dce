/*
 * Looks up resources and manifest settings by name at run time in the host app's package, so the
 * SDK's layouts, ids, drawables and strings must be part of the app.
 */
package brasaria.android.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Brasaria_GetResId {

	/**
	 * Returns 0 when no resource has that name and type.
	 */
	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String GetString(Context context, String name) {
		return context.getString(GetId(context, name, "string"));
	}

	/**
	 * A setting of the SDK: the application's meta-data of that name in the manifest, or null.
	 */
	public static String GetMetaData(Context context, String name) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Values that are not strings, such as numbers in the manifest, are turned into text
			// with String.valueOf.
			if (data != null && data.get(name) != null) {
				return String.valueOf(data.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
