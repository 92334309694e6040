/*
 * Posts a user's feedback text and contact to the feedback endpoint and relays the outcome to a
 * HttpRequest.ResultCallback. The reply is decoded with Gson into an HttpResult, and success
 * requires both fields to match.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;

public class FeedbackApi extends BaseTask {

    public void submitFeedback(final Context context, String userSign, String fedBack, String contact,
                               final HttpRequest.ResultCallback callback) {
        HttpDatas map = new HttpDatas();
        // These fields are added with put, unlike the unEncodePut used by the other requests.
        map.put("userSign", userSign);
        map.put("fedBack", fedBack);
        map.put("contact", contact);
        new HttpRequest().post(context, "http://api.example:86/api.php?m=fedback&c=index&a=addFedback&appId=YOUR_APP_ID", tag, map, new HttpRequest.ResponseListener() {

            @Override
            public void onResponse(String method, String json) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                HttpResult result = gson
                        .fromJson(json, new com.google.gson.reflect.TypeToken<HttpResult>() {
                        }.getType());
                // Success needs code "200" and state "1" together. A reply with code "200" but
                // state "0" still goes to onError with the server's msg.
                if (result.getCode().equals("200") && result.getState().equals("1")) {
                    callback.onSuccess(method, result.getMsg());
                } else {
                    callback.onError(method, result.getMsg());
                }
            }

            @Override
            public void onError(String method, String errMsg) {
                // Transport errors are passed through unchanged, with the same method and message.
                callback.onError(method, errMsg);
            }
        });
    }
}
