package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player (the engine is not part of this project): every message that the
 * Android side sends to the game's scripts goes to the log, tag "Unity", as
 * "object.method: message".
 */
public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
