/*
 * Fetches the user's download list by userSign and delivers the parsed ResponseResult of
 * MyCollectionVideo items to a ResultCallback. Transport errors pass through. A non-"1" state
 * sends the server msg, and any parse error sends "-1" plus the network error text.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.MyCollectionVideo;
import com.privavex.app.newentity.ResponseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VideoDownloadListTask extends BaseTask {

    public void fetchDownloadList(final Context context, String userSign, final ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.put("userSign", userSign);
        new HttpRequest().send(context, "http://api.example:86/api.php?m=videos&c=index&a=expDownloadList&appId=YOUR_APP_ID", tag, params, new ResponseListener() {
            @Override
            public void onError(String tag, String msg) {
                callback.onError(tag, msg);
            }

            @Override
            public void onResponse(String tag, String response) {
                try {
                    // The nested TypeToken makes Gson build the innermost list as
                    // MyCollectionVideo objects, not generic maps.
                    HttpResult<ResponseResult<List<MyCollectionVideo>>> result = new Gson().fromJson(response, new TypeToken<HttpResult<ResponseResult<List<MyCollectionVideo>>>>() {
                    }.getType());
                    // Only state is checked; code is not read. The whole ResponseResult, not just
                    // its list, is passed to onSuccess.
                    if (result.getState().equals("1")) {
                        ResponseResult<List<MyCollectionVideo>> data = result.getData();
                        callback.onSuccess(tag, data);
                    } else {
                        callback.onError(tag, result.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception, such as a body that is not JSON or a missing state, is
                    // reported as "-1" joined with the localized network error text.
                    callback.onError(tag, "-1" + context.getString(R.string.net_error));
                }
            }
        });
    }
}
