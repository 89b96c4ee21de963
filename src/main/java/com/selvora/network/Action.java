/*
 * Base for server calls: a subclass supplies the path that is appended to BASE, and callers fill
 * keyValue and optionally cookie. postToService then sends them all as one form post.
 */
package com.selvora.network;

import java.util.ArrayList;
import java.util.List;

public abstract class Action {

	public static final String SERVER = "https://www.loan-gateway.example/";

	/**
	 * The trb.gateway system property can replace this value when the class loads.
	 */
	public static final String BASE = System.getProperty("trb.gateway", "https://www.loan-gateway.example//eloan/gateWay.htm");

	public List<HttpEngine.KeyValue> keyValue = new ArrayList<HttpEngine.KeyValue>();

	protected final String tag = this.getClass().getSimpleName();

	public abstract String getAddress();

	public String cookie = null;
	public String type = "POST";
	
	public String postToService() {
		
		return HttpEngine.formPost(BASE + getAddress(), keyValue,
				cookie);
	}
}
