/*
 * Reports a video share for a user as a signed form request. videocode, useraccounts and usersign
 * are signed through MiscUtil.sign over ParamUtil.joinParams and sent with timestamp, MAC address,
 * app id and version name. The JSON reply goes to ShareCallback: onSuccess when code is 200 and ok
 * is true, and onError with the server code for any other code.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.ui.activity.BaseResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoShareRequest {

    public void shareVideo(final Context context, String videoCode, String accounts, String usersign, final ShareCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("videocode", videoCode);
        params.unEncodePut("useraccounts", accounts);
        params.unEncodePut("usersign", usersign);

        HttpDatas httpDatas = new HttpDatas();
        httpDatas.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        httpDatas.unEncodePut("mac", DeviceUtils.getMacAddress());
        httpDatas.unEncodePut("appid", "YOUR_APP_ID");
        httpDatas.unEncodePut("v", DeviceUtils.getVersionName(context.getApplicationContext()));
        // Only the three business fields feed the signature; the common fields are added around
        // it.
        httpDatas.unEncodePut("sign", MiscUtil.sign(ParamUtil.joinParams(params)));
        httpDatas.putAll(params);


        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.service.example:86/_Interface/TrackHandler/Share")
                .setParams(httpDatas)

                .enqueueForm(new BaseResponseCallback<String>() {
                    @Override
                    public void onFailure(Request response, Exception e) {
                        // Transport failures carry -1 with a fixed English text rather than the
                        // localized net error string used for parse failures below.
                        callback.onError(-1, "OKHTTPREQUEST ERROR");
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            LogUtil.log(s);
                            JSONObject jsonObject = new JSONObject(s);
                            // optInt gives 0 for a missing code, which falls to the else branch
                            // and is reported as code 0.
                            if (200 == (jsonObject.optInt("code"))) {
                                if (jsonObject.optBoolean("ok")) {
                                    callback.onSuccess();
                                }
                            } else {
                                callback.onError(jsonObject.optInt("code"), jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(-1, context.getString(R.string.net_error));
                        }
                    }
                });
    }

    /**
     * onError receives either the server's code or -1 for local failures.
     */
    public interface ShareCallback extends BaseCallback {
        void onSuccess();

        void onError(int code, String message);
    }
}
