/*
 * Uploads one image file for a user as a multipart request and turns the JSON reply into a
 * callback result. The user sign and type go in as form fields, and the file is attached under the
 * part name fileData. The reply is read with Gson as HttpResult<String>, and only a code of 200
 * together with a state of 1 counts as success, which hands the data string to onSuccess.
 */
package com.privavex.app.api;

import android.content.Context;
import android.util.Pair;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;

import java.io.File;

/**
 * 头像上传
 */
public class AvatarUploadRequest {
    /**
     * The tag is passed through to the upload so the listener's t argument can tell replies apart.
     * callback must be non-null, since every path calls it without a check.
     */
    public void uploadImage(final Context context, String userSign, String tag, String type, File file,
                            final HttpRequest.ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.put("userSign", userSign);
        params.put("type", type);

        //组装对象
        Pair<String, File> pair = new Pair<String, File>("fileData", file);

        new HttpRequest().upload(context, "Http://pics.service.example:85/index.php?appId=YOUR_APP_ID", tag, params, pair,
                new HttpRequest.ResponseListener() {

                    @Override
                    public void onError(String t, String m) {
                        callback.onError(t, m);
                    }

                    @Override
                    public void onResponse(String t, String response) {
                        try {
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            //Json的解析类对象
                            HttpResult<String> httpResult = (HttpResult<String>)
                                    gson.fromJson(response, new com.google.gson.reflect.TypeToken<HttpResult<String>>() {
                                    }.getType());
                            //States:1 -> Success
                            if (httpResult.getCode().equals("200") && httpResult.getState().equals("1")) {
                                callback.onSuccess(t, httpResult.getData());
                            } else {
                                callback.onError(t, httpResult.getMsg());
                            }
                        } catch (Exception e) {
                            // Any parse failure ends here, reported as -1 followed by the net
                            // error text. This includes a null httpResult from an empty body and a
                            // missing code or state.
                            callback.onError(t, "-1" + context.getString(R.string.net_error));
                        }
                    }
                });
    }
}
