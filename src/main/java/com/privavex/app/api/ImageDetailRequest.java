/*
 * Fetches the detail of an image item by infoid for a user and delivers it as an ImageInfo through
 * ImageDetailCallback. loadImageDetail builds a signed form: request fields go in extraParams, and
 * common fields plus an MD5 sign go in params. The two are merged and a form request is enqueued.
 * The response callback parses the JSON and copies the image list and the item fields into
 * ImageInfo. It then maps each outcome to onSuccess or to onFailure with an error code.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.response.ImageInfo;
import com.privavex.app.response.ImgItem;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 图片详情列表查询请求
 */

public class ImageDetailRequest {
    /**
     * onFailure receives -1 for transport or parse failures and 1000 when the server answers code
     * 200 without ok. Otherwise it receives the server's own code.
     */
    public interface ImageDetailCallback extends BaseCallback {
        public void onSuccess(ImageInfo imgItemList);

        public void onFailure(int errorCode, String errorMsg);
    }

    public void loadImageDetail(final Context context, String infoId, String userAccounts, String userSign, final ImageDetailCallback callback) {
        LogUtil.log("test", "ImgDetailgetData---传入参数---infoid:" + infoId + " userAccounts: " + userAccounts);

        HttpDatas extraParams = new HttpDatas();
        extraParams.unEncodePut("infoid", infoId);
        extraParams.unEncodePut("useraccounts", userAccounts);
        extraParams.unEncodePut("usersign", userSign);
        HttpDatas params = new HttpDatas();
        params.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        params.unEncodePut("mac", DeviceUtils.getMacAddress());
        params.unEncodePut("appid", "YOUR_APP_ID");
        params.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        // The sign is the MD5 of the joined extraParams alone, taken before the merge below, so
        // timestamp, mac, appid and v are sent but stay outside the signed string. A new field
        // must go into extraParams to be signed.
        params.unEncodePut("sign", MiscUtil.md5(ParamUtil.joinParams(extraParams)));
        params.putAll(extraParams);

        LogUtil.log("test", "ImgDetail请求地址---" + "http://api.example:86/_Interface/VideoHandler/ImgDetail");
        new com.h.a.a.request.BaseRequest.Builder().setUrl("http://api.example:86/_Interface/VideoHandler/ImgDetail").setParams(params)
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
                // Any transport failure reaches the caller as code -1 with the localized net_error
                // text; the exception itself is not passed on.
                callback.onFailure(-1, context.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    LogUtil.logJson(result);

                    // nextValue parses the first JSON value in the body, and the cast expects that
                    // value to be an object.
                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                    LogUtil.log("test", "OrdinaryVideoDetailTask返回值---" + jsonObject.toString());
                    // A missing code reads as 0 through optInt, so a body like {"message":"x"}
                    // ends in onFailure(0, "x"). Code 200 with ok false ends in onFailure(1000,
                    // message).
                    if (200 == jsonObject.optInt("code")) {
                        if (jsonObject.optBoolean("ok")) {
                            ImageInfo imageInfo = new ImageInfo();

                            List<ImgItem> imgList = new ArrayList<ImgItem>();
                            JSONArray Arrayimglist = jsonObject.optJSONArray("imglist");
                            int len = Arrayimglist.length();
                            // Each imglist entry keeps only imgdesc and imgpath, and optString
                            // turns a missing key into an empty string.
                            for (int i = 0; i < len; i++) {
                                ImgItem imgItem = new ImgItem();
                                JSONObject objImgItem = Arrayimglist.getJSONObject(i);
                                imgItem.setImgDesc(objImgItem.optString("imgdesc"));
                                imgItem.setImgPath(objImgItem.optString("imgpath"));
                                imgList.add(imgItem);
                            }
                            imageInfo.setImgList(imgList);
                            imageInfo.setInfoId(jsonObject.optString("infoid"));
                            imageInfo.setInfoTitle(jsonObject.optString("infotitle"));
                            imageInfo.setPraises(jsonObject.optBoolean("ispraises"));
                            imageInfo.setLikesTotal(jsonObject.optString("likestotal"));
                            imageInfo.setMessage(jsonObject.optString("message"));
                            imageInfo.setShareContent(jsonObject.optString("sharecontent"));
                            imageInfo.setShareIcon(jsonObject.optString("shareicon"));
                            imageInfo.setShareUrl(jsonObject.optString("shareurl"));
                            callback.onSuccess(imageInfo);
                        } else {
                            callback.onFailure(1000, jsonObject.optString("message"));
                        }
                    } else {
                        callback.onFailure(jsonObject.optInt("code"), jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, context.getString(R.string.net_error));
                }
            }
        });
    }
}
