/*
 * Parses the "infos" array under "result" into InvestRecord entries, one per element. Trade and
 * detail ids are kept as longs and the rest as strings.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.InvestRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已买标返回
 */
public class InvestRecordResponse extends Response{

	public List<InvestRecord> investRecordList;
	/**
	 * jsonToObject never assigns this field.
	 */
	public String investedTotalAmount;
	
	@Override
	protected void jsonToObject() {
		// Created first, so a missing "infos" gives callers an empty list.
		investRecordList = new ArrayList<InvestRecord>();
		JSONArray mList;
		try {
			mList = reposonJson.getJSONObject("result").getJSONArray("infos");
			int length = mList.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = mList.getJSONObject(i);
				InvestRecord investRecord = new InvestRecord();
				investRecord.tradeId = obj.optLong("tradeId");
				investRecord.loanerUserName = obj.optString("loanerUserName");
				investRecord.investflowCode = obj.optString("investflowCode");
				investRecord.amount = obj.optString("amount");
				investRecord.date = obj.optString("date");
				investRecord.detailId = obj.optLong("detailId");
				investRecord.status = obj.optString("status");
				investRecordList.add(investRecord);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
