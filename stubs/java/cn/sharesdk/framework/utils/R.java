/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.utils.R (not on a public registry): only the
 * cache directory helper the app calls.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	/** 分享用缓存目录（以 / 结尾，不存在时创建） */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "ShareSDK" : "ShareSDK/" + category);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
