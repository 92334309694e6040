/*
 * Pairs two string properties, mobileName and mobileTypeName, with plain getters and setters; both
 * start null and are stored exactly as passed.
 */
package com.privavex.app.newentity;

public class Phone {
	private String mobileName;
	private String mobileTypeName;

	public String getMobileName() {
		return mobileName;
	}

	public void setMobileName(String mobileName) {
		this.mobileName = mobileName;
	}

	public String getMobileTypeName() {
		return mobileTypeName;
	}

	public void setMobileTypeName(String mobileTypeName) {
		this.mobileTypeName = mobileTypeName;
	}

}
