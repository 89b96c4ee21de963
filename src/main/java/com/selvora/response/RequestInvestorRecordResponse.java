/*
 * Builds one InvestorList per entry of result.infos, copying user name, real name, user base id
 * and distribution quota as strings, with absent keys becoming "". The list is created before
 * parsing, so a reply without infos leaves it empty rather than null. A bad entry stops the loop,
 * and the earlier entries are kept.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.InvestorList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestInvestorRecordResponse extends Response {
	public List<InvestorList> investorList;

	@Override
	protected void jsonToObject() {
		investorList = new ArrayList<InvestorList>();
		try {
			JSONObject result = reposonJson.getJSONObject("result");
			JSONArray infos = result.getJSONArray("infos");

			for (int i = 0; i < infos.length(); i++) {
				InvestorList l = new InvestorList();
				JSONObject jsonObject = infos.getJSONObject(i);
				l.userName = jsonObject.optString("userName");
				l.realName = jsonObject.optString("realName");
				l.userBaseId = jsonObject.optString("userBaseId");
				l.distributionQuota = jsonObject.optString("distributionQuota");
				investorList.add(l);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
