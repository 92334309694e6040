/*
 * Asks the gifts endpoint for player-screen data for one video and passes the data's datas string
 * to a HttpRequest.ResultCallback. Errors come back as strings that prefix a code to the message.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerScreenApi extends BaseTask {

    public void requestPlayerScreen(final Context context, String vId, final HttpRequest.ResultCallback callback) {
        HttpDatas map = new HttpDatas();
        map.unEncodePut("vId", vId);
        new HttpRequest().post(context, "http://api.example:86/api.php?m=gifts&c=index&a=playerScreen&appId=YOUR_APP_ID", tag, map, new HttpRequest.ResponseListener() {

            @Override
            public void onResponse(String method, String json) {
                try {
                    LogUtil.printJson(json);
                    JSONObject jsonObject = new JSONObject(json);
                    // Only state "1" counts as success. Any other state reports "1000" joined
                    // directly to msg, so msg "fail" arrives as "1000fail".
                    if ("1".equals(jsonObject.optString("state"))) {
                        // A missing data key reads as an empty string and gives the no_data
                        // message. An object under data reads as its JSON text, which is not
                        // empty.
                        if (!jsonObject.optString("data").equals("")) {

                            // If data is present but not an object, getJSONObject throws a
                            // JSONException. That is reported as "-1" followed by the net_error
                            // text.
                            JSONObject data = jsonObject.getJSONObject("data");
                            // A missing datas key inside data hands onSuccess an empty string.
                            callback.onSuccess(method, data.optString("datas"));
                        } else {
                            callback.onError(method, context.getString(R.string.no_data));
                        }
                    } else {
                        callback.onError(method, "1000" + jsonObject.optString("msg"));
                    }

                } catch (JSONException e) {
                    callback.onError(method, "-1" + context.getString(R.string.net_error));
                }
            }

            @Override
            public void onError(String method, String errMsg) {
                // Transport errors pass through without a code prefix.
                callback.onError(method, errMsg);
            }
        });

    }
}
