/*
 * Requests SMS verification codes through two different endpoints and drives a 60-second countdown
 * on a caller-supplied TextView. requestCode builds a signed form, where the business fields are
 * signed first and then merged with timestamp, mac, appid, v and sign, and it starts the countdown
 * when the callback's onResponse fires. sendSmsMessage starts the countdown before sending and
 * uses the plain HttpRequest path. Both store the TextView in codeView, which CodeCountdownTimer
 * reads on every tick, so the latest call decides which view any running timer updates.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsRequest extends BaseTask {

    /**
     * Endpoint used only by sendSmsMessage; requestCode posts to its own form endpoint.
     */
    private static final String SEND_SMS_URL = "http://api.service.example:86/api.php?m=users&c=index&a=sendMsm&appId=YOUR_APP_ID";//发送验证码接口地址
    /**
     * Shared by both request methods and every CodeCountdownTimer. Each method sets it before any
     * timer starts, because the timer dereferences it on each tick.
     */
    private TextView codeView;


    /**
     * 获取短信验证码
     */
    public void requestCode(final Context context, String userName, TextView tv_timer, final SmsCallback callback) {
        codeView = tv_timer;

        HttpDatas params = new HttpDatas();
        params.unEncodePut("useraccounts", userName);

        HttpDatas httpDatas = new HttpDatas();
        httpDatas.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        httpDatas.unEncodePut("mac", DeviceUtils.getMacAddress());
        httpDatas.unEncodePut("appid", "YOUR_APP_ID");
        httpDatas.unEncodePut("v", DeviceUtils.getVersionName(context.getApplicationContext()));
        // The signature covers only the business fields in params, joined before the common fields
        // exist. Adding a field to params therefore changes the signature, while the common fields
        // never feed into it.
        httpDatas.unEncodePut("sign", MiscUtil.sign(ParamUtil.joinParams(params)));
        // Business fields are copied in last, after sign, so one form carries both the common
        // fields and useraccounts.
        httpDatas.putAll(params);

        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.service.example:86/_Interface/MembersHandler/SendMsg")
                .setParams(httpDatas)
                .enqueueForm(new BaseResponseCallback<String>() {

                    @Override
                    public void onFailure(Request response, Exception e) {
                        // Transport failures are reported as code -1 with the localized net error
                        // text, the same pair used for a JSON parse failure below.
                        callback.onError(-1, context.getString(R.string.net_error));
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResponse(Request response) {
                        // 发起请求时开始倒计时
                        CodeCountdownTimer time = new CodeCountdownTimer(
                                60000, 1000);
                        // The timer runs 60000 ms with 1000 ms ticks, so onTick's
                        // millisUntilFinished / 1000 shows whole seconds counting down from about
                        // 60.
                        time.start();
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            LogUtil.log(s);
                            JSONObject jsonObject = new JSONObject(s);
                            // Success needs both code 200 and ok true. Code 200 with ok false is
                            // reported as 1000 with the server message, and any other code is
                            // passed through unchanged. optInt returns 0 when code is missing, so
                            // such a reply goes to the last branch with code 0.
                            if (200 == (jsonObject.optInt("code"))) {
                                if (jsonObject.optBoolean("ok")) {
                                    callback.onSuccess(jsonObject.optInt("code"), jsonObject.optString("message"));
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

    public void sendSmsMessage(final Context context, String tag, String userName, String param,
                               TextView tv_timer, final HttpRequest.ResultCallback callback) {
        this.codeView = tv_timer;
        // Here the countdown starts before the request is sent, so the view is locked even when
        // the request then fails.
        CodeCountdownTimer time = new CodeCountdownTimer(
                60000, 1000);
        time.start();
        HttpDatas params = new HttpDatas();
        params.unEncodePut("userName", userName);
        params.unEncodePut("msgType", param);
        new HttpRequest().request(context, SEND_SMS_URL, tag, params,
                new HttpRequest.ResponseListener() {

                    @Override
                    public void onError(String t, String m) {
                        callback.onError(t, m);
                    }

                    @Override
                    public void onResponse(String t, String response) {
                        if (callback != null) {
                            try {
                                LogUtil.log(response);
                                JSONObject jo = new JSONObject(response);
                                // Only a state of true counts as success, and the raw msg value is
                                // passed on with whatever type the JSON holds. Failures fold the
                                // code into the message text; for example, msg "busy" becomes
                                // "1000busy".
                                if (jo.optBoolean("state")) {
                                    callback.onSuccess(t, jo.opt("msg"));
                                } else {
                                    callback.onError(t, "1000" + jo.optString("msg"));
                                }
                            } catch (JSONException e) {
                                callback.onError(t, "-1" + context
                                        .getString(R.string.net_error));// 自定义异常（客户端主动请求服务器接口失败返回异常）-1
                            }
                        }
                    }
                });
    }

    /**
     * Locks the stored codeView while counting and restores the get-code label and clickability
     * when finished.
     */
    class CodeCountdownTimer extends CountDownTimer {

        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeView.setText(R.string.GetVerificationCode);
            codeView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeView.setClickable(false);
            // At 42500 ms left this shows 42 followed by a right double quotation mark used as a
            // seconds sign.
            codeView.setText(millisUntilFinished / 1000 + "\u201d");
        }
    }

    /**
     * Integer-coded result callback. The codes are the server's code, 1000 for a refused request,
     * or -1 for local failures.
     */
    public interface SmsCallback extends BaseCallback {
        void onSuccess(int code, String message);

        void onError(int code, String message);
    }
}
