/*
 * Static helpers that turn density-independent sizes into pixels, and server codes or bank names
 * into display text or icons.
 */
package com.selvora.utils;

import android.content.Context;
import android.widget.ImageView;

import com.selvora.trb.R;

/**
 * 单位、状态码、银行图标的转换
 */
public class ConvertUtils {

	// 银行名称关键字与图标
	private static final String[] BANK_NAMES = { "工商", "建设", "交通", "农业", "兴业", "招商",
			"中信", "人民", "中国银行" };
	/**
	 * Parallel to BANK_NAMES: the icon at index i belongs to the keyword at index i, so both
	 * arrays must keep the same order and length.
	 */
	private static final int[] BANK_ICONS = { R.drawable.gs_bank, R.drawable.js_bank,
			R.drawable.jt_bank, R.drawable.ny_bank, R.drawable.xy_bank, R.drawable.zs_bank,
			R.drawable.zx_bank, R.drawable.rm_bank, R.drawable.zg_bank };

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
		// becomes 5 instead of truncating to 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 按银行名称设置银行图标，不认识的银行不改图标
	 */
	public static void checkBankIcon(String bankName, ImageView imageView) {
		if (bankName == null || imageView == null) {
			return;
		}
		for (int i = 0; i < BANK_NAMES.length; i++) {
			// The first matching keyword wins and 中国银行 is tried last, so a name such as 中国工商银行
			// gets the 工商 icon.
			if (bankName.contains(BANK_NAMES[i])) {
				imageView.setImageResource(BANK_ICONS[i]);
				return;
			}
		}
	}

	/**
	 * 实名认证状态：0未认证，1认证中，2已认证，3认证失败（也认N、IN、IS、NO）
	 */
	public static String checkRealNameStatus(String status) {
		if ("0".equals(status) || "N".equals(status)) {
			return "未认证";
		} else if ("1".equals(status) || "IN".equals(status)) {
			return "认证中";
		} else if ("2".equals(status) || "IS".equals(status)) {
			return "已认证";
		} else if ("3".equals(status) || "NO".equals(status)) {
			return "认证失败";
		}
		// null and unknown codes are shown as not verified.
		return "未认证";
	}

	/**
	 * 期限单位：D天，W周，M月，Y年
	 */
	public static String checkTimeUnit(String unit) {
		if ("D".equals(unit)) {
			return "天";
		} else if ("W".equals(unit)) {
			return "周";
		} else if ("M".equals(unit)) {
			return "个月";
		} else if ("Y".equals(unit)) {
			return "年";
		}
		// An unknown or null unit gives an empty string.
		return "";
	}
}
