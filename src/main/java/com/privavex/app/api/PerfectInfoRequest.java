/*
 * Submits a nickname and email for the account identified by useraccounts and usersign, and
 * reports whether the client must log in again. Parameters are split into signed request fields
 * and common fields, then merged and posted as a form. The JSON reply is mapped onto
 * PerfectInfoCallback.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人资料接口
 *
 */

public class PerfectInfoRequest {
    /**
     * onSuccess carries the server's relogon flag. onFailure uses -1 for network or parse errors,
     * 1000 for code 200 without ok, and the server's code otherwise.
     */
    public interface PerfectInfoCallback extends BaseCallback {
        public void onSuccess(boolean reLogon);

        public void onFailure(int errorCode, String errorMsg);
    }

    public void submitPerfectInfo(final Context context, String userAccounts, String userSign, String nickname, String email, final PerfectInfoCallback callback) {
        HttpDatas extraParams = new HttpDatas();
        extraParams.unEncodePut("useraccounts", userAccounts);
        extraParams.unEncodePut("nickname", nickname);
        extraParams.unEncodePut("usersign", userSign);
        extraParams.unEncodePut("email", email);

        HttpDatas params = new HttpDatas();
        params.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        params.unEncodePut("mac", DeviceUtils.getMacAddress());
        params.unEncodePut("appid", "YOUR_APP_ID");
        params.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        // Only the four fields in extraParams feed the MD5 sign, which is taken before they are
        // merged into params.
        params.unEncodePut("sign", MiscUtil.md5(ParamUtil.joinParams(extraParams)));
        params.putAll(extraParams);

        new com.h.a.a.request.BaseRequest.Builder().setUrl("http://api.example:86/_Interface/MembersHandler/PerfectInfo").setParams(params)
                .enqueueForm(new BaseResponseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Request response) {
                super.onResponse(response);
            }

            @Override
            public void onFailure(Request response, Exception e) {
                callback.onFailure(-1, context.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    LogUtil.logJson(result);

                    JSONObject jsonObject = new JSONObject(result);
                    // Example: {"code":200,"ok":true} gives onSuccess(false) because relogon
                    // defaults to false, and {"code":500,"message":"m"} gives onFailure(500, "m").
                    if (200 == jsonObject.optInt("code")) {
                        if (jsonObject.optBoolean("ok")) {
                            callback.onSuccess(jsonObject.optBoolean("relogon", false));
                        } else {
                            callback.onFailure(1000, jsonObject.optString("message"));
                        }
                    } else {
                        callback.onFailure(jsonObject.optInt("code"), jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON lands here and is reported like a network failure,
                    // as code -1 with net_error.
                    e.printStackTrace();
                    callback.onFailure(-1, context.getString(R.string.net_error));
                }
            }
        });
    }
}
