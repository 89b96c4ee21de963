/*
 * Parses nothing, so the password-change reply adds no fields of its own.
 */
package com.selvora.response;

import com.selvora.network.Response;

public class RequestModifyPasswordResponse extends Response {
	@Override
	protected void jsonToObject() {
	}
}
