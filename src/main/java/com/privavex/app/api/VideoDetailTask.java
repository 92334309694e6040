/*
 * Loads a video's detail for a video and category, optionally with the user's sign, and delivers
 * VideoDetailInfo to a ResultCallback. A loading dialog is shown when loading is false and closed
 * by either listener path. Gson reads the reply into HttpResult<VideoDetailInfo>, whose state
 * picks onSuccess or onError.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.VideoDetailInfo;
import com.privavex.app.widget.LoadingDialog;

import java.io.InputStream;

/**
 * 获取视频详情
 *
 */
public class VideoDetailTask extends BaseTask {

    /**
     * 获取视频详情接口
     */
    public static final String VIDEO_DETAIL_URL = "http://api.example:86/api.php?m=videos&c=index&a=oneVideoDetail&appId=YOUR_APP_ID";
    /**
     * Stays null unless a call with loading false has created it, which is why both listener paths
     * test it before dismissing.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * 请求数据
     */
    public void loadVideoDetail(final Context context, boolean loading, String vId, String cataId, String userSign, final HttpRequest.ResultCallback callback) {
        if (!loading) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
        HttpDatas params = new HttpDatas();
        params.unEncodePut("vId", vId);
        params.unEncodePut("cataId", cataId);
        // userSign is sent only when it is non-null and non-empty, so requests without a sign omit
        // the field entirely.
        if (userSign != null && !userSign.equals("")) {
            params.unEncodePut("userSign", userSign);
        }
        new HttpRequest().execute(context, VIDEO_DETAIL_URL, TAG, params, new HttpRequest.ResponseListener() {

            @Override
            public void onError(String taskId, String apiResultData) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                callback.onError(taskId, apiResultData);
            }

            @Override
            public void onResponse(String taskId, String jsonStr) {
                if (callback != null) {
                    try {
                        // The dialog is closed before parsing, so it is gone even when parsing
                        // throws and the catch reports the generic error.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        HttpResult<VideoDetailInfo> videoResult = new com.google.gson.Gson().fromJson(jsonStr, new com.google.gson.reflect.TypeToken<HttpResult<VideoDetailInfo>>() {
                        }.getType());
                        // State "1" passes getData() on; any other state passes getMsg() as the
                        // error text.
                        if (videoResult.getState().equals("1")) {
                            callback.onSuccess(taskId, videoResult.getData());
                        } else {
                            callback.onError(taskId, videoResult.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(taskId, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }

    //读取本地video.txt文件
    private String readVideoAsset(Context context) throws Exception {
        InputStream is = context.getAssets().open("video.txt");
        // available() is taken as the full length of the asset, and a single read call is made
        // into a buffer of that size before UTF-8 decoding.
        int size = is.available();

        // Read the entire asset into a local byte buffer.
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();

        // Convert the buffer into a string.
        String text = new String(buffer, "UTF-8");
        return text;
    }
}
