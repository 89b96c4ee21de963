/*
 * Reads the "result" object into one DebtTransferDetail for a debt transfer: listing and origin
 * amounts, interest, fees and hold time, nearly all kept as strings.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.DebtTransferDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class DebtTransferResponse extends Response{

	public DebtTransferDetail debtTransferDetail; 
	@Override
	protected void jsonToObject() {
		try {
			// The lookup runs before the detail is created, so a missing "result" leaves
			// debtTransferDetail null. Most responses here create their object first instead.
			JSONObject json = reposonJson.getJSONObject("result");
			debtTransferDetail = new DebtTransferDetail();
			debtTransferDetail.debtNumber = json.optString("debtNumber");
			debtTransferDetail.listingAmount = json.optString("listingAmount");
			debtTransferDetail.mobile = json.optString("mobile");
			debtTransferDetail.receivableInterest = json.optString("receivableInterest");
			debtTransferDetail.originSum = json.optString("originSum");
			// leftDays, holdDays and tradeId are kept as strings here, while DebtDetailResponse
			// reads leftDays as an int and tradeId as a long.
			debtTransferDetail.leftDays = json.optString("leftDays");
			
			debtTransferDetail.originAmount = json.optString("originAmount");
			debtTransferDetail.timeUnit = json.optString("timeUnit");
			debtTransferDetail.interestRate = json.optString("interestRate");
			debtTransferDetail.investAmount = json.optString("investAmount");
			debtTransferDetail.holdDays = json.optString("holdDays");
			debtTransferDetail.tradeId = json.optString("tradeId");
			// tradeStatus is the only int field; it becomes 0 when absent.
			debtTransferDetail.tradeStatus = json.optInt("tradeStatus");
			debtTransferDetail.shouldAmount = json.optString("shouldAmount");
			debtTransferDetail.chargeAmount = json.optString("chargeAmount");
			debtTransferDetail.transferorInterest = json.optString("transferorInterest");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
