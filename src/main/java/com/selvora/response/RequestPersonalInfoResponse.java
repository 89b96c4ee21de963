/*
 * Fills a new RequestFieldFromServer with the user's profile, contact, bank card, role,
 * identity-certificate and member details, read directly from the reply's result object. Every key
 * is optional: absent strings become "" and a missing role becomes 0. Only a missing result object
 * aborts, leaving field unfilled.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.RequestFieldFromServer;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPersonalInfoResponse extends Response {

	public RequestFieldFromServer field;

	@Override
	protected void jsonToObject() {
		field = new RequestFieldFromServer();
		try {
			JSONObject result = reposonJson.getJSONObject("result");
			field.userName = result.optString("userName");
			field.realName = result.optString("realName");
			field.mobile = result.optString("mobile");
			field.message = result.optString("message");
			// The server key is "mail" while the field is email.
			field.email = result.optString("mail");
			field.banklog = result.optString("banklog");
			field.bankOpenName = result.optString("bankOpenName");
			field.bankCardNo = result.optString("bankCardNo");
			field.bankName = result.optString("bankName");
			
			field.role = result.optInt("role");
			field.certNo = result.optString("certNo");
			field.realNameStatus = result.optString("realNameStatus");
			field.cardOff = result.optString("cardOff");
			field.memberNo = result.optString("memberNo");
			field.host = result.optString("host");
			field.certFrontPath = result.optString("certFrontPath");
			field.certBackPath = result.optString("certBackPath");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
