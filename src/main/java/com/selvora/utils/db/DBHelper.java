/*
 * Creates the local SQLite database with a single user_info table: an auto-increment id followed
 * by user name, login password, gesture and a free-text info column.
 */
package com.selvora.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地用户库，user_info表存用户名、登录密码、手势密码
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "trb.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 列顺序与DBManager的INSERT INTO user_info VALUES(null, ?, ?, ?, ?)一致
		db.execSQL("CREATE TABLE IF NOT EXISTS user_info (user_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "user_name VARCHAR, log_pwd VARCHAR, gesture VARCHAR, info TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This runs when DATABASE_VERSION is raised, and it drops every stored row before it
		// recreates the table.
		db.execSQL("DROP TABLE IF EXISTS user_info");
		onCreate(db);
	}
}
