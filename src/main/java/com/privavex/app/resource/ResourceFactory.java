/*
 * Picks the Resource subclass and target class for a show type and data type, then builds the
 * resource, which parses the data at once. The show type is checked first. Only show types without
 * a case of their own fall through to a choice by data type. Pairs that match neither switch give
 * null, so callers must check the result.
 */
package com.privavex.app.resource;

import com.privavex.app.newentity.Html5Info;
import com.privavex.app.newentity.ImagesInfo;
import com.privavex.app.newentity.LinkInfo;
import com.privavex.app.newentity.MixDataInfo;
import com.privavex.app.newentity.PlaceEntity;
import com.privavex.app.newentity.StarBaseInfoEntity;
import com.privavex.app.newentity.VideoInfo;

public abstract class ResourceFactory {

	public static final int SHOW_STAR_BASE = 1;
	public static final int SHOW_TYPE_2 = 2;
	public static final int SHOW_TYPE_3 = 3;
	public static final int SHOW_TYPE_4 = 4;
	public static final int SHOW_OTHER = 99;
	public static final int SHOW_VIDEO = 100;
	public static final int SHOW_TYPE_101 = 101;
	public static final int SHOW_PLACE = 102;

	public static final int DATA_VIDEO = 2;
	public static final int DATA_MIX = 3;
	public static final int DATA_IMAGES = 4;
	public static final int DATA_HTML5 = 5;
	public static final int DATA_LINK = 6;
	public static final int DATA_TYPE_7 = 7;
	public static final int DATA_NONE = 99;

	public static Resource create(int showType, int dataType, String data,
			Object extra) {
		Resource resource = null;
		// The show type wins when it has its own case: create(100, 5, ...) parses as VideoInfo
		// even though 5 is the HTML5 data type.
		switch (showType) {
		case SHOW_TYPE_4:
			// A null class makes GenericResource keep the data as the raw JSON string.
			resource = new GenericResource(showType, dataType, data, extra,
					null);
			break;
		case SHOW_VIDEO:
			resource = new GenericResource(showType, dataType, data, extra,
					VideoInfo.class);
			break;
		case SHOW_PLACE:
			resource = new PlaceResource(showType, dataType, data, extra,
					PlaceEntity.class);
			break;
		case SHOW_OTHER:
			// This show type always yields a List of Advs, whatever the data type is.
			resource = new AdvsResource(showType, dataType, data, extra, null);
			break;
		case SHOW_STAR_BASE:
			resource = new GenericResource(showType, dataType, data, extra,
					StarBaseInfoEntity.class);
			break;
		default:
			// other show types are resolved by their data type
			switch (dataType) {
			case DATA_VIDEO:
				resource = new GenericResource(showType, dataType, data, extra,
						VideoInfo.class);
				break;
			case DATA_HTML5:
				resource = new GenericResource(showType, dataType, data, extra,
						Html5Info.class);
				break;
			case DATA_LINK:
				resource = new GenericResource(showType, dataType, data, extra,
						LinkInfo.class);
				break;
			case DATA_MIX:
				resource = new GenericResource(showType, dataType, data, extra,
						MixDataInfo.class);
				break;
			case DATA_IMAGES:
				resource = new GenericResource(showType, dataType, data, extra,
						ImagesInfo.class);
				break;
			// Unmatched data types, including DATA_TYPE_7 and DATA_NONE, leave resource null;
			// create(2, 7, ...) returns null.
			default:
				break;
			}
			break;
		}
		return resource;
	}

}
