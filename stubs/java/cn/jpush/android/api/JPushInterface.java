/*
 * Stand-in for the JPush push client (cn.jpush.android.api.JPushInterface; its SDK is not on a
 * public registry). No push server here: it records the client's state only.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	private static boolean debugMode;
	private static boolean initialized;
	private static boolean resumed;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		// Unlike the JPush SDK, init registers nothing here, so no push ever arrives.
		initialized = true;
		if (debugMode) {
			Log.d(TAG, "init " + context.getPackageName());
		}
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}
}
