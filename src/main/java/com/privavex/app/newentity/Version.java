/*
 * Holds update information: a download URL string and three boolean flags, each stored and
 * returned as set.
 */
package com.privavex.app.newentity;

public class Version {

	private String dowloadAndroidUrl;
	/**
	 * The flags are primitive boolean, so any flag never set reads as false; the getters use the
	 * get prefix, giving getIsShowIos for isShowIos.
	 */
	private boolean forceVerState;
	private boolean isShowIos;
	private boolean verState;

	public String getDowloadAndroidUrl() {
		return dowloadAndroidUrl;
	}

	public boolean getForceVerState() {
		return forceVerState;
	}

	public boolean getIsShowIos() {
		return isShowIos;
	}

	public boolean getVerState() {
		return verState;
	}

	public void setDowloadAndroidUrl(String dowloadAndroidUrl) {
		this.dowloadAndroidUrl = dowloadAndroidUrl;
	}

	public void setForceVerState(boolean forceVerState) {
		this.forceVerState = forceVerState;
	}

	public void setIsShowIos(boolean isShowIos) {
		this.isShowIos = isShowIos;
	}

	public void setVerState(boolean verState) {
		this.verState = verState;
	}

}
