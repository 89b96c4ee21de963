/*
 * Copies the flat "result" object into one DebtDetail. Amounts, rate and dates are kept as
 * strings, leftDays and the statuses as ints, and the trade and debt ids as longs.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.DebtDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求债权详情信息
 */
public class DebtDetailResponse extends Response{

	
	public DebtDetail debtDetail; 
	@Override
	protected void jsonToObject() {
		debtDetail = new DebtDetail();
		try {
			JSONObject json = reposonJson.getJSONObject("result");
			
			// optString, optInt and optLong give "" or 0 for absent keys, so a missing field here
			// never aborts parsing.
			debtDetail.fairValue = json.optString("fairValue");
			debtDetail.listingAmount = json.optString("listingAmount");
			debtDetail.transInterestRateString = json.optString("transInterestRateString");
			debtDetail.initDate = json.optString("initDate");
			debtDetail.expireDate = json.optString("expireDate");
			debtDetail.leftDays = json.optInt("leftDays");
			debtDetail.status = json.optInt("debtStatus");
			debtDetail.leastInvestAmount = json.optString("leastInvestAmount");
			debtDetail.originAmount = json.optString("originAmount");
			debtDetail.receivableInterest = json.optString("receivableInterest");
			debtDetail.transOriginAmount = json.optString("transOriginAmount");
			debtDetail.debtPercent = json.optString("debtPercent");
			debtDetail.tradeId = json.optLong("tradeId");
			debtDetail.debtId = json.optLong("debtId");
			debtDetail.tradeName = json.optString("tradeName");
			debtDetail.token = json.optString("token");
			// These last three use getString and getInt, which throw on an absent or unconvertible
			// key. The exception is caught, so debtDetail keeps every field set above and the rest
			// stay at their defaults.
			debtDetail.investableAmount = json.getString("investableAmount");
			debtDetail.tradeStatus = json.getInt("tradeStatus");
			debtDetail.receveableAmount = json.getString("receveableAmount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
