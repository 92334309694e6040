/*
 * Sends a cancel-follow request for an artist and reports the outcome through FollowCallback. The
 * three account fields are signed with an MD5 of their joined form, then merged with timestamp,
 * device and version fields into one form that is posted asynchronously. The response handler
 * parses the JSON body and calls onSuccess with the fan count, or onError with a code and message.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;
import com.privavex.app.ui.activity.BaseResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelFollowTask {

    public void cancelFollow(Context context, String artisterId, String userAccounts, String userSign, final FollowCallback callback) {
        HttpDatas params0 = new HttpDatas();
        params0.unEncodePut("artisterid", artisterId);
        params0.unEncodePut("useraccounts", userAccounts);
        params0.unEncodePut("usersign", userSign);
        HttpDatas params1 = new HttpDatas();
        params1.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        params1.unEncodePut("mac", DeviceUtils.getMac());
        params1.unEncodePut("appid", "YOUR_APP_ID");
        params1.unEncodePut("v", DeviceUtils.getVersionName(context.getApplicationContext()));
        // The signature is built from params0 alone, so it has to be computed before those fields
        // are merged into params1 on the next line.
        params1.unEncodePut("sign", MiscUtil.md5(ParamUtil.joinParams(params0)));
        params1.putAll(params0);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.example:86/_Interface/MembersHandler/CancelFollow")
                .setParams(params1)
                .enqueueForm(new BaseResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log(response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing code reads as 0 through optInt and takes the error branch
                            // with code 0. With code 200, the callback is called only when ok is
                            // true.
                            if (200 == json.optInt("code")) {
                                if (json.optBoolean("ok")) {
                                    callback.onSuccess(json.optString("fanscount"));
                                }
                            } else {
                                callback.onError(json.optInt("code"), json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON is reported the same way as a network
                            // failure, with code -1.
                            callback.onError(-1, context.getString(R.string.net_error));
                        }
                    }


                    @Override
                    public void onFailure(Request res, Exception e) {
                        callback.onError(-1, context.getString(R.string.net_error));

                    }
                });
    }

    public interface FollowCallback extends BaseCallback {
        /**
         * Receives the fanscount field as text. optString gives an empty string when that field is
         * absent.
         */
        void onSuccess(String fansCount);

        void onError(int code, String msg);
    }
}
