/*
 * Checks for a newer app version by calling the checkVer action without parameters. The
 * Gson-parsed Version goes to a ResultCallback when the reply reports code "200" and state "1";
 * otherwise the server msg goes to onError.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.Version;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CheckVersionTask extends BaseTask {

    public void checkVersion(Context context, ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        // The parameter set is empty, so unlike the by-code check no v value is sent to the same
        // action.
        new HttpRequest().send(context, "http://api.example:86/api.php?m=sys&c=index&a=checkVer&appId=YOUR_APP_ID", tag, params, new ResponseListener() {
            @Override
            public void onError(String tag, String msg) {
                callback.onError(tag, msg);
            }

            @Override
            public void onResponse(String tag, String response) {
                // The TypeToken gives Gson the generic type, so data is filled in as a Version
                // object.
                HttpResult<Version> hr = new Gson().fromJson(response, new TypeToken<HttpResult<Version>>() {
                }.getType());
                // Both conditions are required, so a reply with code "200" but another state is
                // reported as an error carrying the server msg.
                if (hr.getCode().equals("200") && hr.getState().equals("1")) {
                    Version v = hr.getData();
                    callback.onSuccess(tag, v);
                } else {
                    callback.onError(tag, hr.getMsg());
                }
            }
        });
    }
}
