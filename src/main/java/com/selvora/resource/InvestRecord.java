/*
 * Holder for one invest record row and its trade and detail ids.
 */
package com.selvora.resource;

public class InvestRecord {
	
	public String date;
	
	public String investflowCode;
	
	public String amount;
	
	public long tradeId;
	
	public String loanerUserName;
	
	public String status;
	
	public long detailId;

}
