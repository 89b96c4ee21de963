/*
 * Plain holder for one investor list row, with quota and names.
 */
package com.selvora.resource;

public class InvestorList {
	public String  distributionQuota;
	public String  userBaseId;
	public String  userName;
	public String  realName;
}
