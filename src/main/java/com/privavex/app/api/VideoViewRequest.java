/*
 * Records one view of a video through a signed form request. The video code, account and sign are
 * signed via MiscUtil.sign over ParamUtil.joinParams and sent with timestamp, MAC address, app id
 * and version name. callback may be null here, because every call to it is guarded. Transport
 * failures produce no callback at all.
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
 * 视频观看
 */
public class VideoViewRequest {

    /**
     * 播放数量+1接口
     *
     * @param VideoCode      视频编号
     * @param UserAccountS   用户名称
     * @param UserSign       用户标识
     */
    public void recordView(final Context context, String VideoCode, String UserAccountS,
                           String UserSign, final ViewCallback callback) {
        // The capitalized parameters are sent under lower-case keys: videocode, useraccounts and
        // usersign.
        HttpDatas params = new HttpDatas();
        params.unEncodePut("videocode", VideoCode);
        params.unEncodePut("useraccounts", UserAccountS);
        params.unEncodePut("usersign", UserSign);

        HttpDatas httpDatas = new HttpDatas();
        httpDatas.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        httpDatas.unEncodePut("mac", DeviceUtils.getMacAddress());
        httpDatas.unEncodePut("appid", "YOUR_APP_ID");
        httpDatas.unEncodePut("v", DeviceUtils.getVersionName(context.getApplicationContext()));
        // The signature covers the three business fields only, computed before they are merged
        // into the common set.
        httpDatas.unEncodePut("sign", MiscUtil.sign(ParamUtil.joinParams(params)));
        httpDatas.putAll(params);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.service.example:86/_Interface/MembersHandler/Views")
                .setParams(httpDatas)

                .enqueueForm(new BaseResponseCallback<String>() {
                    // Network failures are dropped without notifying the callback, so a caller
                    // waiting for a result gets none in that case.
                    @Override
                    public void onFailure(Request response, Exception e) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Code 200 with ok true calls onSuccess. Any other code calls onError
                            // with that code, or with 0 when it is absent, since optInt defaults
                            // to 0.
                            if (200 == (jsonObject.optInt("code"))) {
                                if (jsonObject.optBoolean("ok")) {
                                    if(callback != null)
                                        callback.onSuccess();
                                }
                            } else {
                                if(callback != null)
                                    callback.onError(jsonObject.optInt("code"), jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is logged and reported as -1 with the
                            // localized net error text.
                            e.printStackTrace();
                            if(callback != null)
                                callback.onError(-1, context.getString(R.string.net_error));
                        }
                    }
                });
    }

    /**
     * Implementations see either onSuccess or onError with the server code or -1; neither arrives
     * after a transport failure.
     */
    public interface ViewCallback extends BaseCallback {
        void onSuccess();
         void onError(int code, String message);
    }
}
