/*
 * Parses recharge records from "result"."infos" into MoneyIn entries. payTime is kept as a long,
 * amount as a double and the rest as strings.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.MoneyIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class MoneyInResponse extends Response{

	public List<MoneyIn> moneyInList;
	@Override
	protected void jsonToObject() {
		moneyInList = new ArrayList<MoneyIn>();
		try {
			JSONArray mList;
			mList = reposonJson.getJSONObject("result").getJSONArray("infos");
			int length = mList.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = mList.getJSONObject(i);
				MoneyIn moneyIn = new MoneyIn();
				moneyIn.payTime = obj.optLong("payTime");
				moneyIn.outBizNo = obj.optString("outBizNo");
				// optDouble returns NaN, not 0, when "amount" is absent or not numeric, so such
				// records carry NaN.
				moneyIn.amount = obj.optDouble("amount");
				moneyIn.bankName = obj.optString("bankName");
				moneyIn.status = obj.optString("status");
				moneyIn.apiAccess = obj.optString("apiAccess");
				moneyInList.add(moneyIn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
