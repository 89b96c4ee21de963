/*
 * Plain holder for an investor's name, mobile, card and authentication fields.
 */
package com.selvora.resource;

public class InvestorDetail {
	public String userName;
	public String mobile;
	public String bankCardNo;
	public String realNameAuthentication;
	public String  realName;
}
