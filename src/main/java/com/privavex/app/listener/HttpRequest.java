/*
 * Sends form or multipart requests through the BaseRequest builder and filters replies by their
 * code field before handing them to a ResponseListener. request and upload both add timestamp,
 * mobile type, app id and app version fields, compute sign from the caller's params, log the
 * merged data and enqueue the call; replies whose code starts with 200 reach onResponse as raw
 * text, other replies and failures reach onError. Only request reacts to session codes: 40009 also
 * shows showKickedOutDialog's dialog and 40010 is reported as the code itself. send, sendRequest,
 * execute and post just forward to request.
 */
package com.privavex.app.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;

import com.h.a.a.request.BaseRequest;
import com.privavex.app.App;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.app.ui.activity.LoginActivity;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    /**
     * EMPTY_VALUE_A is the appId value, the separator in log lines and the message for failures;
     * EMPTY_VALUE_B is the parameter name under which the app version is sent.
     */
    public static final String EMPTY_VALUE_A = "";
    public static final String EMPTY_VALUE_B = "v";
    public static final String EMPTY_VALUE_C = "";
    /**
     * Static switch read by logRequest; while true, each call's parameters are logged.
     */
    private static boolean debugLogEnabled = true;
    /**
     * Built lazily by showKickedOutDialog and kept per HttpRequest instance, so repeated 40009
     * replies on one instance reuse one dialog.
     */
    private AlertDialog loginDialog;
    AlertDialog.Builder dialogBuilder;

    private void logRequest(String routePath, String tag, Map<String, String> params) {
        if (debugLogEnabled) {
            // A null or empty map logs nothing.
            if (params != null && params.size() > 0) {
                StringBuffer sb = new StringBuffer();
                sb.append(tag + EMPTY_VALUE_A + routePath);
                Set<Map.Entry<String, String>> set = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                // Renders entries as a query string in entry-set order, ? before the first and &
                // before the rest: {a=1, b=2} becomes path?a=1&b=2, and the final log line repeats
                // the tag in front.
                for (int i = 0; i < set.size(); i++) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (i != 0) {
                        sb.append("&" + entry.getKey() + "=" + entry.getValue());
                    } else {
                        sb.append("?" + entry.getKey() + "=" + entry.getValue());
                    }
                }
                LogUtil.info(tag + EMPTY_VALUE_A + sb.toString());
            }
        }
    }

    /**
     * @param context       context
     * @param routePath     url
     * @param tag           request id
     * @param params        model params
     * @param uploadName    file part
     * @param listener      callback
     */
    public void upload(final Context context, final String routePath, final String tag, final Map<String, String> params,
                                Pair<String, File> uploadName, final ResponseListener listener) {
        HttpDatas<String, String> datas = new HttpDatas<>();
        // Fixed fields go in first; the version is read through the application context here,
        // whereas request reads it through App.getContext().
        datas.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        datas.unEncodePut("mobileType", DeviceUtils.getMobileType().trim());
        datas.unEncodePut("appId", EMPTY_VALUE_A);
        datas.unEncodePut(EMPTY_VALUE_B, DeviceUtils.getAppVersion(context.getApplicationContext()).trim());
        if (params != null) {
            // sign is derived from the caller's params alone, before they are merged, so the fixed
            // fields above are not part of it; null params are signed as an empty map.
            datas.unEncodePut("sign", MiscUtil.md5(ParamUtil.buildSignString(params)));
            datas.putAll(params);
        } else {
            datas.unEncodePut("sign", MiscUtil.md5(ParamUtil.buildSignString(new HashMap<String, String>())));
        }
        logRequest(routePath, tag, datas);
        new BaseRequest.Builder().setUrl(routePath)
                .setTag(tag)
                .setParams(datas)
                .setFiles(new Pair[]{uploadName})
                .enqueueMultipart(new BaseResponseCallback<String>() {
                    @Override
                    public void onFailure(Request response, Exception e) {
                        if (listener != null) {
                            // Transport failures drop the exception and report EMPTY_VALUE_A as
                            // the message.
                            listener.onError(tag, EMPTY_VALUE_A);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.info(tag + EMPTY_VALUE_A + response);
                        try {
                            if (listener != null) {
                                JSONObject obj = new JSONObject(response);
                                // The success test is a prefix match on code read as a string, so
                                // 200 and 2001 both pass; a missing code or msg throws
                                // JSONException and ends in onError.
                                if (obj.getString("code").startsWith("200")) {
                                    listener.onResponse(tag, response);
                                } else {
                                    // Unlike request, upload gives no special handling to 40009 or
                                    // 40010.
                                    listener.onError(tag, obj.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            listener.onError(tag, EMPTY_VALUE_A);
                        }
                    }
                });
    }

    /**
     * @param context       context
     * @param routePath     url
     * @param tag           request id
     * @param params        model params
     * @param listener      callback
     */
    public void request(final Context context, final String routePath, final String tag, Map<String, String> params, final ResponseListener listener) {

        HttpDatas<String, String> datas = new HttpDatas<>();
        datas.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        datas.unEncodePut("mobileType", DeviceUtils.getMobileType().trim());
        datas.unEncodePut("appId", EMPTY_VALUE_A);
        datas.unEncodePut(EMPTY_VALUE_B, DeviceUtils.getAppVersion(App.getContext()).trim());
        if (params != null) {
            datas.unEncodePut("sign", MiscUtil.md5(ParamUtil.buildSignString(params)));
            datas.putAll(params);
        } else {
            datas.unEncodePut("sign", MiscUtil.md5(ParamUtil.buildSignString(new HashMap<String, String>())));
        }
        logRequest(routePath, tag, datas);
        new BaseRequest.Builder().setUrl(routePath)
                .setTag(tag)
                .setParams(datas)
                .enqueueForm(new BaseResponseCallback<String>() {
                    @Override
                    public void onFailure(Request response, Exception e) {
                        if (listener != null) {
                            listener.onError(tag, EMPTY_VALUE_A);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.info(tag + EMPTY_VALUE_A + response);
                        try {
                            if (listener != null) {
                                JSONObject obj = new JSONObject(response);
                                if (obj.getString("code").startsWith("200")) {
                                    listener.onResponse(tag, response);
                                } else if(obj.getString("code").equals("40009")){
                                    // The dialog uses the Context passed to this call, and showing
                                    // an AlertDialog needs an Activity context.
                                    showKickedOutDialog(context);
                                    listener.onError(tag, obj.getString("msg"));
                                } else if(obj.getString("code").equals("40010")){
                                    // Callers detect this case by comparing the message with
                                    // 40010.
                                    listener.onError(tag, "40010");
                                } else {
                                    listener.onError(tag, obj.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            listener.onError(tag, EMPTY_VALUE_A);
                        }
                    }
                });
    }

    public void send(Context context, String routePath, String tag, Map<String, String> params, ResponseListener listener) {
        request(context, routePath, tag, params, listener);
    }

    public void sendRequest(Context context, String routePath, String tag, Map<String, String> params, ResponseListener listener) {
        request(context, routePath, tag, params, listener);
    }

    public void execute(Context context, String routePath, String tag, Map<String, String> params, ResponseListener listener) {
        request(context, routePath, tag, params, listener);
    }

    public void post(Context context, String routePath, String tag, Map<String, String> params, ResponseListener listener) {
        request(context, routePath, tag, params, listener);
    }

    private void showKickedOutDialog(final Context context) {
        // The builder, dialog and the Context its button captures are created on the first 40009
        // only; later calls reuse them and show the dialog only if it is not already visible, so
        // replies arriving together produce one dialog.
        if(loginDialog == null){
            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage("您的账号已在其他终端登录");
            // Not cancelable, so back presses and outside taps leave it open; only its two buttons
            // close it.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens LoginActivity with the Context captured when the dialog was built.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            loginDialog = dialogBuilder.create();
        }
        if(!loginDialog.isShowing()){
            loginDialog.show();
        }
    }

    /**
     * onResponse receives the raw reply text; onError gets the server msg, the literal 40010, or
     * EMPTY_VALUE_A for transport and parse failures.
     */
    public interface ResponseListener {
        /**
         * @param response model
         */
        void onResponse(String tag, String response);

        /**
         * @param message error tips
         */
        void onError(String tag, String message);
    }

    /**
     * The result returned by the request, you can be called after jsonobject parsing methods.
     */
    public interface ResultCallback {
        /**
         * AppApi passes a String or a Map here, depending on the call.
         */
        void onSuccess(String tag, Object object);

        void onError(String tag, String message);
    }

}
