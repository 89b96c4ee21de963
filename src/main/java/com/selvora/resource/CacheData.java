/*
 * Static fields hold the signed-in user's session and profile for the whole process. They start as
 * empty strings, false or "-1" and keep their value until something reassigns them, because
 * nothing in this class resets them.
 */
package com.selvora.resource;

import java.util.ArrayList;
import java.util.List;

public class CacheData {
	public static String APP_KEY = "";
	public static boolean LOGIN_STATUS = false;// 用户是否已登录
	/**
	 * The value it holds before any role has been assigned.
	 */
	public static String ROLE = "-1";// userRole

	public static String REAL_NAME = "";
	public static String CERT_NUM = "";
	public static String AVAILABLE_BALANCE = "";
	public static String MOBILE_NUMBER = "";

	public static String REAL_NAME_STATUS = "";// 0表示未实名认证(默认)，1表示实名认证中，2表示认证通过，3表示认证失败
	public static String BANK_CARD_NAME = "";
	public static String BANK_CARD_NUMBER = "";
	public static String USER_NAME = "";
	public static String BANK_ICON_URL = "";
	public static String BANK_PEOPLE_NAME = "";// 银行账户姓名
	public static String CERTIFY_STATUS = "";// 0表示认证中 1表示认证通过
												// 2表示认证失败（注册时生成认证中记录，实名时更新认证状态）
	public static String EMAIL = "";
	public static String CERT_FRONT_PATH = "";
	public static String CERT_BACK_PATH = "";
	public static String HOST = ""; // 服务器地址
	public static String CARD_OFF = "";// 充值限额
	public static String MEMBER_NO = "";
	public static String MD5_USER_ID = "";
	/**
	 * One shared list instance that holds the banner entries.
	 */
	public static List<ADPics> ADPICS = new ArrayList<ADPics>();
}
