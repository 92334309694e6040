/*
 * Pairs a list of Strings with a name and an int type code; it is Serializable and carries no
 * logic beyond its accessors.
 */
package com.privavex.app.newentity;

import java.io.Serializable;
import java.util.List;

public class StarColumnEntity implements Serializable {
	private List<String> datas;
	private String jsonName;
	private int jsonType;

	private static final long serialVersionUID = 2016061420362L;

	public List<String> getDatas() {
		return datas;
	}

	public String getJsonName() {
		return jsonName;
	}

	public int getJsonType() {
		return jsonType;
	}

	public void setDatas(List<String> datas) {
		this.datas = datas;
	}

	public void setJsonName(String jsonName) {
		this.jsonName = jsonName;
	}

	public void setJsonType(int jsonType) {
		this.jsonType = jsonType;
	}

	@Override
	public String toString() {
		// The printed label reads StarResourse, not the class name, so look for that text in log
		// output.
		return "StarResourse [datas=" + datas + ", jsonName=" + jsonName + ", jsonType=" + jsonType + "]";
	}

}
