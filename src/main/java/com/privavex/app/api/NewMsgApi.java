/*
 * Asks the server for the number of new messages on a user account, using the same signed form
 * request as MyPlayApi: the account fields alone are hashed into sign, then sent with timestamp,
 * mac, appid and app version. The reply is read for msgcount. Only a code of 200 with ok true
 * reaches NewMsgCallback.onSuccess. Transport failures are logged and parse errors printed, with
 * no callback in either case.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.entity.HttpDatas;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgApi {
    public void loadNewMsgCount(Context context,String useraccounts,String usersign,final NewMsgCallback callback){
        HttpDatas mHttpDatas = new HttpDatas();
        mHttpDatas.unEncodePut("useraccounts", useraccounts);
        mHttpDatas.unEncodePut("usersign", usersign);

        HttpDatas datas = new HttpDatas();
        datas.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        datas.unEncodePut("mac", DeviceUtils.getMacAddress());
        datas.unEncodePut("appid", "YOUR_APP_ID");
        datas.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        // The sign covers only the joined useraccounts and usersign values and is computed before
        // they are merged into the outgoing set.
        String builder = ParamUtil.joinParams(mHttpDatas);
        datas.unEncodePut("sign", MiscUtil.md5(builder));
        datas.putAll(mHttpDatas);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://appapi.example:86/_Interface/MembersHandler/NewMsg")
                .setParams(datas)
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
                        // The failure is only logged; the caller gets no notification.
                        LogUtil.error("onError:"+e.getMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            LogUtil.debug(s);
                            JSONObject response = new JSONObject(s);
                            if(200 == response.optInt("code")){
                                if(response.optBoolean("ok")){
                                    // A missing msgcount reads as 0, so the callback then reports
                                    // zero new messages.
                                    int count = response.optInt("msgcount");
                                    callback.onSuccess(count);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Declares only a success method, so failures cannot be reported through it.
     */
    public interface  NewMsgCallback extends BaseCallback{
        void onSuccess(int count);
    }
}
