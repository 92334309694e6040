/*
 * Loads the home screen data for a page and flattens it into one list of ResourseEntity items.
 * loadHomeData posts the page number and requires code "200" and state "1" in the reply. It then
 * passes the data object to parseHomeSections, gives the list to the callback, and offers the raw
 * reply to ResourceLoader for caching. parseHomeSections builds each entity through
 * ResourceFactory, so the list keeps the JSON order: banners first, then each section's header
 * followed by its items.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.resource.ResourceFactory;
import com.privavex.app.util.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataApi extends BaseTask {

	

	/**
	 * Throws JSONException when "homeAdvPics", "list", "jsonName" or "datas" is missing, because
	 * the required getters are used rather than the opt getters. loadHomeData's catch turns that
	 * into a network error.
	 */
	public static List<ResourseEntity> parseHomeSections(
			JSONObject jsonObject) throws JSONException {
		List<ResourseEntity> entities = new ArrayList<>();
		JSONArray array = jsonObject.getJSONArray("homeAdvPics");
		if (array.length() > 0) {
			// All banner pictures become a single entity, built from the whole array's JSON text
			// with no section name. An empty array adds nothing.
			ResourseEntity entity = ResourceFactory.create(99,
					99, array.toString(), null).getEntity();
			entities.add(entity);
		}
		array = jsonObject.getJSONArray("list");
		int sectionCount = array.length();
		if (array.length() > 0) {
			String jsonName = null;
			for (int i = 0; i < sectionCount; i++) {
				jsonName = array.getJSONObject(i).getString("jsonName");
				JSONArray sectionArray = array.getJSONObject(i).getJSONArray(
						"datas");
				// A section with no datas adds nothing, not even a header. Otherwise the header is
				// built from the first item's JSON. The loop below starts at index 0, so that item
				// is added again when its cataType is handled.
				if (sectionArray.length() > 0) {
					// section header entry
					ResourseEntity entity = ResourceFactory.create(
							100, 2,
							sectionArray.getString(0), jsonName).getEntity();
					entities.add(entity);
					for (int j = 0; j < sectionArray.length(); j++) {
						// cataType arrives as a string, and a non-numeric value throws
						// NumberFormatException, which loadHomeData's catch handles. Example:
						// datas with cataTypes "2", "7" and "4" yield the header plus two entries,
						// created with 3 and cataType 2 and 4.
						int cataType = Integer.parseInt(sectionArray
								.getJSONObject(j).getString("cataType"));
						// cataType selects the album layout; other types are skipped
						switch (cataType) {
						case 2:
							entity = ResourceFactory.create(
									3,
									2,
									sectionArray.getString(j), jsonName).getEntity();
							entities.add(entity);
							break;
						case 3:
							entity = ResourceFactory.create(
									3,
									3,
									sectionArray.getString(j), jsonName).getEntity();
							entities.add(entity);
							break;
						case 4:
							entity = ResourceFactory.create(
									3,
									4,
									sectionArray.getString(j), jsonName).getEntity();
							entities.add(entity);
							break;
						case 5:
							entity = ResourceFactory.create(
									3,
									5,
									sectionArray.getString(j), jsonName).getEntity();
							entities.add(entity);
							break;
						case 6:
							entity = ResourceFactory.create(
									3,
									6,
									sectionArray.getString(j), jsonName).getEntity();
							entities.add(entity);
							break;
						default:
							break;
						}
					}
				}
			}
		}
		return entities;
	}

	public void loadHomeData(final Context context,final String page,
			final ResultCallback callback) {
		HttpDatas requestParams = new HttpDatas();
		requestParams.unEncodePut("page", page);
		HttpRequest request = new HttpRequest();
		request.sendRequest(context,
				"http://api.videoapp.example:86/api.php?m=videos&c=index&a=homeData&appId=YOUR_APP_ID",
				tag, requestParams, new ResponseListener() {

			@Override
			public void onResponse(String tag, String response) {
				if (callback != null) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo.getString("code").equals("200")
								&& jo.getString("state").equals("1")) {
							jo = jo.getJSONObject("data");
							callback.onSuccess(tag, parseHomeSections(jo));
							// Caching runs only on the success path and only after the callback.
							// page must parse as an int at this point.
							ResourceLoader.cacheWhenFlagged(context, HomeDataApi.class.getSimpleName(),
									response, Integer.parseInt(page));
						} else {
							callback.onError(tag, jo.getString("msg"));
						}
					} catch (Exception e) {
						callback.onError(tag, "-1"
								+ context.getString(R.string.net_error));
					}
				}
			}

			@Override
			public void onError(String tag, String response) {
				callback.onError(tag, response);
			}
		});
	}
}
