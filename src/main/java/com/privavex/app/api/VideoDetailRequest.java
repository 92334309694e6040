/*
 * Fetches a video's detail by infoid for a user and delivers it as VideoDetail through
 * VideoDetailCallback. loadVideoDetail signs the request fields with MD5, merges them with the
 * common fields and enqueues a form post. The response callback parses the JSON, builds the image
 * list and copies the video, share and text fields. It then maps each outcome to a callback with
 * an error code.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.response.ImgItem;
import com.privavex.app.response.VideoDetail;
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
 * 视频详情接口请求
 *
 */

public class VideoDetailRequest {
    /**
     * Error codes are -1 for network or parse failure and 1000 for code 200 with ok false or
     * missing. Otherwise the code is the one the server sent.
     */
    public interface VideoDetailCallback extends BaseCallback {
        public void onSuccess(VideoDetail videoDetail);

        public void onFailure(int errorCode, String errorMsg);
    }


    public void loadVideoDetail(final Context context, String infoId, String userAccounts, String userSign, final VideoDetailCallback callback) {
        // The log line carries infoid and userAccounts only; userSign is left out of it.
        LogUtil.log("test", "VideoDetail  getData---传入参数---infoid:" + infoId + " userAccounts: " + userAccounts);

        HttpDatas extraParams = new HttpDatas();
        extraParams.unEncodePut("infoid", infoId);
        extraParams.unEncodePut("useraccounts", userAccounts);
        extraParams.unEncodePut("usersign", userSign);
        HttpDatas params = new HttpDatas();
        params.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        params.unEncodePut("mac", DeviceUtils.getMacAddress());
        params.unEncodePut("appid", "YOUR_APP_ID");
        params.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        // The sign covers only infoid, useraccounts and usersign, which are joined and hashed
        // before being merged, so the common fields are sent but not signed.
        params.unEncodePut("sign", MiscUtil.md5(ParamUtil.joinParams(extraParams)));
        params.putAll(extraParams);

        LogUtil.log("test", "VideoDetail请求地址---" + "http://api.example:86/_Interface/VideoHandler/VideoDetail");
        new com.h.a.a.request.BaseRequest.Builder().setUrl("http://api.example:86/_Interface/VideoHandler/VideoDetail").setParams(params)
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
                // Transport failures never reach the parser; the caller gets -1 and the localized
                // net_error text.
                callback.onFailure(-1, context.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    LogUtil.logJson(result);

                    // nextValue returns the first JSON value of the body, and the cast requires
                    // that value to be an object.
                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                    LogUtil.log("test", "OrdinaryVideoDetailTask返回值---" + jsonObject.toString());
                    // A reply without code reads as 0, so {"message":"busy"} ends in onFailure(0,
                    // "busy"). Code 200 with ok false ends in onFailure(1000, message).
                    if (200 == jsonObject.optInt("code")) {
                        if (jsonObject.optBoolean("ok")) {
                            VideoDetail videoDetail = new VideoDetail();

                            List<ImgItem> imgList = new ArrayList<ImgItem>();
                            JSONArray Arrayimglist = jsonObject.optJSONArray("imglist");
                            int len = Arrayimglist.length();
                            // Only imgdesc and imgpath are taken from each imglist entry, and
                            // absent keys become empty strings.
                            for (int i = 0; i < len; i++) {
                                ImgItem imgItem = new ImgItem();
                                JSONObject objImgItem = Arrayimglist.getJSONObject(i);
                                imgItem.setImgDesc(objImgItem.optString("imgdesc"));
                                imgItem.setImgPath(objImgItem.optString("imgpath"));
                                imgList.add(imgItem);
                            }
                            videoDetail.setImgList(imgList);
                            // Absent string fields become empty strings, and a missing ispraises
                            // becomes false.
                            videoDetail.setAtlas(jsonObject.optString("atlas"));
                            videoDetail.setInfoId(jsonObject.optString("infoid"));
                            videoDetail.setInfoTitle(jsonObject.optString("infotitle"));
                            videoDetail.setPraises(jsonObject.optBoolean("ispraises"));
                            videoDetail.setLikesTotal(jsonObject.optString("likestotal"));
                            videoDetail.setMessage(jsonObject.optString("message"));
                            videoDetail.setShareContent(jsonObject.optString("sharecontent"));
                            videoDetail.setShareIcon(jsonObject.optString("shareicon"));
                            videoDetail.setShareUrl(jsonObject.optString("shareurl"));
                            videoDetail.setTextContent(jsonObject.optString("textcontent"));
                            videoDetail.setVideoImg(jsonObject.optString("videoimg"));
                            videoDetail.setVideoUrl(jsonObject.optString("videourl"));
                            videoDetail.setVrCode(jsonObject.optString("vrcode"));
                            videoDetail.setAddTime(jsonObject.optString("addtime"));
                            // onSuccess is called only after every field is copied, so the
                            // callback sees a finished object.
                            callback.onSuccess(videoDetail);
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
