/*
 * Resource that turns the data JSON into an instance of the given class with Gson; when the class
 * is null, the raw string itself is kept as the data.
 */
package com.privavex.app.resource;

import com.google.gson.Gson;

public class GenericResource extends Resource {

	public GenericResource(int showType, int dataType, String data, Object extra,Class<?> clazz) {
		super(showType, dataType, data, extra,clazz);
	}

	@Override
	public Object parse(String json, Class<?> clazz) {
		Gson gson = new Gson();
		Object info = null;
		if (clazz != null) {
			info = gson.fromJson(json, clazz);
		} else {
			info = json;
		}
		return info;
	}
}
