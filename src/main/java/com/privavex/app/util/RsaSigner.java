/*
 * Signs a string's UTF-8 bytes with SHA1withRSA and returns the signature in Base64. The private
 * key, given as Base64 PKCS#8 text, is decoded, turned into a key by KeyFactory and used for one
 * signing pass.
 */
package com.privavex.app.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 
 * 使用私钥进行数据签名
 * 
 */
class RsaSigner {
	/**
	 * 字符集。
	 */
	private static final String CHARSET = "UTF-8";
	/**
	 * 用于在解析私钥字节得到密钥实例过程中的加密算法名称：“RSA”。
	 */
	private static final String KEY_ALGORITHM = "RSA";
	/**
	 * 签名算法：“SHA1WithRSA”。
	 */
	private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

	/**
	 * 用RSA算法对数据进行签名。
	 * 
	 * @param content
	 *            待签名数据。
	 * @param privateKey
	 *            私钥数据。
	 */
	public static String sign(String content, String privateKey) {
		String result = null;
		try {
			// The key text must be Base64 of PKCS#8 DER bytes; any other encoding fails at
			// generatePrivate.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Coder.decode(privateKey));
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			PrivateKey key = keyFactory.generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes(CHARSET));
			result = Base64Coder.encode(signature.sign());
		} catch (Exception e) {
			// Every failure is only printed, so callers receive null instead of an exception and
			// must check for it.
			e.printStackTrace();
		}
		return result;
	}
}
