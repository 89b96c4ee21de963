/*
 * One top-up record, with its amount as a double and payTime as a long.
 */
package com.selvora.resource;

public class MoneyIn {
	public double amount;
	public long payTime;
	public String status;
	public String outBizNo;
	public String bankName;
	public String apiAccess;
}
