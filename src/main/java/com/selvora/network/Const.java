/*
 * Result codes: SUCCESS matches the server's code field, and the other two mark local failures.
 */
package com.selvora.network;

public class Const {
	public static final int SUCCESS = 1;
	
	public static final String SUCCESSSTRING = "SUCCESS";

	public static final int NO_NETWORK = 15;

	public static final int SERVER_DATA_FORMAT_ERROR = 16;
}
