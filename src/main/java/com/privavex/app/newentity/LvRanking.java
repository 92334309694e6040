/*
 * Plain data holder for one ranking entry: a star name, a love number, a love name and a URL, all
 * kept as strings with a getter and setter each.
 */
package com.privavex.app.newentity;

public class LvRanking {
	private String starName;
	private String loveNO;
	private String loveName;
	private String url;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getStarName() {
		return starName;
	}
	public void setStarName(String starName) {
		this.starName = starName;
	}
	public String getLoveNO() {
		return loveNO;
	}
	public void setLoveNO(String loveNO) {
		this.loveNO = loveNO;
	}
	public String getLoveName() {
		return loveName;
	}
	public void setLoveName(String loveName) {
		this.loveName = loveName;
	}
}
