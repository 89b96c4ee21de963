/*
 * Debt transfer item whose two methods turn its status code and its demandType into display
 * labels.
 */
package com.selvora.resource;

public class DebtDetail {

	public String demandType;
	
	public String investableAmount;
	
	public String tradeName;
	
	public String debtPercent;
	
	public String transInterestRate;
	
	public String debtNumber;
	
	public String expireDate;
	
	public int status;
	
	public Long debtId;
	
	public String debtTransferId;
	
	public String initDate;
	
	public String leastInvestAmount;
	
	public String transOriginAmount="";
	
	public String listingAmount;
	
	public String originAmount;
	
	public String originId;
	
	public String receivableInterest;
	
	public String receveableAmount;
	
	public int type;
	
	public Long tradeId;
	
	public int tradeStatus;
	
	public String fairValue;
	
	public int leftDays;
	
	public String token;
	
	public String  transInterestRateString;

	
	public String getStatusStr()
	{
		String statusStr = "";
		// Only statuses 2 to 5 have labels; any other value, 0 and 1 included, gives an empty
		// string.
		if(status == 2)
		{
			statusStr = "转让中";
		}
		else if(status ==3)
		{
			statusStr = "审核中";
		}
		else if(status == 4)
		{
			statusStr = "转让成功";
		}
		else if(status == 5)
		{
			statusStr = "转让失败";
		}
		
		return statusStr;
	}
	
	public String getDemandTypeStr()
	{
		String demandTypeStr = "";
		
		// Calling equals on the literal keeps a null demandType from throwing; any other value,
		// "zqzr" included, gives an empty string.
		if("invest".equals(demandType))
		{
			demandTypeStr = "投融保";
		}
		else if("dqb".equals(demandType))
		{
			demandTypeStr = "短期保";
		}
		else if("zrb".equals(demandType))
		{
			demandTypeStr = "政融保";
		}
		
		return demandTypeStr;
	}
}
