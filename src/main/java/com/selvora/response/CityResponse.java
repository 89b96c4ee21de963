/*
 * Parses the "data" array under "result" into a province list and, for each province, a city list
 * keyed in cityListMap by that province's index in provinceList. The cityList field is reassigned
 * for every province, so after parsing it holds the last province's cities.
 */
package com.selvora.response;

import android.util.Log;

import com.selvora.network.Response;
import com.selvora.resource.City;
import com.selvora.resource.Province;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityResponse extends Response
{

	public List<Province> provinceList;
	public Map<Integer, List<City>> cityListMap;
	public List<City> cityList;

	@Override
	protected void jsonToObject()
	{
		provinceList = new ArrayList<Province>();
		cityListMap = new HashMap<Integer, List<City>>();
		JSONArray mList;
		try
		{
			mList = reposonJson.getJSONObject("result").getJSONArray("data");
			int length1 = mList.length();
			for (int i = 0; i < length1; i++)
			{
				JSONObject obj = mList.getJSONObject(i);
				Province province = new Province();
				province.provinceName = obj.optString("provinceName");
				provinceList.add(province);

				// getJSONArray throws if a province lacks "cityList". That province is already in
				// provinceList, so provinceList then has one more entry than cityListMap.
				JSONArray cityArray = obj.getJSONArray("cityList");
				int length2 = cityArray.length();
				Log.e("result","@@@"+length2);
				cityList = new ArrayList<City>();
				for (int j = 0; j < length2; j++)
				{
					JSONObject cityObj = cityArray.getJSONObject(j);
					City city = new City();
					city.cityName = cityObj.optString("cityName");
					city.branchDistrictNo = cityObj.optString("branchDistrictNo");
					cityList.add(city);
				}
				// Keyed by loop index i, so the third province maps to key 2 and a lookup uses its
				// position in provinceList.
				cityListMap.put(i, cityList);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
