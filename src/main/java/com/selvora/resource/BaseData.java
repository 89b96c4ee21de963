/*
 * Common status fields of a server reply: numeric code, message, status.
 */
package com.selvora.resource;

public class BaseData { 
	public  int code;
	public  String message;
	public String status;
}
