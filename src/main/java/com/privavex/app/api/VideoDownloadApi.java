/*
 * Posts the user sign, cataId and video id to the video download endpoint through HttpRequest.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;

public class VideoDownloadApi extends BaseTask {

    public void requestVideoDownload(final Context context, String userSign, String cataId, String vId, final HttpRequest.ResultCallback callback) {
        HttpDatas map = new HttpDatas();
        // The three fields are added with unEncodePut, as in PlayerScreenApi, rather than with
        // put.
        map.unEncodePut("cataId", cataId);
        map.unEncodePut("vId", vId);
        map.unEncodePut("userSign", userSign);
        new HttpRequest().post(context, "http://api.example:86/api.php?m=users&c=index&a=videoDownLoad&appId=YOUR_APP_ID", tag, map, new HttpRequest.ResponseListener() {

            @Override
            public void onResponse(String method, String json) {
            }

            @Override
            public void onError(String method, String errMsg) {
            }
        });
    }
}
