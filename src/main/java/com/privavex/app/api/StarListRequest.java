/*
 * Fetches one page of the star list and hands the parsed page to the caller. The page number goes
 * out unencoded, and the reply is read with Gson as HttpResult<ResponseResult<List<Star>>>. When
 * code is 200 and state is 1, onSuccess receives the ResponseResult from data; otherwise onError
 * gets the server msg.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.newentity.Star;

import java.util.List;

/**
 * 获取明星列表
 */
public class StarListRequest extends BaseTask {
    /**
     * page is sent as given, with no check. The tag comes from BaseTask, so calls made through one
     * instance share it.
     */
    public void loadStarList(final Context context, String page,
                             final HttpRequest.ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("page", page);
        new HttpRequest().request(context, "http://api.service.example:86/api.php?m=stars&c=index&a=starList&appId=YOUR_APP_ID", tag, params,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void onError(String resultTag, String errorMsg) {
                        callback.onError(resultTag, errorMsg);
                    }

                    @Override
                    public void onResponse(String requestTag, String response) {
                        // With no callback, the reply is not parsed at all.
                        if (callback != null) {
                            try {
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                //Json的解析类对象
                                HttpResult<ResponseResult<List<Star>>> httpResult = (HttpResult<ResponseResult<List<Star>>>)
                                        gson.fromJson(response, new com.google.gson.reflect.TypeToken<HttpResult<ResponseResult<List<Star>>>>() {
                                        }.getType());
                                //States:1 -> Success
                                if( httpResult.getCode().equals("200") && httpResult.getState().equals("1")){
                                    callback.onSuccess(requestTag,httpResult.getData());
                                } else{
                                    callback.onError(requestTag,httpResult.getMsg());
                                }
                            } catch (Exception e) {
                                // Parse failures end here as -1 followed by the net error text.
                                // This includes a null result from an empty body and a missing
                                // code or state.
                                callback.onError(requestTag,
                                        "-1" + context.getString(R.string.net_error));
                            }
                        }
                    }
                });
    }
}
