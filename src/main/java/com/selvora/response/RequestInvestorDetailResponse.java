/*
 * Copies user name, real name, mobile, bank card number and real-name authentication status from
 * result.dataMap.info into a new InvestorDetail. If any of the three nested objects is missing,
 * the exception is printed and investorDetail stays unfilled, though never null.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.InvestorDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInvestorDetailResponse extends Response {
	public InvestorDetail investorDetail;

	@Override
	protected void jsonToObject() {
		investorDetail = new InvestorDetail();
		try {
			JSONObject result = reposonJson.getJSONObject("result");
			JSONObject dataMap = result.getJSONObject("dataMap");
			JSONObject info = dataMap.getJSONObject("info");

			investorDetail.userName = info.optString("userName");
			investorDetail.realName = info.optString("realName");
			investorDetail.mobile = info.optString("mobile");
			investorDetail.bankCardNo = info.optString("bankCardNo");
			investorDetail.realNameAuthentication = info.optString("realNameAuthentication");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
