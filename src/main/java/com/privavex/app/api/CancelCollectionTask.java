/*
 * Removes a video from a collection category by sending vId and cataId to the collectionCancel
 * action and mapping the Gson-parsed HttpResult onto a ResultCallback. Transport errors are passed
 * straight through with their tag and message.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.HttpResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CancelCollectionTask extends BaseTask {

    public void cancelCollection(Context context, String vId, String cataId, final ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("vId", vId);
        params.unEncodePut("cataId", cataId);
        new HttpRequest().send(context, "http://api.example:86/api.php?m=videos&c=index&a=collectionCancel&appId=YOUR_APP_ID", tag, params, new ResponseListener() {
            @Override
            public void onError(String tag, String msg) {
                callback.onError(tag, msg);
            }

            @Override
            public void onResponse(String tag, String response) {
                try {
                    // The reply is parsed into a raw HttpResult, so only its code, state and msg
                    // are read here.
                    HttpResult hr = new Gson().fromJson(response, new TypeToken<HttpResult>() {
                    }.getType());
                    // Success needs code "200" and a state ending in "1". The server msg then goes
                    // to onSuccess as the result object; otherwise the same msg goes to onError.
                    if (hr.getCode().equals("200") && hr.getState().endsWith("1")) {
                        callback.onSuccess(tag, (Object) hr.getMsg());
                    } else {
                        callback.onError(tag, hr.getMsg());
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
