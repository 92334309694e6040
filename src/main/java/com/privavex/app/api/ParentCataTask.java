/*
 * Fetches the top-level categories with no request parameters and hands them to a ResultCallback
 * as a list of Channel. Transport errors pass through unchanged. The reply is judged by its state
 * and data fields, and nothing is cached.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.Channel;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentCataTask extends BaseTask {


    public void fetchParentCata(final Context context, final String objectKey, final ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        new HttpRequest().send(context, "http://api.example:86/api.php?m=catas&c=index&a=getParentCata&appId=YOUR_APP_ID", tag, params, new ResponseListener() {
            @Override
            public void onError(String tag, String msg) {
                callback.onError(tag, msg);
            }

            @Override
            public void onResponse(String tag, String response) {
                // With a null callback the reply is ignored entirely.
                if (null != callback) {
                    try {
                        LogUtil.log(response);
                        JSONObject json = new JSONObject(response);
                        // optString returns "" for absent keys, so a missing state counts as a
                        // refusal, and a missing or empty data gives the localized no_data
                        // message.
                        if ("1".equals(json.optString("state"))) {
                            if (!json.optString("data").equals("")) {
                                String data = json.optString("data");
                                // Gson parses the data text into a list of Channel.
                                List<Channel> channels = new Gson().fromJson(data, new TypeToken<List<Channel>>() {
                                }.getType());
                                callback.onSuccess(tag, channels);
                            } else {
                                callback.onError(tag, context.getString(R.string.no_data));
                            }
                        } else {
                            // The code and text are joined into one string: msg "off" is reported
                            // as "1000off".
                            callback.onError(tag, "1000" + json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught, and it is reported as "-1" followed by the
                        // localized network error text.
                        callback.onError(tag, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }
}
