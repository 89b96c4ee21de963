/*
 * Encrypts a string with an RSA public key given as Base64 X.509 bytes, using PKCS#1 v1.5 padding
 * in ECB mode, and returns the ciphertext as single-line Base64.
 */
package com.selvora.algorithm;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密（网关协议：RSA/ECB/PKCS1Padding，结果Base64）
 */
public class RSACoder {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * 用Base64编码的X.509公钥加密data的UTF-8字节，返回Base64（不换行）
	 */
	public static String encryptByPublic(String data, String publicKeyBase64) throws Exception {
		byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// With PKCS#1 v1.5 padding the UTF-8 input may be at most the key's modulus length in
		// bytes minus 11; longer input makes doFinal throw, and the exception reaches the caller.
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
