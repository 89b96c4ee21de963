/*
 * Builds a list of maps, one per region in "result"."infos". Each map holds "region", "regionCode"
 * and "arrayListForEveryGridView", a list of maps whose "guarantee" and "content" values come from
 * that region's guaranteeList entries.
 */
package com.selvora.response;

import com.selvora.network.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetGuaranteeResponse extends Response
{
	public ArrayList<HashMap<String, Object>> mArrayList;

	@Override
	protected void jsonToObject()
	{
		JSONArray jarray;
		try
		{
			jarray = reposonJson.getJSONObject("result").getJSONArray("infos");
			// Created only after "infos" is found, so a missing result leaves mArrayList null. A
			// later failure keeps the regions already added.
			mArrayList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < jarray.length(); i++)
			{
				HashMap<String, Object> hm = new HashMap<String, Object>();
				// gv_tittle,区域名称
				hm.put("region", jarray.getJSONObject(i).getString("region"));
				// 区域代码
				hm.put("regionCode", jarray.getJSONObject(i).getString("regionCode"));

				// 区域下面的guarantee,guaranteeName 列表
				ArrayList<HashMap<String, Object>> arrayListForEveryGridView = new ArrayList<HashMap<String, Object>>();
				// The guaranteeList array is looked up again on each pass. An empty guaranteeList
				// yields an empty inner list.
				for (int j = 0; j < jarray.getJSONObject(i).getJSONArray("guaranteeList").length(); j++)
				{
					JSONArray guaranteeList = jarray.getJSONObject(i).getJSONArray("guaranteeList");
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("guarantee", guaranteeList.getJSONObject(j).getString("guarantee"));
					// The entry's "guaranteeName" value is stored under the key "content".
					hashMap.put("content", guaranteeList.getJSONObject(j).getString("guaranteeName"));
					arrayListForEveryGridView.add(hashMap);
				}

				// 添加当前区域下面的内容
				hm.put("arrayListForEveryGridView", arrayListForEveryGridView);
				// 添加到解析结果中
				mArrayList.add(hm);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

}
