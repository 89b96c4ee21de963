/*
 * Holder for one debt transfer's detail; amounts, rates and day counts are kept as strings.
 */
package com.selvora.resource;

public class DebtTransferDetail {
	public String mobile;
	public String debtNumber;
	public int tradeStatus;
	public String originAmount;
	public String investAmount;
	public String  interestRate;
	public String  receivableInterest;
	public String   holdDays;
	public String  transferorInterest;
	public String   chargeAmount;
	public String   shouldAmount;
	public String   originSum;
	public String listingAmount;
	public String leftDays;
	public String timeUnit;
	public String tradeId;
}
