/*
 * Generic response wrapper holding paging values, a payload of the caller's type T and a few extra
 * fields, all kept as given with plain accessors.
 */
package com.privavex.app.newentity;

/**
 * 用于封装基本的响应实体数据
 *
 * @param <T>
 */
public class ResponseResult<T> {
	/**
	 * numbers is a String here while pages and page are int; the int fields read 0 when never set.
	 */
	private String numbers;
	private int pages;
	private int page;
	private T datas;
	private String jsonName;
	private String specialPic;
	private int noUseNum;
	private int overUseNum;

	public T getDatas() {
		return datas;
	}

	public String getJsonName() {
		return jsonName;
	}

	public String getNumbers() {
		return numbers;
	}

	public int getPage() {
		return page;
	}

	public int getPages() {
		return pages;
	}

	public String getSpecialPic() {
		return specialPic;
	}

	public void setDatas(T datas) {
		this.datas = datas;
	}

	public void setJsonName(String jsonName) {
		this.jsonName = jsonName;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setSpecialPic(String specialPic) {
		this.specialPic = specialPic;
	}

	public int getNoUseNum() {
		return noUseNum;
	}

	public void setNoUseNum(int noUseNum) {
		this.noUseNum = noUseNum;
	}

	public int getOverUseNum() {
		return overUseNum;
	}

	public void setOverUseNum(int overUseNum) {
		this.overUseNum = overUseNum;
	}

	@Override
	public String toString() {
		// Only four of the eight fields are printed; jsonName, specialPic, noUseNum and overUseNum
		// never appear in this output.
		return "ResponseResult [numbers=" + numbers + ", pages=" + pages + ", page=" + page + ", datas=" + datas + "]";
	}

}
