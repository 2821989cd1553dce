package com.tencent.ysdk.module.bugly;

/** Stand-in for Tencent YSDK (not part of this project): crash report extras. */
public interface BuglyListener {
	byte[] OnCrashExtDataNotify();

	String OnCrashExtMessageNotify();
}
