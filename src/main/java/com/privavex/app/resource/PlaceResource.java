/*
 * Resource whose data JSON is parsed into a PlaceEntity through a TypeToken; the class argument
 * passed in is ignored.
 */
package com.privavex.app.resource;

import com.privavex.app.newentity.PlaceEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PlaceResource extends Resource {

	public PlaceResource(int showType, int dataType, String data,
			Object extra,Class<?> clazz) {
		super(showType, dataType, data, extra,clazz);
	}

	@Override
	public Object parse(String json, Class<?> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(json, new TypeToken<PlaceEntity>(){}.getType());
	}

}
