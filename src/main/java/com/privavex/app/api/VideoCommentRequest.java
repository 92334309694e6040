/*
 * Submits a user's comment on a video as a signed form request and maps the JSON reply onto
 * CommentCallback. The video code, account, sign and comment text are signed by MiscUtil.sign over
 * ParamUtil.joinParams. They are then sent together with timestamp, MAC address, app id, version
 * name and that signature. A reply counts as success only when code is 200 and ok is true.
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

/**
 * 提交视频评论
 */
public class VideoCommentRequest {

    /**
     * callback must be non-null, because failures and replies call it without a check.
     */
    public void submitComment(final Context context, String videoCode, String userAccount, String userSign, String comment, final CommentCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("videocode", videoCode);
        params.unEncodePut("useraccounts", userAccount);
        params.unEncodePut("usersign", userSign);
        params.unEncodePut("commentcontent", comment);

        HttpDatas httpDatas = new HttpDatas();
        httpDatas.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        httpDatas.unEncodePut("mac", DeviceUtils.getMacAddress());
        httpDatas.unEncodePut("appid", "YOUR_APP_ID");
        httpDatas.unEncodePut("v", DeviceUtils.getVersionName(context.getApplicationContext()));
        // The signature is computed over the four business fields only, before the common fields
        // are added, so changing what goes into params changes the signature.
        httpDatas.unEncodePut("sign", MiscUtil.sign(ParamUtil.joinParams(params)));
        // Business fields are merged after the common ones, so both sets travel in one form.
        httpDatas.putAll(params);


        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.service.example:86/_Interface/VideoHandler/SubmitComment")
                .setParams(httpDatas)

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
                        // Transport failures carry code -1 and the localized net error text, the
                        // same pair as a JSON parse failure.
                        callback.onError(-1, context.getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            LogUtil.log(s);
                            JSONObject jsonObject = new JSONObject(s);
                            // There are three outcomes. Code 200 with ok true is success, and code
                            // 200 with ok false becomes code 1000 with the server message. Any
                            // other code is passed on as is, with 0 when code is absent, since
                            // optInt defaults to 0.
                            if (200 == (jsonObject.optInt("code"))) {
                                if (jsonObject.optBoolean("ok")) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(1000, jsonObject.optString("message"));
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
     * onError receives the server code, 1000 for a refused comment, or -1 for local failures.
     */
    public interface CommentCallback extends BaseCallback {
        void onSuccess();

        void onError(int code, String message);
    }
}
