/*
 * Wraps one item of mixed content: an untyped payload, two int codes and a second untyped payload,
 * serializable and printable through toString.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

/**
 * 首页各部分实体 通用实体类
 */
public class ResourseEntity implements Serializable {
	private static final long serialVersionUID = 2016061512191L;
	/**
	 * data and otherData are Object, so readers must cast them to the type they expect, and a
	 * wrong guess fails only at run time with ClassCastException.
	 */
	private Object data;
	/**
	 * An unset code reads as 0.
	 */
	private int dataType;
	private int showType;
	private Object otherData;

	public Object getData() {
		return data;
	}

	public int getDataType() {
		return dataType;
	}

	public Object getOtherData() {
		return otherData;
	}

	public int getShowType() {
		return showType;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setOtherData(Object otherData) {
		this.otherData = otherData;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	@Override
	public String toString() {
		return "ResourseEntity [data=" + data + ", dataType=" + dataType + ", showType=" + showType + ", otherData="
				+ otherData + "]";
	}

}
