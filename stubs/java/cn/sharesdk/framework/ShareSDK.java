/*
 * Stand-in for the ShareSDK framework entry (cn.sharesdk.framework.ShareSDK; not on a public
 * registry). Sharing goes through the platform's ACTION_SEND chooser (see OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context appContext;

	public static void initSDK(Context context) {
		// Only keeps the context, where ShareSDK's initSDK also reads its platform configuration.
		appContext = context.getApplicationContext();
	}
}
