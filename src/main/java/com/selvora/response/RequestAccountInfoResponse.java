/*
 * Maps the account-info reply's result object onto a new RequestFieldFromServer: available balance
 * through formatNum, plus certification status and message. A missing result object is only
 * printed, which leaves field unfilled.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.RequestFieldFromServer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAccountInfoResponse extends Response {
	public RequestFieldFromServer field;

	@Override
	protected void jsonToObject() {
		field = new RequestFieldFromServer();
		try {
			JSONObject result = reposonJson.getJSONObject("result");
			field.availableBalance = formatNum(result
					.optDouble("availableBalance"));
			field.certifyStatus = result.optString("certifyStatus");
			field.message = result.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rounds to at most two decimals, drops trailing zeros and strips grouping commas. For
	 * example, 1234.567 becomes "1,234.57" and then "1234.57", while 5.0 becomes "5".
	 */
	public String formatNum(double num) {
		 DecimalFormat df = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.US));   
	        df.setMinimumFractionDigits(0);   
	        df.setMaximumFractionDigits(2);   
	        return  df.format(num).replaceAll(",", "");
		
	}
}
