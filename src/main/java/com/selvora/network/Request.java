/*
 * Pairs an Action to send with the Response to fill. They are keyed by type, and NetManager allows
 * only one running request per type value.
 */
package com.selvora.network;

public class Request {
	// 有多少并行的request ，就有多少type
	private int type;
	private Action action;
	private Response response;
	/**
	 * Starts empty, so an error reply without a server message reaches notifyError as an empty
	 * string.
	 */
	private String errorMsg ="";
	
	public void setErrorMsg(String msg) {
		errorMsg =msg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
	public Request(){
		
	}

	public Request(Action action, Response response, int type) {
		this.action = action;
		this.response = response;
		this.type = type;
	}

	public Response getResponse() {

		return response;

	}

	public Action getAction() {

		return action;
	}

	public int getType() {
		return type;
	}
	public String toString(){
		return response.toString();
	}
	public String url;

	private int code;

	public void setCode(int code) {
		this.code = code;
		
		
	}

	public int getCode() {
		
		return code;
	}

	public void setType(int type) {
		this.type=type;
		
	}
}
