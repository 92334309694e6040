/*
 * Cancels the user's follow of a star identified by sId, showing a loading dialog while the
 * request runs. The dialog is kept in a field so the response listener can close it after the
 * callback has been told the result. State "1" gives onSuccess with msg, and anything else gives
 * onError.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 取消关注明星
 *
 */
public class StarUnfollowTask extends BaseTask {

    /**
     * 取消关注明星
     */
    public static final String CANCEL_URL = "http://api.example:86/api.php?m=starconcern&c=index&a=starconcernCancel&appId=YOUR_APP_ID";

    /**
     * Created and shown by each unfollowStar call; both listener paths dismiss whatever dialog
     * this field holds.
     */
    private LoadingDialog loadingDialog;

    /**
     * 请求数据
     */
    public void unfollowStar(final Context context, String sId, String userSign, final HttpRequest.ResultCallback callback) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("请稍候...");
        loadingDialog.show();

        HttpDatas params = new HttpDatas();
        params.unEncodePut("sId", sId);
        params.unEncodePut("userSign", userSign);
        new HttpRequest().execute(context, CANCEL_URL, "New_RemoveFoucsTask", params, new HttpRequest.ResponseListener() {

            @Override
            public void onError(String taskId, String apiResultData) {
                callback.onError(taskId, apiResultData);
                // Dismissal comes after the callback, so the dialog stays up while the caller
                // reacts to the error.
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String taskId, String jsonStr) {
                if (callback != null) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if (json.getString("state").equals("1")) {
                            callback.onSuccess(taskId, json.getString("msg"));
                        } else {
                            callback.onError(taskId, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(taskId, "-1" + context.getString(R.string.net_error));
                    }
                    // This runs after either branch or the catch, so once a callback is set, the
                    // dialog closes for every reply, parsed or not.
                    loadingDialog.dismiss();
                }
            }
        });
    }

}
