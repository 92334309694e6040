/*
 * Holds a star's base profile: ids, names and share data as Strings and two counters as int, each
 * stored and returned unchanged by its accessor.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

/**
 * 用于封装明星的基本信息数据
 */
public class StarBaseInfoEntity implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2016061514021L;
	private String starId;
	private String starName;
	/**
	 * The two counters are int, so an unset count reads as 0 rather than null and cannot be told
	 * apart from a real zero.
	 */
	private int miniHitCount;
	private String addTime;
	private int funcsCount;
	private String specialPic;
	private String shareUrl;
	/**
	 * concernState is a String with no fixed set of values enforced here; any text is accepted.
	 */
	private String concernState;

	public String getAddTime() {
		return addTime;
	}

	public String getConcernState() {
		return concernState;
	}

	public int getFuncsCount() {
		return funcsCount;
	}

	public int getMiniHitCount() {
		return miniHitCount;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getSpecialPic() {
		return specialPic;
	}

	public String getStarId() {
		return starId;
	}

	public String getStarName() {
		return starName;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setConcernState(String concernState) {
		this.concernState = concernState;
	}

	public void setFuncsCount(int funcsCount) {
		this.funcsCount = funcsCount;
	}

	public void setMiniHitCount(int miniHitCount) {
		this.miniHitCount = miniHitCount;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setSpecialPic(String specialPic) {
		this.specialPic = specialPic;
	}

	public void setStarId(String starId) {
		this.starId = starId;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	@Override
	public String toString() {
		return "StarBaseInfoEntity [starId=" + starId + ", starName=" + starName + ", miniHitCount=" + miniHitCount
				+ ", addTime=" + addTime + ", funcsCount=" + funcsCount + ", specialPic=" + specialPic + ", shareUrl="
				+ shareUrl + ", concernState=" + concernState + "]";
	}

}
