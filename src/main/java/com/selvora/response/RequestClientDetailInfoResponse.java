/*
 * Creates an empty RequestFieldFromServer and only checks that the reply has a result object;
 * nothing from it is copied into field.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.RequestFieldFromServer;

import org.json.JSONException;

public class RequestClientDetailInfoResponse extends Response {
	public RequestFieldFromServer field;

	@Override
	protected void jsonToObject() {
		field = new RequestFieldFromServer();
		try {
			reposonJson.getJSONObject("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
