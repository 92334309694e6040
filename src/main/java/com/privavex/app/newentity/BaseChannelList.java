/*
 * Base paging bean for an album listing: video count, total pages, current page and background
 * image. ChannelList overrides each of these accessors with its own fields.
 */
package com.privavex.app.newentity;

public class BaseChannelList {

	/**
	 * Numeric fields default to 0 and specialPic to null until set.
	 */
	private int numbers; // 专辑中视频数
	private int pages; // 总共的页数
	private int page; // 当前遍历的页
	private String specialPic; // 专辑背景图

	public int getNumbers() {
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

	public void setNumbers(int numbers) {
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

	@Override
	public String toString() {
		return "BaseChannelList [numbers=" + numbers + ", page=" + page
				+ ", pages=" + pages + ", specialPic=" + specialPic + "]";
	}
}
