/*
 * Flat holder for fields from account and login replies. Many names parallel the statics in
 * CacheData, but role is an int here and CacheData.ROLE is a String.
 */
package com.selvora.resource;

public class RequestFieldFromServer {
	public String appKey;
	public String message;
	public int code;
	public String status;
	public String errorMsg;
	public String realName;
	public String mobile;
	public String email;
	public String memberNo;
	public String bankName;
	public String cardOff;
	public String host;
	public String realNameStatus;
	public String bankCardNo;
	public String certifyStatus; // 0表示认证中 1表示认证通过 2表示认证失败（注册时生成认证中记录，实名时更新认证状态）
	public String bankOpenName;
	public String availableBalance;
	public String certNo;
	public String userName;
	public String certFrontPath;
	public String certBackPath;
	public String banklog;
	public int role;
	public String  MD5;
}
