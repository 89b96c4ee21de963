/*
 * Holds one server reply. setResult keeps and logs the raw text, and setOnlyReposon stores the
 * parsed JSON and has the subclass convert it in jsonToObject.
 */
package com.selvora.network;

import android.util.Log;

import org.json.JSONObject;

public abstract class Response {
	protected String tag = this.getClass().getSimpleName();
	protected String result;
	public JSONObject reposonJson;

	public void setResult(String result) {
		this.result = result;
		Log.v(tag, result);
	}

	public void setOnlyReposon(JSONObject object) {
		this.reposonJson = object;
		jsonToObject();
	}

	protected abstract void jsonToObject();

	public JSONObject getJSONObject() {		
		
		return reposonJson;
	}


}
