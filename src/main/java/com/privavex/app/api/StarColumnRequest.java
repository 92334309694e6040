/*
 * Loads a star column or a place column and flattens the server's nested sections into one list of
 * ResourseEntity items built by ResourceFactory. Both loaders send sId, plus userSign when it is
 * non-empty, accept the reply only when state is the string 1, and pass the flattened list to
 * onSuccess. loadStarColumn also caches the raw reply through ResourceLoader; loadStarOrPlaces
 * picks endpoint and parser from isStar and does not cache. The two parsers walk the same
 * data.list / datas shape and differ only in the item kinds they request from the factory.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.newentity.StarColumnEntity;
import com.privavex.app.resource.ResourceFactory;
import com.privavex.app.util.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星专栏任务
 */
public class StarColumnRequest extends BaseTask {

    /**
     * The cache key is the simple class name joined to starId; for example, id 42 gives
     * StarColumnRequest42, so each star keeps its own cached reply.
     */
    public void loadStarColumn(final Context context, final String starId, String userSign,
                               final HttpRequest.ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("sId", starId);
        if (userSign != null && !userSign.equals("")) {
            params.unEncodePut("userSign", userSign);
        }
        new HttpRequest().request(context, STAR_ONE_URL, "GetStarColumnInfoTask", params,
                new HttpRequest.ResponseListener() {

                    @Override
                    public void onError(String t, String m) {
                        callback.onError(t, m);
                    }

                    @Override
                    public void onResponse(String t, String response) {
                        if (callback != null) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                if (jo.getString("state").equals("1")) {
                                    List<ResourseEntity> list = parseStarList(jo);
                                    // The reply is cached after onSuccess returns. A callback that
                                    // throws therefore skips the cache, and the catch below
                                    // reports it as the generic error.
                                    callback.onSuccess(t, list);
                                    ResourceLoader.cacheResource(context,
                                            StarColumnRequest.class.getSimpleName() + starId,
                                            response);
                                } else {
                                    callback.onError(t, jo.getString("msg"));
                                }
                            } catch (Exception e) {
                                // JSON errors and exceptions thrown by the factory or by the
                                // callback all end here, reported with a fixed literal text rather
                                // than the localized string.
                                callback.onError(t, "网络异常");
                            }
                        }
                    }
                });
    }

    /**
     * 明星专栏接口
     */
    public static final String STAR_ONE_URL = "http://api.service.example:86/api.php?m=stars&c=index&a=starOne&appId=YOUR_APP_ID";
    /**
     * 场所专栏接口
     */
    public static final String PLACE_LIST_URL = "http://api.service.example:86/api.php?m=catas&c=index&a=placeList&appId=YOUR_APP_ID";

    /**
     * 明星和场所专栏
     *
     * @param isStar 明星专栏还是场所专栏
     */
    public void loadStarOrPlaces(final Context context, final boolean isStar, String starId, String userSign,
                                 final HttpRequest.ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("sId", starId);
        if (userSign != null && !userSign.equals("")) {
            params.unEncodePut("userSign", userSign);
        }
        // The tag is the same for both kinds, so star and place replies cannot be told apart by
        // tag.
        new HttpRequest().request(context, isStar ? STAR_ONE_URL : PLACE_LIST_URL, "GetStarColumnInfoTask", params,
                new HttpRequest.ResponseListener() {

                    @Override
                    public void onError(String t, String m) {
                        callback.onError(t, m);
                    }

                    @Override
                    public void onResponse(String t, String response) {
                        if (callback != null) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                if (jo.getString("state").equals("1")) {
                                    List<ResourseEntity> list = isStar?parseStarList(jo):parsePlaceList(jo);
                                    callback.onSuccess(t, list);

                                } else {
                                    callback.onError(t, jo.getString("msg"));
                                }
                            } catch (Exception e) {
                                callback.onError(t, "网络异常");
                            }
                        }
                    }
                });
    }


    /**
     * Each entry of data.list is a section with jsonName, jsonType and a datas array. A section of
     * jsonType 1 contributes only its first datas item, as kind 1. Other sections contribute every
     * datas item as kind 102, and all items of one section share a StarColumnEntity holding that
     * section's name and type.
     */
    private List<ResourseEntity> parsePlaceList(JSONObject jo)
            throws JSONException {
        JSONObject data = jo.getJSONObject("data");
        JSONArray array = data.getJSONArray("list");
        int len = array.length();
        // An empty data.list yields null rather than an empty list, and the loaders pass that null
        // straight to onSuccess.
        if (len <= 0)
            return null;
        List<ResourseEntity> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            JSONObject obj = array.getJSONObject(i);
            JSONArray array2 = obj.getJSONArray("datas");
            int len2 = array2.length();
            // A section with an empty datas array ends the walk and returns the items gathered so
            // far, so later sections are not read.
            if (len2 == 0) {
                return list;
            }
            StarColumnEntity entity = new StarColumnEntity();
            int jsonType = obj.getInt("jsonType");
            entity.setJsonName(obj.getString("jsonName"));
            entity.setJsonType(jsonType);
            if(jsonType != 1){
                for (int j = 0; j < len2; j++) {
                    list.add(ResourceFactory.create(102, jsonType,
                            array2.get(j).toString(), entity).getEntity());
                }
            }else{
                list.add(ResourceFactory.create(1,
                        jsonType, array2.get(0).toString() , entity).getEntity());
            }

        }
        return list;
    }

    /**
     * Same walk as parsePlaceList, but a non-1 section first adds its first datas item as kind 2
     * and then every datas item as kind 3. The first item therefore appears twice; for example, a
     * section with three items yields four entities.
     */
    public static List<ResourseEntity> parseStarList(JSONObject jo)
            throws JSONException {
        JSONObject data = jo.getJSONObject("data");
        JSONArray array = data.getJSONArray("list");
        int len = array.length();
        if (len <= 0)
            return null;
        List<ResourseEntity> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            JSONObject obj = array.getJSONObject(i);
            JSONArray array2 = obj.getJSONArray("datas");
            int len2 = array2.length();
            if (len2 == 0) {
                return list;
            }
            StarColumnEntity entity = new StarColumnEntity();
            int jsonType = obj.getInt("jsonType");
            entity.setJsonName(obj.getString("jsonName"));
            entity.setJsonType(jsonType);
            if(jsonType != 1){
                list.add(ResourceFactory.create(2,
                        jsonType, array2.get(0).toString(), entity).getEntity());
                for (int j = 0; j < len2; j++) {
                    list.add(ResourceFactory.create(3,
                            jsonType, array2.get(j).toString(), entity).getEntity());
                }
            }else{
                list.add(ResourceFactory.create(1,
                        jsonType, array2.get(0).toString() , entity).getEntity());
            }

        }
        return list;
    }

}
