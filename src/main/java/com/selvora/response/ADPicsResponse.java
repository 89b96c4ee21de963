/*
 * Parses the "infos" array under "result" into ADPics entries holding an image path and a link. A
 * non-empty result is also published to the shared CacheData.ADPICS field.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.ADPics;
import com.selvora.resource.CacheData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADPicsResponse extends Response{

	public List<ADPics> adPics;
	@Override
	protected void jsonToObject() {
			// Created before parsing, so callers get an empty list rather than null when "result"
			// or "infos" is missing and the JSONException is caught.
			adPics = new ArrayList<ADPics>();
			JSONArray mList;
			try {
				mList = reposonJson.getJSONObject("result").getJSONArray("infos");
				int length = mList.length();
				for (int i = 0; i < length; i++) {
					JSONObject obj = mList.getJSONObject(i);
					ADPics adp = new ADPics();
					adp.imagPath = obj.optString("imagPath");
					adp.herf = obj.optString("herf");
					adPics.add(adp);
				}
				// Only a non-empty parse replaces the cached list, so an empty "infos" array
				// leaves the previous cache in place.
				if (adPics != null && !adPics.isEmpty()) {
					CacheData.ADPICS = adPics;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
}
