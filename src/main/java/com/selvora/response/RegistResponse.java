/*
 * Reads status, code, MD5UserBaseId (stored in MD5) and message from "result" into a
 * RequestFieldFromServer.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.RequestFieldFromServer;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegistResponse extends Response{

	public RequestFieldFromServer field; 
	@Override
	protected void jsonToObject() {
		field = new RequestFieldFromServer();
		// Any exception, including a missing "result", is caught and dropped, leaving field with
		// its default values.
		try {
			JSONObject json = reposonJson.getJSONObject("result");
			field.status = json.optString("status");
			field.code = json.optInt("code");
			field.MD5 = json.optString("MD5UserBaseId");
			field.message = json.optString("message");
		} catch (Exception e) {
		}
	}
	
}
