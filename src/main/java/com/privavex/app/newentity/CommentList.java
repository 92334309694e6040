/*
 * Serializable page of comments: the total count, the page count, the current page and the
 * CommentEntity list for that page.
 */
package com.privavex.app.newentity;

import java.io.Serializable;
import java.util.List;

public class CommentList implements Serializable {
	/**
	 * Paging values are strings here, unlike the ints in BaseChannelList, so callers must parse
	 * them; for example Integer.parseInt on "2" gives 2, while non-numeric text or null throws.
	 */
	private String numbers;
	private String pages;
	private String page;
	private List<CommentEntity> datas;

	public List<CommentEntity> getDatas() {
		return datas;
	}

	public String getNumbers() {
		return numbers;
	}

	public String getPage() {
		return page;
	}

	public String getPages() {
		return pages;
	}

	public void setDatas(List<CommentEntity> datas) {
		this.datas = datas;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	@Override
	public String toString() {
		return "CommentList [numbers=" + numbers + ", pages=" + pages
				+ ", page=" + page + ", datas=" + datas + "]";
	}
}
