/*
 * Parses withdrawal records from "result"."infos" into MoneyOut entries. amountIn and charge are
 * kept as doubles, and the other fields, including payTime, as strings.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.MoneyOut;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录返回
 */
public class MoneyOutResponse extends Response{

	public List<MoneyOut> moneyOutList;
	@Override
	protected void jsonToObject() {
		moneyOutList = new ArrayList<MoneyOut>();
		JSONArray mList;
		try {
			mList = reposonJson.getJSONObject("result").getJSONArray("infos");
			int length = mList.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = mList.getJSONObject(i);
				MoneyOut moneyOut = new MoneyOut();
				// payTime is a string here, while MoneyInResponse reads the same key as a long.
				moneyOut.payTime = obj.optString("payTime");
				moneyOut.outBizNo = obj.optString("outBizNo");
				// amountIn and charge become NaN through optDouble when absent or not numeric.
				moneyOut.amountIn = obj.optDouble("amountIn");
				moneyOut.bankName = obj.optString("bankName");
				moneyOut.status = obj.optString("status");
				moneyOut.charge = obj.optDouble("charge");
				moneyOut.accountName = obj.optString("accountName");
				moneyOut.bankCardNo = obj.optString("bankCardNo");
				moneyOutList.add(moneyOut);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
