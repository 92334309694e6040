/*
 * Base for the paged list responses, holding page number, page count and page size as plain ints
 * that default to 0. They are protected so subclasses can read them directly as well as through
 * the accessors.
 */
package com.privavex.app.response;

import java.io.Serializable;

public class PagedResponse implements Serializable {
	protected int pageNum;
	protected int pageCount;
	protected int pageSize;

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
