/*
 * Resource whose data string is read as a JSON array into a List of Advs; the class argument is
 * ignored, since the element type is fixed by the TypeToken.
 */
package com.privavex.app.resource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.entity.Advs;

import java.util.List;

public class AdvsResource extends Resource {

	public AdvsResource(int showType, int dataType, String data,
			Object extra,Class<?> clazz) {
		super(showType, dataType, data, extra,clazz);
	}

	@Override
	public Object parse(String json, Class<?> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(json, new TypeToken<List<Advs>>(){}.getType());
	}

}
