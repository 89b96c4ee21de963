/*
 * One brokerage entry, with amounts as strings and the related ids.
 */
package com.selvora.resource;

public class BrokerageList {
	public String brokerBenifitAmount;
	public String investAmount;
	public String investorName;
	public int detailId;
	public int  tradeId;
	public int investDetailId;
}
