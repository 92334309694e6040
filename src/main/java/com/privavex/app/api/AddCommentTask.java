/*
 * Posts a comment with the user's userSign for a video and category, and reports the server's
 * verdict to a ResultCallback. The four fields go into HttpDatas and HttpRequest sends them. The
 * anonymous listener then reads the JSON reply: state "1" gives onSuccess with msg, and any other
 * state gives onError with msg.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;

import org.json.JSONObject;

/**
 * 添加评论
 *
 */
public class AddCommentTask extends BaseTask {

    /**
     * 添加评论
     */
    public static final String ADD_COMMENT_URL = "http://api.example:86/api.php?m=comments&c=index&a=addComment&appId=YOUR_APP_ID";


    /**
     * 请求数据
     */
    public void addComment(final Context context, String vId, String cataId, String userSign, String content, final HttpRequest.ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("vId", vId);
        params.unEncodePut("cataId", cataId);
        params.unEncodePut("userSign", userSign);
        params.unEncodePut("content", content);

        // TAG is the runtime simple class name that BaseTask sets, here "AddCommentTask", which is
        // the same value cancel() hands to cancelTag.
        new HttpRequest().execute(context, ADD_COMMENT_URL, TAG, params, new HttpRequest.ResponseListener() {

            @Override
            public void onError(String taskId, String apiResultData) {
                callback.onError(taskId, apiResultData);
            }

            @Override
            public void onResponse(String taskId, String jsonStr) {
                if (callback != null) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // A reply without state or msg throws JSONException here, and the catch
                        // below reports it as the generic error.
                        if (json.getString("state").equals("1")) {
                            callback.onSuccess(taskId, json.getString("msg"));
                        } else {
                            callback.onError(taskId, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The generic error text is "-1" followed by the localized net_error
                        // string, delivered through the same onError path as server failures.
                        callback.onError(taskId, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }

}
