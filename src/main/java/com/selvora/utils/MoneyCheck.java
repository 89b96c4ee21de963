/*
 * Converts a decimal money string into the formal Chinese uppercase amount. toBig rounds to whole
 * fen, splits the value into yuan, jiao and fen, and passes the yuan part to integerToBig.
 * integerToBig cuts it into four-digit groups and renders each with groupToBig, adding 零 where
 * digits are skipped inside or between groups. Every rejection returns an empty string instead of
 * throwing.
 */
package com.selvora.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额转中文大写，如 1005.3 → 壹仟零伍元叁角整
 */
public class MoneyCheck {

	private static final char[] NUM = { '零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖' };
	private static final String[] DIGIT_UNIT = { "", "拾", "佰", "仟" };
	private static final String[] GROUP_UNIT = { "", "万", "亿", "万亿" };

	/**
	 * 输入的数字金额转大写；空输入、非数字、负数或超过万亿级的金额返回""
	 */
	public String toBig(String money) {
		if (money == null || money.trim().length() == 0) {
			return "";
		}
		long fen;
		try {
			// Half-up rounding to two places turns 1.005 into 1.01; a value that rounds to zero,
			// such as -0.001, has signum 0 and comes out as 零元整.
			BigDecimal amount = new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP);
			if (amount.signum() < 0) {
				return "";
			}
			// longValueExact throws when the fen count does not fit in a long, and the catch turns
			// that into an empty result.
			fen = amount.movePointRight(2).longValueExact();
		} catch (Exception e) {
			return "";
		}
		long yuan = fen / 100;
		int jiao = (int) (fen / 10 % 10);
		int cent = (int) (fen % 10);
		// GROUP_UNIT has four entries, so at most four groups of four digits (16 digits) fit; a
		// larger yuan part would overrun the groups array.
		if (yuan >= 10000000000000000L) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (yuan > 0) {
			sb.append(integerToBig(yuan)).append('元');
		}
		if (jiao == 0 && cent == 0) {
			return yuan == 0 ? "零元整" : sb.append('整').toString();
		}
		if (jiao > 0) {
			sb.append(NUM[jiao]).append('角');
		} else if (yuan > 0) {
			sb.append('零');
		}
		if (cent > 0) {
			sb.append(NUM[cent]).append('分');
		} else {
			sb.append('整');
		}
		return sb.toString();
	}

	// 整数部分按四位一节转换，节间缺位补"零"
	private String integerToBig(long n) {
		int[] groups = new int[GROUP_UNIT.length];
		int count = 0;
		while (n > 0) {
			groups[count++] = (int) (n % 10000);
			n /= 10000;
		}
		StringBuilder sb = new StringBuilder();
		boolean needZero = false;
		for (int i = count - 1; i >= 0; i--) {
			int g = groups[i];
			if (g == 0) {
				needZero = sb.length() > 0;
				continue;
			}
			// A 零 goes before a group when an all-zero group was skipped or the group has a
			// leading zero: 10005 splits into groups 5 and 1 and becomes 壹万零伍.
			if (sb.length() > 0 && (needZero || g < 1000)) {
				sb.append('零');
			}
			sb.append(groupToBig(g)).append(GROUP_UNIT[i]);
			needZero = false;
		}
		return sb.toString();
	}

	// 一节（0~9999）转大写，节内缺位补"零"
	private String groupToBig(int g) {
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int pos = 3; pos >= 0; pos--) {
			int d = g / (int) Math.pow(10, pos) % 10;
			if (d == 0) {
				// A zero is only remembered once a digit has been written, so leading zeros add
				// nothing and trailing zeros are dropped: 1010 gives 壹仟零壹拾.
				zero = sb.length() > 0;
			} else {
				if (zero) {
					sb.append('零');
				}
				sb.append(NUM[d]).append(DIGIT_UNIT[pos]);
				zero = false;
			}
		}
		return sb.toString();
	}
}
