/*
 * Base for parsed resources: the constructor builds a ResourseEntity with the show and data types,
 * the result of the subclass's parse and any non-null extra.
 */
package com.privavex.app.resource;

import com.privavex.app.newentity.ResourseEntity;

public abstract class Resource {

	private ResourseEntity resourceEntity;

	public Resource(int showType, int dataType, String data, Object extra,
			Class<?> clazz) {
		if (resourceEntity == null) {
			resourceEntity = new ResourseEntity();
		}
		resourceEntity.setShowType(showType);
		resourceEntity.setDataType(dataType);
		// parse runs inside this super constructor, so a subclass's own fields are not yet set
		// when it is called.
		resourceEntity.setData(parse(data, clazz));
		if (extra != null) {
			resourceEntity.setOtherData(extra);
		}
	}

	public abstract Object parse(String json, Class<?> clazz);

	public ResourseEntity getEntity() {
		return this.resourceEntity;
	}

}
