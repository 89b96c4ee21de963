/*
 * Holder for the full detail of one investment: trade, guarantor, contract and profit fields.
 */
package com.selvora.resource;

public class InvestRecordDetails {

	public String userName;
	
	public String amount;
	
	public int tradeStatus;
	
	public String tradeDate;
	
	public String investFlowCode;

	/**
	 * Held as a long, unlike the string-typed amounts and dates around it.
	 */
	public long deadline;
	
	public String guaranteeLicenseNo;
	
	public String tradeName;
	
	public String guaranteeName;
	
    /**
     * Also a long here, while ProjectDetails keeps the same name as a String.
     */
    public long leastInvestAmount;
	
	public String loanNote;
	
	public String profitAmount;
	
	public String contractNo;
	
	public String  divisionAmount;
	
	public String selfDefinedTitle;
	
	public String  timeLimitUnit;
	
	public String  loanPurpose;
	
	public String  guaranteeAudit;
	
	public String audit;
	
	public String interestRate;
	
	public String effectiveDateTime;
	
	public String  guaranteeStatement;
	
	public String timeLimit;
	
	public String extInterest;
	
	public long  detailId;
	
	public String investflowCode;
	public String  urlPIC;
	public String showExtraProfit;//是否显示附加收益字段

	public String expireDateTime;
	

}
