/*
 * Stores and checks the gesture of the user named in CacheData.USER_NAME. A pattern is turned into
 * comma-separated cell indexes and kept in that user's row through DBManager. Every method reads
 * the row again, so USER_NAME must be set before any call; saving creates the row when none
 * exists.
 */
package com.selvora.view;

import android.content.Context;

import com.selvora.dto.UserInfo;
import com.selvora.resource.CacheData;
import com.selvora.utils.db.DBManager;

import java.util.List;

/**
 * 手势密码：按当前用户(CacheData.USER_NAME)保存在 DBManager 的 user_info 表 gesture 列
 */
public class LockPatternUtils {

	private DBManager dbManager;

	public LockPatternUtils(Context context) {
		dbManager = new DBManager(context);
	}

	/** 图案转为点序号串，如 "0,4,8" */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			// The index is row * 3 + column, so the centre cell (1,1) becomes 4.
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	private UserInfo currentUser() {
		return dbManager.queryUserByName(CacheData.USER_NAME);
	}

	/** 保存当前用户的手势 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		saveGesture(pattern == null ? null : patternToString(pattern));
	}

	/**
	 * With no existing row, a new UserInfo holding only the name and gesture is added; otherwise
	 * only the gesture is replaced.
	 */
	private void saveGesture(String gesture) {
		UserInfo user = currentUser();
		if (user == null) {
			user = new UserInfo();
			user.setUserName(CacheData.USER_NAME);
			user.setGesture(gesture);
			dbManager.add(user);
		} else {
			user.setGesture(gesture);
			dbManager.update(user);
		}
	}

	/** 与已保存的手势比对 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		UserInfo user = currentUser();
		return user != null && user.getGesture() != null
				&& user.getGesture().equals(patternToString(pattern));
	}

	/** 当前用户是否已设置手势 */
	public boolean savedPatternExists() {
		UserInfo user = currentUser();
		// Both null and an empty string count as no saved gesture.
		return user != null && user.getGesture() != null && user.getGesture().length() > 0;
	}

	/** 清除当前用户的手势 */
	public void clearLock() {
		// With no row for the user, nothing is written, so clearing never creates an empty row.
		if (currentUser() != null) {
			saveGesture(null);
		}
	}
}
