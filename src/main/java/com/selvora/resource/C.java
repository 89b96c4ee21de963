package com.selvora.resource;

import java.util.UUID;

/**
 * 网关通信用的密钥
 */
public class C {
	/**
	 * 网关的RSA公钥(X.509, Base64)，用来加密本次请求的AES密钥
	 */
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChGDXkCLi6kFY7YJAYKEuK2r62MBc2PHFXdhDHWaiWNQnf3f8lNfgqQQLOMOAP6/Xh/63cqPYwBEW3gyHTBm1Gwlkfk6wIEZGmqh6KQlhsOCwH6Ev4YO+AqmArCU6GaTp2NEqQhPvXC7QsByzlQpOUUGjE3LpjpodYBqTQleRiPQIDAQAB";

	/**
	 * 客户端的AES密钥，每次启动随机生成，经RSA加密后作为securityKey发给网关
	 */
	public static final String PRIVATE_KEY = UUID.randomUUID().toString().replace("-", "");
}
