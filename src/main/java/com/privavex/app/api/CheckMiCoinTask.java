/*
 * Asks the server for a user's micoin value by userSign and reports it as a string through a
 * ResultCallback. Transport errors pass through unchanged, server refusals pass on the msg, and
 * any parse problem gets one fixed message.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;

import org.json.JSONObject;

public class CheckMiCoinTask extends BaseTask {

    public static final String checkMiCoinUrl = "http://api.example:86/api.php?m=users&c=index&a=checkmicoin&appId=YOUR_APP_ID";

    public void checkMiCoin(Context context, String userSign, final ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("userSign", userSign);
        new HttpRequest().send(context, checkMiCoinUrl, "CheckUserMiCoinTask", params, new ResponseListener() {
            @Override
            public void onError(String tag, String msg) {
                callback.onError(tag, msg);
            }

            @Override
            public void onResponse(String tag, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("state").equals("1")) {
                        // Only the first object in the data array is read. An empty array or a
                        // missing micoin throws and lands in the catch below.
                        JSONObject data = json.getJSONArray("data").getJSONObject(0);
                        callback.onSuccess(tag, (Object) data.getString("micoin"));
                    } else {
                        callback.onError(tag, json.getString("msg"));
                    }
                } catch (Exception e) {
                    // Every failure caught here, including a missing state or a body that is not
                    // JSON, is reported with this one fixed text instead of the server message.
                    callback.onError(tag, "网络异常");
                }
            }
        });
    }
}
