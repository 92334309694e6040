package com.privavex.app.resource;

import com.privavex.app.newentity.PlaceEntity;
import com.b.a.f;
import com.b.a.c.a_2;

public class PlaceResource extends Resource {

	public PlaceResource(int showType, int dataType, String data,
			Object extra,Class<?> clazz) {
		super(showType, dataType, data, extra,clazz);
	}

	@Override
	public Object parse(String json, Class<?> clazz) {
		f gson = new f();
		// Parses into a single PlaceEntity. The clazz argument is ignored.
		return gson.a(json, new a_2<PlaceEntity>(){}.b());
	}

}
