/*
 * Parses a brokerage record reply into the total and paid amounts as strings and one BrokerageList
 * per entry of the infos array, in array order. Absent keys read as "" through optString and as 0
 * through optInt.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.BrokerageList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBrokerageRecordResponse extends Response {
	public String allAmount;
	public String payedAmount;
	public List<BrokerageList> list;

	@Override
	protected void jsonToObject() {
		// Created before parsing, so list is never null. If infos is missing or an entry is not an
		// object, parsing stops and list keeps the entries added so far.
		list = new ArrayList<BrokerageList>();
		try {
			JSONObject result = reposonJson.getJSONObject("result");
			allAmount = result.optString("allAmount");
			payedAmount = result.optString("payedAmount");
			JSONArray infos = result.getJSONArray("infos");
			for (int i = 0; i < infos.length(); i++) {
				BrokerageList b = new BrokerageList();
				JSONObject jsonObject = infos.getJSONObject(i);
				b.investorName = jsonObject.optString("investorName");
				b.investAmount = jsonObject.optString("investAmount");
				b.brokerBenifitAmount = jsonObject
						.optString("brokerBenifitAmount");
				b.tradeId = jsonObject.optInt("tradeId");
				b.detailId = jsonObject.optInt("detailId");
				b.investDetailId = jsonObject.optInt("investDetailId");
				list.add(b);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
