/*
 * Holds one page of videos, with the page number, page count and total count as int and the page's
 * VideoInfo list, with no check that these agree.
 */
package com.privavex.app.newentity;

import java.util.List;

/**
 * 分页显示 -当前页数 页数 总数 数据
 */
public class VideoListEntity {

	/**
	 * All three ints read 0 until set and datas stays null, so an unfilled page looks empty rather
	 * than failing.
	 */
	private int numbers;

	private int page;

	private int pages;

	private List<VideoInfo> datas;

	public List<VideoInfo> getDatas() {
		return datas;
	}

	public int getNumbers() {
		return numbers;
	}

	public int getPage() {
		return page;
	}

	public int getPages() {
		return pages;
	}

	public void setDatas(List<VideoInfo> datas) {
		this.datas = datas;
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

	@Override
	public String toString() {
		return "VideoListEntity [numbers=" + numbers + ", page=" + page + ", pages=" + pages + ", datas=" + datas + "]";
	}

}
