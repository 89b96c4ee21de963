/*
 * One withdrawal record; unlike MoneyIn, payTime here is a String and the fee is a separate charge
 * field.
 */
package com.selvora.resource;

public class MoneyOut {
	public double amountIn;
	public String payTime; 
	public String status;  
	public String bankName;  
	public String bankCardNo;  
	public String outBizNo;
	public String accountName;
	public double charge;
}
