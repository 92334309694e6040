/*
 * Holds a star's summary as seven String fields with plain accessors and no validation.
 */
package com.privavex.app.newentity;

public class Star {
	private String starId;
	private String starName;
	/**
	 * miniHitCount and funcsCount are Strings here but int in StarBaseInfoEntity, so moving a
	 * value between the two needs parsing and a rule for null or non-numeric text.
	 */
	private String miniHitCount;
	private String addTime;
	private String funcsCount;
	private String headImg;
	private String listShow;

	public String getAddTime() {
		return addTime;
	}

	public String getFuncsCount() {
		return funcsCount;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getMiniHitCount() {
		return miniHitCount;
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

	public void setFuncsCount(String funcsCount) {
		this.funcsCount = funcsCount;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setMiniHitCount(String miniHitCount) {
		this.miniHitCount = miniHitCount;
	}

	public void setStarId(String starId) {
		this.starId = starId;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public String getListShow() {
		return listShow;
	}

	public void setListShow(String listShow) {
		this.listShow = listShow;
	}

	@Override
	public String toString() {
		// listShow is left out of this string, so it never shows in printed or logged output.
		return "Star [starId=" + starId + ", starName=" + starName + ", miniHitCount=" + miniHitCount + ", addTime="
				+ addTime + ", funcsCount=" + funcsCount + ", headImg=" + headImg + "]";
	}

}
