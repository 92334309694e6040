package com.privavex.app.resource;

import com.b.a.f;

public class GenericResource extends Resource {

	public GenericResource(int showType, int dataType, String data, Object extra,Class<?> clazz) {
		super(showType, dataType, data, extra,clazz);
	}

	@Override
	public Object parse(String json, Class<?> clazz) {
		f gson = new f();
		Object info = null;
		// Without a class the JSON string is returned unparsed.
		if (clazz != null) {
			info = gson.a(json, clazz);
		} else {
			info = json;
		}
		return info;
	}
}
