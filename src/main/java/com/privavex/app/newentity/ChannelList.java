/*
 * Serializable album page that adds a list of video entries and a type label for the returned data
 * to BaseChannelList's paging values.
 */
package com.privavex.app.newentity;

import java.io.Serializable;
import java.util.List;

public class ChannelList extends BaseChannelList implements Serializable{
	private static final long serialVersionUID = 2016061710151L;
	/**
	 * These fields shadow the private ones of the same names in BaseChannelList. Every getter and
	 * setter is overridden to use these copies, so the base class copies are never written through
	 * them and stay at 0 or null.
	 */
	private int numbers; // 专辑中视频数
	private int pages; // 总共的页数
	private int page; // 当前遍历的页
	/**
	 * Entries are held as raw strings; nothing here parses or checks them.
	 */
	private List<String> datas; // 视频集合
	private String specialPic; // 专辑背景图
	private String jsonName; // 返回数据的类型标签

	public List<String> getDatas() {
		return datas;
	}

	public String getJsonName() {
		return jsonName;
	}

	@Override
	public int getNumbers() {
		return numbers;
	}

	@Override
	public int getPage() {
		return page;
	}

	@Override
	public int getPages() {
		return pages;
	}

	@Override
	public String getSpecialPic() {
		return specialPic;
	}

	public void setDatas(List<String> datas) {
		this.datas = datas;
	}

	public void setJsonName(String jsonName) {
		this.jsonName = jsonName;
	}

	@Override
	public void setNumbers(int numbers) {
		this.numbers = numbers;
	}

	@Override
	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public void setPages(int pages) {
		this.pages = pages;
	}

	@Override
	public void setSpecialPic(String specialPic) {
		this.specialPic = specialPic;
	}

	@Override
	public String toString() {
		// Unlike the base summary, this one also prints the full datas list and jsonName.
		return "ChannelList [numbers=" + numbers + ", pages=" + pages
				+ ", page=" + page + ", datas=" + datas + ", specialPic="
				+ specialPic + ", jsonName=" + jsonName + "]";
	}
}
