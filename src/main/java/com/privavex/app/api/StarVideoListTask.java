/*
 * Fetches one page of a star's videos from a given source and turns each entry into a
 * ResourseEntity. The constructor itself sends the request, so creating the object starts the
 * load. The listener checks state and hands the result of parseVideoList to the ResultCallback.
 * parseVideoList reads the paging fields once and shares them with every entity built from the
 * datas array.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.resource.ResourceFactory;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.BaseChannelList;
import com.privavex.app.newentity.ResourseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据对应明星id 和 来源 获取到明星视频列表
 *
 */

public class StarVideoListTask extends BaseTask {

    /**
     * 获取到明星视频接口
     */
    public static final String PLACE_VIDEO_LIST_URL = "http://api.example:86/api.php?m=videos&c=index&a=placeVideoList&appId=YOUR_APP_ID";

    public StarVideoListTask(final Context context, String sId, String placeId, String page, final HttpRequest.ResultCallback callback) {

        HttpDatas params = new HttpDatas();
        params.unEncodePut("sId", sId);
        params.unEncodePut("placeId", placeId);
        params.unEncodePut("page", page);
        new HttpRequest().execute(context, PLACE_VIDEO_LIST_URL, "StarVideoListTask", params, new HttpRequest.ResponseListener() {

            @Override
            public void onError(String taskId, String apiResultData) {
                callback.onError(taskId, apiResultData);
            }

            @Override
            public void onResponse(String taskId, String jsonStr) {
                if (callback != null) {
                    try {

                        JSONObject json = new JSONObject(jsonStr);
                        if (json.getString("state").equals("1")) {
                            // data must be an object holding datas. A missing datas array throws
                            // JSONException, which the catch reports as "-1" followed by the
                            // net_error text.
                            callback.onSuccess(taskId, parseVideoList(json.getJSONObject("data")));
                        } else {
                            callback.onError(taskId, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(taskId, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }

    private List<ResourseEntity> parseVideoList(JSONObject jsonObject) throws JSONException {
        List<ResourseEntity> resourseEntities = new ArrayList<>();
        BaseChannelList videoChannelList = new BaseChannelList();
        // numbers, page and pages each default to 1, so {"page":2,"pages":5} yields numbers 1,
        // page 2 and pages 5.
        videoChannelList.setNumbers(jsonObject.optInt("numbers", 1));
        videoChannelList.setPage(jsonObject.optInt("page", 1));
        videoChannelList.setPages(jsonObject.optInt("pages", 1));
        JSONArray jsonArray = jsonObject.getJSONArray("datas");
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is passed to ResourceFactory.create as a string together with the same
            // BaseChannelList, so all entities of one page share one paging object.
            ResourseEntity resourse = ResourceFactory.create(3, 2, jsonArray.getString(i), videoChannelList).getEntity();
            resourseEntities.add(resourse);
        }

        return resourseEntities;
    }
}
