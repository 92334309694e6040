/*
 * Loads mixed detail content for a video and category and delivers MixDataInfo to a
 * ResultCallback. HttpRequest sends vId and cataId, and Gson reads the whole reply as
 * HttpResult<MixDataInfo>. State "1" passes getData() on, while other states pass getMsg() as an
 * error.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.MixDataInfo;

/**
 * 获取混合详情
 *
 */
public class OneMixInfoTask extends BaseTask {

    /**
     * 获取混合详情接口
     */
    public static final String ONE_MIX_INFO_URL = "http://api.example:86/api.php?m=videos&c=index&a=onePicInfoDetail&appId=YOUR_APP_ID";

    /**
     * 请求数据
     */
    public void loadOneMixInfo(final Context context, String vId, String cataId, final HttpRequest.ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("vId", vId);
        params.unEncodePut("cataId", cataId);
        // The request is tagged with the fixed string "OneMixinfoTask" rather than TAG.
        new HttpRequest().execute(context, ONE_MIX_INFO_URL, "OneMixinfoTask", params, new HttpRequest.ResponseListener() {

            @Override
            public void onError(String taskId, String apiResultData) {
                callback.onError(taskId, apiResultData);
            }

            @Override
            public void onResponse(String taskId, String jsonStr) {
                if (callback != null) {
                    try {
                        // The TypeToken subclass carries the MixDataInfo type argument, which a
                        // plain Class token would lose to erasure.
                        HttpResult<MixDataInfo> videoResult = new com.google.gson.Gson().fromJson(jsonStr, new com.google.gson.reflect.TypeToken<HttpResult<MixDataInfo>>() {
                        }.getType());

                        if (videoResult.getState().equals("1")) {
                            callback.onSuccess(taskId, videoResult.getData());
                        } else {
                            callback.onError(taskId, videoResult.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures and other exceptions surface as "-1" followed by the
                        // net_error text.
                        callback.onError(taskId, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }
}
