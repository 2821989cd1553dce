/*
 * Forwards info and error messages to android.util.Log unless setLogs(false) has turned output off
 * for the whole process; a null message prints as "null".
 */
package brasaria.tools.android.logs;

import android.util.Log;

public class Logs {
	private static boolean isLogs = true;

	public static void setLogs(boolean logs) {
		isLogs = logs;
	}

	public static void i(String tag, String msg) {
		if (isLogs) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isLogs) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
