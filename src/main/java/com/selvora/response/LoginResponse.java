/*
 * Reads code, message, status and appKey from "result" into a RequestFieldFromServer. code becomes
 * 0 and the strings become empty when their keys are absent.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.RequestFieldFromServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求用户信息
 */
public class LoginResponse extends Response{

	public RequestFieldFromServer field; 
	@Override
	protected void jsonToObject() {
		field = new RequestFieldFromServer();
		try {
			JSONObject json = reposonJson.getJSONObject("result");
			field.code = json.optInt("code");
			field.message = json.optString("message");
			field.status = json.optString("status");
			field.appKey = json.optString("appKey");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
