/*
 * Reads the "result" object and, depending on its "code", fills either the code and message pair
 * or the parameters for an open-API call: URL, partner, order, signature, notify address, service
 * and user.
 */
package com.selvora.response;

import com.selvora.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationResponse extends Response
{
	public String baseUrl;
	public String partnerId;// 商户id☆
	public String orderNo;// 订单号☆
	public String notifyUrl;// 异步通知地址☆
	public String service;//接口名
	public String userId;//商户用户唯一标识
	public String sign;//签名信息
	public String signType;//签名方式
	public String code;
	public String message;
	@Override
	protected void jsonToObject()
	{
		try
		{
			JSONObject data = reposonJson.getJSONObject("result");
			// A code of "0" fills only code and message and leaves every request parameter null.
			// Any other code fills the request fields and leaves code and message null. A missing
			// code throws, so all fields stay null.
			if("0".equals(data.getString("code"))){
				code = data.getString("code");
				message = data.getString("message");
			}else{
				// getString throws on the first absent key, so fields after it stay null.
				baseUrl = data.getString("openApiUrl");
				partnerId = data.getString("partnerId");
				orderNo = data.getString("orderNo");
				sign = data.getString("sign");
				signType = data.getString("signType");
				notifyUrl = data.getString("notifyUrl");
				service = data.getString("service");
				userId = data.getString("userId");
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
