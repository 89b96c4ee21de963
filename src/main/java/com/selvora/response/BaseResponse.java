/*
 * Reads the md5Id, mobile and appKey keys of "result" into one RequestFieldFromServer. Absent keys
 * become empty strings through optString.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.RequestFieldFromServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求基础用户信息
 */
public class BaseResponse extends Response{

	public RequestFieldFromServer field; 
	@Override
	protected void jsonToObject() {
		field = new RequestFieldFromServer();
		try {
			JSONObject json = reposonJson.getJSONObject("result");
			field.MD5 = json.optString("md5Id");
			field.mobile = json.optString("mobile");
			field.appKey = json.optString("appKey");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
