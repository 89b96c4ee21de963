/*
 * Plain holder for one bank's name, code and logo address.
 */
package com.selvora.resource;

/**
 * 银行信息
 * 
 */
public class Bank {
	public String bankName;
	public String bankCode;
	public String logoUrl;
}
