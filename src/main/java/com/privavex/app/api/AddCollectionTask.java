/*
 * Adds a video to the member's collection by posting a signed form request and turning the JSON
 * reply into a call on a CollectionCallback. addCollection puts the business fields in one
 * HttpDatas and signs them. It merges them with device, timestamp and app fields and enqueues the
 * request. The anonymous BaseResponseCallback then owns a loading dialog across its lifecycle
 * calls and maps each reply or failure to onSuccess or onError.
 */
package com.privavex.app.api;

import android.app.Dialog;
import com.squareup.okhttp.Request;
import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.DialogUtil;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;
import com.privavex.app.ui.activity.BaseResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCollectionTask {

    /**
     * The three business fields go into params0 by themselves so that the signature covers only
     * them. params1 then takes the common fields, that signature and, last, every entry of
     * params0, so the request carries both sets.
     */
    public void addCollection(Context context, String loadingTip, String videoCode, String userAccounts, String userSign, final CollectionCallback callback) {
        HttpDatas params0 = new HttpDatas();
        params0.unEncodePut("videocode", videoCode);
        params0.unEncodePut("useraccounts", userAccounts);
        params0.unEncodePut("usersign", userSign);
        HttpDatas params1 = new HttpDatas();
        params1.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        params1.unEncodePut("mac", DeviceUtils.getMac());
        params1.unEncodePut("appid", "YOUR_APP_ID");
        params1.unEncodePut("v", DeviceUtils.getVersionName(context.getApplicationContext()));
        // The sign is the MD5 of params0 as joined by ParamUtil. It is computed before putAll, so
        // timestamp, mac, appid and v are not part of it. Any change to params0 after this line
        // would not be reflected in the sign.
        params1.unEncodePut("sign", MiscUtil.md5(ParamUtil.joinParams(params0)));
        params1.putAll(params0);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.example:86/_Interface/MembersHandler/Collection")
                .setParams(params1)
                .enqueueForm(new BaseResponseCallback<String>() {

                    // This dialog belongs to this callback instance alone. It is created in
                    // onResponse when a tip is given, and dismissed in onStart if it is still
                    // showing.
                    private Dialog loadingDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (null != loadingDialog && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(Request response) {
                        super.onResponse(response);
                        // When MiscUtil.isEmpty reports the tip as empty, no dialog is made and
                        // loadingDialog stays null, so the null check in onStart skips it.
                        if (!MiscUtil.isEmpty(loadingTip)) {
                            loadingDialog = DialogUtil.createLoadingDialog(context, loadingTip, true);
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            LogUtil.log(response);
                            JSONObject json = new JSONObject(response);
                            // Success needs both code 200 and ok true. Code 200 with ok false or
                            // absent is reported as error 1000 with the server message. Any other
                            // code is passed through as is, including 0 when the key is missing,
                            // since optInt defaults to 0.
                            if (200 == json.optInt("code")) {
                                if (json.optBoolean("ok")) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(1000, json.optString("message"));
                                }
                            } else {
                                callback.onError(json.optInt("code"), json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(-1, context.getString(R.string.net_error));
                        }
                    }


                    @Override
                    public void onFailure(Request res, Exception e) {
                        callback.onError(-1, context.getString(R.string.net_error));
                    }
                });
    }

    /**
     * onSuccess carries no data. onError receives the server code, 1000 for a refused request with
     * code 200, or -1 for a transport or parse failure.
     */
    public interface CollectionCallback extends BaseCallback {
        void onSuccess();

        void onError(int code, String msg);
    }
}
