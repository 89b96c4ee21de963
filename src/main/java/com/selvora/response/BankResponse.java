/*
 * Turns the "bankInfos" array under "result" into Bank objects with logo URL, code and name,
 * keeping the server's order.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.Bank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankResponse extends Response {
	public List<Bank> bankList;

	@Override
	protected void jsonToObject() {
		// Created up front, so bankList is empty rather than null if parsing fails. Entries parsed
		// before a failing element stay in the list.
		bankList = new ArrayList<Bank>();
		JSONArray mList;
		try {
			mList = reposonJson.getJSONObject("result").getJSONArray("bankInfos");

			int length = mList.length();

			for (int i = 0; i < length; i++) {
				JSONObject obj = mList.getJSONObject(i);
				Bank bank = new Bank();
				bank.logoUrl = obj.optString("logoUrl");
				bank.bankCode = obj.optString("bankCode");
				bank.bankName = obj.optString("bankName");
				bankList.add(bank);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
