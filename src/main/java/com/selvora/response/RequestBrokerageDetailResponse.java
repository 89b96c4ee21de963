/*
 * Flattens a brokerage detail reply into public fields, reading loanItem, tradeItem, trade and
 * jjrTrade from result.dataMap and the interest rate from result itself. Each getJSONObject throws
 * when its object is absent, and that skips every later assignment. So a reply without trade keeps
 * the loan and guarantee fields but leaves the times, income and investment values at zero.
 */
package com.selvora.response;

import com.selvora.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBrokerageDetailResponse extends Response {

	public String investorName;
	public long needMoney;
	public String yield;
	public int deadline;
	public String deadlineUnit;

	public long startTime;
	public long endTime;

	public String guaranteeName;
	public String guaranteeStatement;
	public String guaranteeAudit;
	public String guaranteeLicenseUrl;
	public int inCome;

	public long investData;
	public long investMoney;

	public String projectName;

	public String payType;

	@Override
	protected void jsonToObject() {
		try {
			JSONObject result = reposonJson.getJSONObject("result");
			JSONObject dataMap = result.getJSONObject("dataMap");
			JSONObject loanItem = dataMap.getJSONObject("loanItem");
			JSONObject tradeItem = dataMap.getJSONObject("tradeItem");

			// The value set here is replaced further down by jjrTrade's investorRealName, which is
			// what the field finally holds.
			investorName = loanItem.optString("loanName");
			needMoney = loanItem.optLong("loanAmount");
			yield = result.optString("interestRate");
			deadline = loanItem.optInt("timeLimit");
			deadlineUnit = loanItem.optString("timeLimitUnit");

			guaranteeName = loanItem.optString("guaranteeName");
			guaranteeStatement = loanItem.optString("guaranteeStatement");
			guaranteeAudit = loanItem.optString("guaranteeAudit");
			guaranteeLicenseUrl = loanItem.optString("guaranteeLicenseUrl");

			JSONObject trade = dataMap.getJSONObject("trade");
			startTime = trade.optLong("effectiveDateTime");
			endTime = trade.optLong("expireDateTime");

			JSONObject jjrTrade = dataMap.getJSONObject("jjrTrade");

			inCome = jjrTrade.optInt("amount");

			// Reads the same tradeItem object already held in the tradeItem local.
			investData = dataMap.getJSONObject("tradeItem").optLong("date");
			investMoney = tradeItem.optLong("amount");

			investorName = jjrTrade.optString("investorRealName");
			projectName = loanItem.optString("loanName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
