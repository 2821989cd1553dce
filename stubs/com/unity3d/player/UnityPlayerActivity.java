package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's activity (the engine is not part of this project): a plain activity
 * with no game view.
 */
public class UnityPlayerActivity extends Activity {
}
