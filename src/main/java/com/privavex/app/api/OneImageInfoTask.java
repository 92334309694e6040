/*
 * Loads the images of an album for a video and category and hands a List<ImagesListItem> to a
 * ResultCallback. org.json reads state and msg from the reply, while Gson turns the data field
 * into the list. State "1" delivers the list, and any other state delivers msg as an error.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ImagesListItem;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取图集详情
 *
 */
public class OneImageInfoTask extends BaseTask {

    /**
     * 获取图集详情
     */
    public static final String ONE_IMAGE_INFO_URL = "http://api.example:86/api.php?m=videos&c=index&a=onePicDetail&appId=YOUR_APP_ID";

    /**
     * 请求数据
     */
    public void loadOneImageInfo(final Context context, String vId, String cataId, final HttpRequest.ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("vId", vId);
        params.unEncodePut("cataId", cataId);
        new HttpRequest().execute(context, ONE_IMAGE_INFO_URL, "OneImageinfoTask", params, new HttpRequest.ResponseListener() {

            @Override
            public void onError(String taskId, String apiResultData) {
                callback.onError(taskId, apiResultData);
            }

            @Override
            public void onResponse(String taskId, String jsonStr) {
                if (callback != null) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // data is read and parsed before state is checked, so every reply, failing
                        // ones too, needs a data field Gson can read as a list. Otherwise the
                        // catch reports the generic error instead of msg.
                        List<ImagesListItem> imagesListItems = new com.google.gson.Gson().fromJson(json.getString("data"), new com.google.gson.reflect.TypeToken<List<ImagesListItem>>() {
                        }.getType());
                        if (json.getString("state").equals("1")) {
                            callback.onSuccess(taskId, imagesListItems);
                        } else {
                            callback.onError(taskId, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The generic error is "-1" followed by the net_error text.
                        callback.onError(taskId, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }
}
