/*
 * Serializable holder for payment configuration: merchant number, receiving account, merchant
 * private key, public key, transaction callback URL and the return URL used after a successful
 * payment. Values are only stored and returned; nothing here signs, validates or sends them.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

public class AliEntity implements Serializable {
	private static final long serialVersionUID = 2016062416311L;
	/**
	 * No field has a default, so each getter returns null until its setter runs.
	 */
	private String PARTNER; // 商户号
	private String SELLER; // 收款账号
	private String RSA_PRIVATE; // 商家私钥
	private String RSA_PUBLIC; // 公钥
	private String notifyUrl; // 交易回调地址
	private String return_url; // 支付成功返回地址

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getPARTNER() {
		return PARTNER;
	}

	public String getReturn_url() {
		return return_url;
	}

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public String getRSA_PUBLIC() {
		return RSA_PUBLIC;
	}

	public String getSELLER() {
		return SELLER;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPARTNER(String pARTNER) {
		PARTNER = pARTNER;
	}

	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}

	public void setRSA_PRIVATE(String rSA_PRIVATE) {
		RSA_PRIVATE = rSA_PRIVATE;
	}

	public void setRSA_PUBLIC(String rSA_PUBLIC) {
		RSA_PUBLIC = rSA_PUBLIC;
	}

	public void setSELLER(String sELLER) {
		SELLER = sELLER;
	}

	@Override
	public String toString() {
		return "AliEntity [PARTNER=" + PARTNER + ", SELLER=" + SELLER
				+ ", RSA_PRIVATE=" + RSA_PRIVATE + ", RSA_PUBLIC=" + RSA_PUBLIC
				+ ", notifyUrl=" + notifyUrl + ", return_url=" + return_url
				+ "]";
	}

}
