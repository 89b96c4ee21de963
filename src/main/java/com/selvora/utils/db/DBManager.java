/*
 * Keeps UserInfo rows in the SQLite table user_info through one writable database handle from
 * DBHelper. The constructor opens that handle once, and every method uses it until closeDB closes
 * it. Inserts run inside transactions. Reads map cursor columns back into new UserInfo objects.
 */
package com.selvora.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvora.dto.UserInfo;

import java.util.ArrayList;
import java.util.List;

// TODO 1、打开SQLiteOpenHelper子类对象创建数据库对象
// TODO 2、根据sql与参数进行增删改查
// TODO 3、操作完后关闭数据库

public class DBManager {

	private DBHelper helper;
	
	private SQLiteDatabase db;
	
	public DBManager(Context context){
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}
	
	public void add(List<UserInfo> userInfos){
		// The whole list shares one transaction, so if any insert throws, none of the rows are
		// kept.
		db.beginTransaction();
		try{
			for(UserInfo info : userInfos){
				// The leading null fills the first column, and the four values are bound by
				// position, so they must follow the table's column order.
				db.execSQL("INSERT INTO user_info VALUES(null, ?, ?, ?, ?)", new Object[]{info.getUserName(),
					info.getLogPwd(),info.getGesture(),info.getInfo()});
			}
			db.setTransactionSuccessful();
		}finally{
			// Runs even after an exception and commits only if setTransactionSuccessful was
			// reached; otherwise the work is rolled back.
			db.endTransaction();
		}
	}
	
	public void add(UserInfo info){
		db.beginTransaction();
		try{
			db.execSQL("INSERT INTO user_info VALUES(null, ?, ?, ?, ?)", new Object[]{info.getUserName(),
				info.getLogPwd(),info.getGesture(),info.getInfo()});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	
	public void update(UserInfo info){
		ContentValues cv = new ContentValues();
		cv.put("user_name", info.getUserName());
		cv.put("log_pwd", info.getLogPwd());
		cv.put("gesture", info.getGesture());
		// Rows are matched by user_name, so every row with that name gets the new values, and the
		// name itself stays the same; the info column is not written.
		db.update("user_info", cv, "user_name = ?", new String[]{info.getUserName()});
	}
	
	// 根据用户名从表中删除对应的数据
	public void deleteOldPerson(UserInfo info){
		// String.valueOf turns a null name into the text "null", so no row is matched rather than
		// passing null.
		db.delete("user_info", "user_name = ?", new String[]{String.valueOf(info.getUserName())});
	}
	
	// 返回数据查询结果
	public List<UserInfo> query(){	
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		Cursor c = queryTheCursor();
		while(c.moveToNext()){
			UserInfo user = new UserInfo();
			// Only id, name, password and gesture are copied; the info column is left unset on the
			// returned objects.
			user.setUserId(c.getInt(c.getColumnIndex("user_id")));
			user.setUserName(c.getString(c.getColumnIndex("user_name")));
			user.setLogPwd(c.getString(c.getColumnIndex("log_pwd")));
			user.setGesture(c.getString(c.getColumnIndex("gesture")));
			users.add(user);
		}
		c.close();
		return users;
	}
	
	// 根据用户名查询用户是否存在
	public UserInfo queryUserByName(String userName){	
		// "limit 0,1" returns at most the first matching row, so the loop runs zero or one times,
		// and a null result means no user has that name.
		Cursor c = db.rawQuery("SELECT distinct * FROM user_info where user_name=? limit 0,1", new String[]{String.valueOf(userName)});
		UserInfo user = null;
		UserInfo userInfo = new UserInfo();
		while(c.moveToNext()){
			user = new UserInfo();
			user.setUserId(c.getInt(c.getColumnIndex("user_id")));
			user.setUserName(c.getString(c.getColumnIndex("user_name")));
			user.setLogPwd(c.getString(c.getColumnIndex("log_pwd")));
			user.setGesture(c.getString(c.getColumnIndex("gesture")));
		}
		c.close();
		return user;
	}
	
	public Cursor queryTheCursor(){	
		// The caller owns the returned cursor and must close it, as query does after reading.
		return db.rawQuery("SELECT * FROM user_info", null);
	}
	
	// 关闭数据库
	public void closeDB(){
		db.close();
	}
}
