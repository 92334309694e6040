/*
 * Serializable bean describing one advertisement: front and back loading images, name, video
 * address, display type, link and logo URL.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

public class AdvsEntity implements Serializable {
	/**
	 * A fixed serial id keeps earlier serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 2016062518471L;
	/**
	 * Every field starts as an empty string, so a fresh instance returns "" rather than null until
	 * a setter stores another value, which may itself be null.
	 */
	private String advPicFront = "";   //前面的加载图片
	private String advPicFoot = "";      //后面的加载图片
	private String advName = "";      
	private String advVideoUrl = "";   //广告视频地址
	private String advType = "";    //广告显示方式
	private String links = "";      //广告链接
	private String advLogo = "";    //广告LOGO连接
	public String getAdvLogo() {
		return advLogo;
	}

	public String getAdvName() {
		return advName;
	}
	public String getAdvPicFoot() {
		return advPicFoot;
	}
	
	public String getAdvPicFront() {
		return advPicFront;
	}
	
	public String getAdvType() {
		return advType;
	}
	
	public String getAdvVideoUrl() {
		return advVideoUrl;
	}

	public String getLinks() {
		return links;
	}

	public void setAdvLogo(String advLogo) {
		this.advLogo = advLogo;
	}

	public void setAdvName(String advName) {
		this.advName = advName;
	}

	public void setAdvPicFoot(String advPicFoot) {
		this.advPicFoot = advPicFoot;
	}

	public void setAdvPicFront(String advPicFront) {
		this.advPicFront = advPicFront;
	}

	public void setAdvType(String advType) {
		this.advType = advType;
	}

	public void setAdvVideoUrl(String advVideoUrl) {
		this.advVideoUrl = advVideoUrl;
	}

	public void setLinks(String links) {
		this.links = links;
	}

	@Override
	public String toString() {
		// The summary omits links and advLogo, so two ads differing only in those print
		// identically.
		return "AdvsEntity [advPicFront=" + advPicFront + ", advPicFoot="
				+ advPicFoot + ", advName=" + advName + ", advVideoUrl="
				+ advVideoUrl + ", advType=" + advType + "]";
	}
}
