/*
 * Reads the upload reply's result code, message, file path and status into a new UploadFile. A
 * missing result leaves uploadFile unfilled, and an absent code reads as 0.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.UploadFile;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileResponse extends Response {
	public UploadFile uploadFile;

	@Override
	protected void jsonToObject() {
		uploadFile = new UploadFile();
		try {
			JSONObject result = reposonJson.getJSONObject("result");
			uploadFile.code= result.optInt("code");
			uploadFile.message= result.optString("message");
			uploadFile.filePath= result.optString("filePath");
			uploadFile.status= result.optString("status");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
