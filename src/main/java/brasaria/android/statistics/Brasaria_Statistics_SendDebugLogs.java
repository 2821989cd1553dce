/*
 * Packs a tag, a text and the context's package name into a debugLog event for
 * Brasaria_Statistics_Entry, which sends it on a background thread.
 */
package brasaria.android.statistics;

import android.content.Context;

import java.util.HashMap;

public class Brasaria_Statistics_SendDebugLogs {
	private Context mContext;

	public Brasaria_Statistics_SendDebugLogs(Context context) {
		mContext = context;
	}

	public void SendLog(String tag, String text) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("tag", tag);
		data.put("text", text);
		data.put("packageName", mContext.getPackageName());
		Brasaria_Statistics_Entry.getInstance().sendEvent("debugLog", data);
	}
}
