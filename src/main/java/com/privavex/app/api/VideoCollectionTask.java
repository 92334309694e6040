/*
 * Wraps two HTTP calls to the api.php endpoint and reports each outcome through a ResultCallback.
 * fetchBuyList sends a user sign and page number and hands back the parsed purchase records.
 * cancelCollection joins several collected videos into comma-separated id lists and sends them in
 * one request. Both treat a reply as successful only when its code is "200" and its state is "1".
 * Otherwise the server message goes to onError, and any parsing exception goes there as the
 * net_error text prefixed with "-1".
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.BuyRecord;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.MyCollectionVideo;
import com.privavex.app.newentity.ResponseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VideoCollectionTask extends BaseTask {

    /**
     * The callback receives the data field of the reply, a ResponseResult wrapping the list of
     * BuyRecord, not the whole HttpResult.
     */
    public void fetchBuyList(final Context context, String tag, String page, String userSign, final ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.put("userSign", userSign);
        params.put("page", page);
        new HttpRequest().send(context, "http://api.example:86/api.php?m=buy&c=index&a=buyList&appId=YOUR_APP_ID", tag, params, new ResponseListener() {
            @Override
            public void onError(String tag, String msg) {
                callback.onError(tag, msg);
            }

            @Override
            public void onResponse(String tag, String response) {
                try {
                    // The anonymous TypeToken subclass keeps the nested generic type, so Gson
                    // builds BuyRecord objects rather than untyped maps.
                    HttpResult<ResponseResult<List<BuyRecord>>> hr = new Gson().fromJson(response, new TypeToken<HttpResult<ResponseResult<List<BuyRecord>>>>() {
                    }.getType());
                    if (hr.getCode().equals("200") && hr.getState().equals("1")) {
                        callback.onSuccess(tag, hr.getData());
                    } else {
                        callback.onError(tag, hr.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception here, such as malformed JSON or a missing code or state field,
                    // is reported as a network error.
                    callback.onError(tag, "-1" + context.getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * mDatas must hold at least one video: with an empty list lastIndexOf returns -1 and
     * deleteCharAt throws.
     */
    public void cancelCollection(final Context context, String tag, String userSign, List<MyCollectionVideo> mDatas, final ResultCallback callback) {
        StringBuilder vIdBuilder = new StringBuilder();
        StringBuilder cataIdBuilder = new StringBuilder();
        for (MyCollectionVideo video : mDatas) {
            // For videos with vId 5 and 7 the builder holds "5,7," and the step below trims it to
            // "5,7". The cataId list is built in the same order, so entries pair up by position.
            vIdBuilder.append(video.getVId() + ",");
            cataIdBuilder.append(video.getCataId() + ",");
        }
        vIdBuilder.deleteCharAt(vIdBuilder.lastIndexOf(","));
        cataIdBuilder.deleteCharAt(cataIdBuilder.lastIndexOf(","));
        HttpDatas params = new HttpDatas();
        params.unEncodePut("userSign", userSign);
        params.unEncodePut("vId", vIdBuilder.toString());
        params.unEncodePut("cataId", cataIdBuilder.toString());
        new HttpRequest().send(context, "http://api.example:86/api.php?m=videos&c=index&a=collectionCancel&appId=YOUR_APP_ID", tag, params, new ResponseListener() {
            @Override
            public void onError(String tag, String msg) {
                callback.onError(tag, msg);
            }

            @Override
            public void onResponse(String tag, String response) {
                try {
                    // The raw HttpResult is used because only code, state and msg are read from
                    // this reply.
                    HttpResult hr = new Gson().fromJson(response, new TypeToken<HttpResult>() {
                    }.getType());
                    if (hr.getCode().equals("200") && hr.getState().equals("1")) {
                        callback.onSuccess(tag, (Object) hr.getMsg());
                    } else {
                        callback.onError(tag, hr.getMsg());
                    }
                } catch (Exception e) {
                    callback.onError(tag, "-1" + context.getString(R.string.net_error));
                }
            }
        });
    }
}
