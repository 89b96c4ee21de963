/*
 * Copies the flat "result" object into one InvestRecordDetails describing a single investment: ids
 * and flow codes, contract and loan text, rates and amounts, dates, guarantee data, user name and
 * trade status. Every field read uses an opt accessor, so absent keys give empty strings or 0.
 * Only the lookup of "result" itself can throw.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.InvestRecordDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求投资详情
 */
public class InvestRecordDetailsResponse extends Response{

	
	public InvestRecordDetails investRecordDetails; 
	@Override
	protected void jsonToObject() {
		// Created before the lookup, so even when "result" is missing callers receive an object
		// with default fields rather than null.
		investRecordDetails = new InvestRecordDetails();
		try {
			JSONObject json = reposonJson.getJSONObject("result");
			investRecordDetails.detailId = json.optLong("detailId");
			// Keys are case-sensitive, so "investFlowCode" here and "investflowCode" further down
			// fill separate fields. Each field stays empty when its exact spelling is absent.
			investRecordDetails.investFlowCode = json.optString("investFlowCode");
			investRecordDetails.audit = json.optString("audit");
			investRecordDetails.contractNo = json.optString("contractNo");
			investRecordDetails.interestRate = json.optString("interestRate");
			investRecordDetails.extInterest = json.optString("extInterest");
			investRecordDetails.loanNote = json.optString("loanNote");
			// leastInvestAmount and deadline are parsed as longs, while ProjectDetailsResponse
			// keeps the same keys as strings.
			investRecordDetails.leastInvestAmount = json.optLong("leastInvestAmount");
			investRecordDetails.amount = json.optString("amount");
			investRecordDetails.divisionAmount = json.optString("divisionAmount");
			investRecordDetails.guaranteeAudit = json.optString("guaranteeAudit");
			investRecordDetails.loanPurpose = json.optString("loanPurpose");
			investRecordDetails.selfDefinedTitle = json.optString("selfDefinedTitle");
			investRecordDetails.deadline = json.optLong("deadline");
			investRecordDetails.guaranteeLicenseNo = json.optString("guaranteeLicenseNo");
			investRecordDetails.profitAmount = json.optString("profitAmount");
			investRecordDetails.investflowCode = json.optString("investflowCode");
			investRecordDetails.effectiveDateTime = json.optString("effectiveDateTime");
			investRecordDetails.tradeStatus=json.optInt("tradeStatus");
			investRecordDetails.timeLimitUnit = json.optString("timeLimitUnit");
			investRecordDetails.tradeName = json.optString("tradeName");
			investRecordDetails.timeLimit = json.optString("timeLimit");
			
			investRecordDetails.tradeDate=json.optString("tradeDate");
			investRecordDetails.guaranteeName=json.optString("guaranteeName");
			investRecordDetails.expireDateTime=json.optString("expireDateTime");
			investRecordDetails.guaranteeStatement=json.optString("guaranteeStatement");
			investRecordDetails.showExtraProfit=json.optString("showExtraProfit");
			investRecordDetails.userName=json.optString("userName");
			// The server's "guaranteeLicenseUrl" value is stored in urlPIC.
			investRecordDetails.urlPIC=json.optString("guaranteeLicenseUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
