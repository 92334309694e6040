/*
 * Carries one prepaid record as eight String fields with plain getters and setters; no method
 * checks, converts or links any value to another.
 */
package com.privavex.app.newentity;

public class Prepaid {
	private String giftName;
	/**
	 * The accessors keep this spelling, getUpdataTime and setUpdataTime, so code looking for an
	 * update-time property must use this name.
	 */
	private String updataTime;
	private String state;
	private String money;
	private String createDate;
	/**
	 * The three format fields are stored separately; nothing here derives them from createDate or
	 * from one another, so whoever fills one must fill the others.
	 */
	private String dataFormat;
	private String dataMonthFormat;
	private String dataIntMonthFormat;

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getUpdataTime() {
		return updataTime;
	}

	public void setUpdataTime(String updataTime) {
		this.updataTime = updataTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getDataMonthFormat() {
		return dataMonthFormat;
	}

	public void setDataMonthFormat(String dataMonthFormat) {
		this.dataMonthFormat = dataMonthFormat;
	}

	public String getDataIntMonthFormat() {
		return dataIntMonthFormat;
	}

	public void setDataIntMonthFormat(String dataIntMonthFormat) {
		this.dataIntMonthFormat = dataIntMonthFormat;
	}
}
