/*
 * Asks the server to delete one message for a user account and reports the outcome through a
 * callback. deleteMessage signs the msgid, useraccounts and usersign fields with an MD5 of their
 * sign source. It then adds timestamp, device and app fields and posts everything as a form. The
 * response handler turns a 200 code with a true ok flag into onSuccess and every other outcome
 * into onError.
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

public class DeleteMsgApi {
    public interface DeleteMsgCallback extends BaseCallback {
        void onSuccess();

        void onError(int code, String msg);
    }


    /**
     * msgId is sent as its decimal text. userAccounts and userSign are sent unchanged and are part
     * of the signed fields.
     */
    public void deleteMessage(final Context context, int msgId, String userAccounts, String userSign, final DeleteMsgCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("msgid", msgId + "");
        params.unEncodePut("useraccounts", userAccounts);
        params.unEncodePut("usersign", userSign);
        HttpDatas paramsSign = new HttpDatas();
        paramsSign.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        paramsSign.unEncodePut("mac", DeviceUtils.getMacAddress());
        paramsSign.unEncodePut("appid", "YOUR_APP_ID");
        paramsSign.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        // Signing happens before the envelope fields are merged in, so only the three message
        // fields are covered.
        paramsSign.unEncodePut("sign", MiscUtil.md5(ParamUtil.buildSignSource(params)));
        paramsSign.putAll(params);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.example:86/_Interface/MembersHandler/DeleteMsg")
                .setParams(paramsSign)
                .enqueueForm(new BaseResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    LogUtil.printJson(result);
                    JSONObject obj = new JSONObject(result);
                    // Both checks must pass for onSuccess. If either fails, the server's own code
                    // and message are passed on, and a missing message arrives as an empty string.
                    if (200 == obj.optInt("code")) {
                        if (obj.optBoolean("ok")) {
                            callback.onSuccess();
                        } else {
                            callback.onError(obj.optInt("code"), obj.optString("message"));
                        }
                    } else {
                        callback.onError(obj.optInt("code"), obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported as -1 with the localized network
                    // error, the same as a transport failure.
                    callback.onError(-1, context.getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(Request response, Exception e) {
                callback.onError(-1, context.getString(R.string.net_error));
            }
        });
    }

}
