/*
 * Fetches the child categories of a parent id as a list of Channel and keeps the raw data string
 * for later reads. On success, fetchCataByPId hands the data payload to ResourceLoader.
 * loadCachedCataByPId reads a stored value back through PrefsHelper. Both build their key as
 * pidKey plus the parent id.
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
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.ResourceLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CataByPIdTask extends BaseTask {

    /**
     * Key prefix shared by the write and the read: with pId "12" the key is "pid12".
     */
    private static final String pidKey = "pid";

    public void fetchCataByPId(final Context context, final String cacheId, final String pId, final ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.put("pId", pId);
        new HttpRequest().send(context, "http://api.example:86/api.php?m=catas&c=index&a=getCataByPId&appId=YOUR_APP_ID", tag, params, new ResponseListener() {
            @Override
            public void onError(String tag, String msg) {
                callback.onError(tag, msg);
            }

            @Override
            public void onResponse(String tag, String response) {
                // With a null callback the reply is neither parsed nor cached.
                if (null != callback) {
                    try {
                        LogUtil.log(response);
                        JSONObject json = new JSONObject(response);
                        // optString yields "" for a missing key. A missing state therefore counts
                        // as a refusal, and a missing or empty data gives the no_data message.
                        if ("1".equals(json.optString("state"))) {
                            if (!json.optString("data").equals("")) {
                                String data = json.optString("data");
                                List<Channel> channels = new Gson().fromJson(data, new TypeToken<List<Channel>>() {
                                }.getType());
                                // The callback runs before the payload is handed to the cache, so
                                // code that reads the cache from inside onSuccess may not yet see
                                // this data.
                                callback.onSuccess(tag, channels);
                                ResourceLoader.cacheResource(context, pidKey + pId, data);
                            } else {
                                callback.onError(tag, context.getString(R.string.no_data));
                            }
                        } else {
                            // Refusals pack a code and text into one string: msg "bad id" becomes
                            // "1000bad id".
                            callback.onError(tag, "1000" + json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(tag, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }


    public static List<Channel> loadCachedCataByPId(Context context, String pId) {
        // An empty string is the default when nothing is stored. Gson turns an empty string into
        // null, so with no cache the caller gets null rather than an empty list.
        String data = (String) PrefsHelper.getPreference(context, pidKey + pId, "");
        List<Channel> channels = new Gson().fromJson(data, new TypeToken<List<Channel>>() {
        }.getType());
        return channels;
    }
}
