/*
 * Sends a password change for a user and reports the server's message either way. The account
 * sign, old password and new password are added unencoded and posted through HttpRequest.request
 * under the inherited tag. The reply is read with Gson: a code of 200 with state 1 passes the
 * server msg to onSuccess, and anything else passes it to onError.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.util.LogUtil;

public class ChangePasswordRequest extends BaseTask {
    /**
     * The old and new passwords travel as plain form values under passWord and newPassWord. The
     * tag comes from BaseTask, not from a parameter.
     */
    public void changePassword(final Context context, String userSign, String password, String newPassword,
                               final HttpRequest.ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("userSign", userSign);
        params.unEncodePut("passWord", password);
        params.unEncodePut("newPassWord", newPassword);
        new HttpRequest().request(context, "http://api.service.example:86/api.php?m=users&c=index&a=modiyUserPwd&appId=YOUR_APP_ID", tag, params,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void onError(String resultTag, String errorMsg) {
                        callback.onError(resultTag, errorMsg);
                    }

                    @Override
                    public void onResponse(String requestTag, String response) {
                        // A reply is only logged and parsed when a callback exists.
                        if (callback != null) {
                            LogUtil.log(response);
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            //Json的解析类对象
                            HttpResult<String> httpResult = (HttpResult<String>)
                                    gson.fromJson(response, new com.google.gson.reflect.TypeToken<HttpResult>() {
                                    }.getType());
                            //States:1 -> Success
                            if (httpResult.getCode().equals("200") && httpResult.getState().equals("1")) {
                                callback.onSuccess(requestTag, httpResult.getMsg());
                            } else {
                                callback.onError(requestTag, httpResult.getMsg());
                            }
                        }
                    }
                });
    }
}
