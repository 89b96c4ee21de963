/*
 * Parses the "infos" array under "result" into DebtDetail records for purchased debts, one per
 * element, in server order.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.DebtDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已买债权返回
 */
public class DebtRecordResponse extends Response{

	public List<DebtDetail> investRecordList;
	
	@Override
	protected void jsonToObject() {
		investRecordList = new ArrayList<DebtDetail>();
		JSONArray mList;
		try {
			mList = reposonJson.getJSONObject("result").getJSONArray("infos");
			int length = mList.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = mList.getJSONObject(i);
				DebtDetail investRecord = new DebtDetail();
				investRecord.debtNumber = obj.optString("debtNumber");
				investRecord.originId = obj.optString("originId");
				// The element's "amount" key lands in originAmount, the field that
				// DebtDetailResponse fills from "originAmount".
				investRecord.originAmount = obj.optString("amount");
				investRecord.expireDate = obj.optString("expireDate");
				investRecord.receivableInterest = obj.optString("receivableInterest");
				investRecord.debtTransferId = obj.optString("debtTransferId");
				investRecord.debtPercent = obj.optString("debtPercent");
				// status, type and debtId become 0 when absent, so a real 0 cannot be told apart
				// from a missing value.
				investRecord.status = obj.optInt("status");
				investRecord.debtId = obj.optLong("debtId");
				investRecord.type = obj.optInt("type");
				investRecord.demandType = obj.optString("demandType");
				investRecordList.add(investRecord);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
