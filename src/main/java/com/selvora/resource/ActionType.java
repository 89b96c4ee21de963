/*
 * Integer codes naming request kinds. If they are passed as a Request type, NetManager runs only
 * one request per value at a time, so constants with equal values would block each other while one
 * is in flight.
 */
package com.selvora.resource;

public class ActionType {

	/**
	 * The small sequential codes start here.
	 */
	public static final int REGIST_CODE = 1;

	public static final int LOGIN_CODE = 2;

	public static final int SEND_AGAIN = 3;

	public static final int ACTIVE_CODE = 4;

	public static final int UPDATE_REAL_INFO = 5;

	public static final int REQUEST_PERSONAL_INFO = 6;

	public static final int REQUEST_ACCOUNT_INFO = 7;

	public static final int REQUEST_DATA = 8;

	public static final int REQUEST_DEBT_DATA = 9;

	public static final int REQUEST_CLIENT_DETAIL_INFO = 9;

	public static final int PROJECT_DETAILS = 10;
	
	public static final int DEBT_PROJECT_DETAILS = 11;

	public static final int DEBT_RECORD = 12;
	
	public static final int INVEST_RECORD = 13;
	
	public static final int INVEST_RECORD_DETAILS = 14;
    
	public static final int DEBT_TRANSFER = 14;
	
	public static final int DO_INVEST = 15;

	public static final int DO_DEBT_INVEST = 16;

	// 1128
	public static final int ADD_BANK_CARD = 1128;
	// 1129
	public static final int BIND_CHANGE_PHONE = 1129;
	// 1130
	public static final int FORGET_PASSWORD = 1130;
	// 1131
	public static final int SEND_REAL_INFO = 1131;
	// 1132
	public static final int REQUEST_USER_MOBLIE = 1132;
    //1133
	public static final int SEND_REAL_INFO1 = 1133;
	//1120
	public static final int MONEY_IN = 1120;
    //1121
	public static final int MONEY_OUT = 1121;
	/**
	 * Codes from 1120 upward form a second numbering block.
	 */
	public static final int REQUEST_BROKERAGE_RECORD = 1122;
	public static final int REQUEST_INVESTOR_RECORD = 1124;
	public static final int REQUEST_INVESTOR_DETAIL = 1126;
	public static final int REQUEST_BROKERAGE_DETAIL = 1125;
	public static final int DO_CUT_IN = 1132;
	public static final int DO_LINE_OUT = 1133;
	// 1134
	public static final int UPLOAD_PIC_ONE = 1134;
	// 1135
	public static final int UPLOAD_PIC_TWO = 1135;
	public static final int GET_AD_PICS = 1134;
	public static final int REQUEST_MODIFY_PASSWORD = 1123;
	
	public static final int GET_BANK_INFO = 1126;//接口号码
	
	// 1127 根据银行编号获取城市信息
	public static final int GET_CITY_INFO = 1127;//接口号码
}
