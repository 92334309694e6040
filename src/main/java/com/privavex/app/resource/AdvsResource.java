package com.privavex.app.resource;

import com.b.a.f;
import com.b.a.c.a_2;
import com.privavex.app.entity.Advs;

import java.util.List;

public class AdvsResource extends Resource {

	public AdvsResource(int showType, int dataType, String data,
			Object extra,Class<?> clazz) {
		super(showType, dataType, data, extra,clazz);
	}

	@Override
	public Object parse(String json, Class<?> clazz) {
		f gson = new f();
		// Parses into a List of Advs. The clazz argument is ignored, which is why the factory
		// passes null.
		return gson.a(json, new a_2<List<Advs>>(){}.b());
	}

}
