/*
 * Fetches the details of one video and wraps them as the only entry of a VideoListResponse for a
 * VideoDetailCallback. requestVideoDetail signs the video code and user fields, adds the
 * timestamp, MAC, app id and version, and hands the set to the request builder. The anonymous
 * callback reads the video fields straight from the top-level reply object, not from an array. No
 * paging values are set on the response.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.response.VideoListResponse;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailApi {
    /**
     * onError carries the server code when it is not 200, 1000 when the code is 200 but ok is
     * false, or -1 on a parse or transport failure.
     */
    public interface VideoDetailCallback extends BaseCallback {
        void onVideoDetailLoaded(VideoListResponse response);

        void onError(int code, String msg);
    }


    /**
     * to request video detail.
     */
    public void requestVideoDetail(final Context context, String videoCode, String useraccounts, String usersign, final VideoDetailCallback callback) {
        // No page parameter is sent. The signature covers only videocode, useraccounts and
        // usersign.
        HttpDatas params = new HttpDatas();
        params.unEncodePut("videocode", videoCode);
        params.unEncodePut("useraccounts", useraccounts);
        params.unEncodePut("usersign", usersign);
        HttpDatas paramsSign = new HttpDatas();
        paramsSign.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        paramsSign.unEncodePut("mac", DeviceUtils.getMacAddress());
        paramsSign.unEncodePut("appid", "YOUR_APP_ID");
        paramsSign.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        // The hash is computed before the merge, so the timestamp, MAC, app id and version are not
        // hashed.
        paramsSign.unEncodePut("sign", MiscUtil.md5(ParamUtil.buildSignSource(params)));
        paramsSign.putAll(params);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.example:86/_Interface/VideoHandler/Detail")
                .setParams(paramsSign)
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
            public void onSuccess(String result) {
                try {
                    LogUtil.printJson(result);
                    JSONObject obj = new JSONObject(result);
                    // A missing or non-numeric code reads as 0, so the caller gets onError(0,
                    // message).
                    if (200 == obj.optInt("code")) {
                        // A 200 reply without a true ok is reported as code 1000 with the server's
                        // message.
                        if (obj.optBoolean("ok")) {
                            VideoListResponse videoListResponse = new VideoListResponse();
                            // The list always holds exactly one VideoInfo, so callers read index
                            // 0.
                            List<VideoInfo> lists = new ArrayList<>(1);
                            VideoInfo videoInfo = new VideoInfo();
                            // Fields come from the reply's top level. Absent strings become "",
                            // absent booleans false, and an absent infotype becomes 0.
                            videoInfo.setVideoCode(obj.optString("videocode"));
                            videoInfo.setVideoName(obj.optString("videoname"));
                            videoInfo.setArtistName(obj.optString("artistname"));
                            videoInfo.setViewsTotal(obj.optString("viewstotal"));
                            videoInfo.setLikesTotal(obj.optString("likestotal"));
                            videoInfo.setCoverImg(obj.optString("coverimg"));
                            videoInfo.setVideoImg(obj.optString("videoimg"));
                            // The quality variants use their own keys: videosd fills the main URL,
                            // and video2k and video4k fill the higher ones.
                            videoInfo.setVideoUrl(obj.optString("videosd"));
                            videoInfo.setVideo2k(obj.optString("video2k"));
                            videoInfo.setVideo4k(obj.optString("video4k"));
                            videoInfo.setPlayTime(obj.optString("playtime"));
                            videoInfo.setNeedLogin(obj.optBoolean("isneedlogin"));
                            videoInfo.setVr(obj.optBoolean("isvr"));
                            videoInfo.setDescription(obj.optString("description"));
                            videoInfo.setFavorite(obj.optBoolean("isfavorite"));
                            videoInfo.setPraises(obj.optBoolean("ispraises"));
                            // The key is read with a capital F. JSON keys are case-sensitive, so
                            // isfollow would not be picked up here.
                            videoInfo.setFollow(obj.optBoolean("isFollow"));
                            videoInfo.setSharecontent(obj.optString("sharecontent"));
                            videoInfo.setInfoType(obj.optInt("infotype"));
                            videoInfo.setShareicon(obj.optString("shareicon"));
                            videoInfo.setShareurl(obj.optString("shareurl"));
                            lists.add(videoInfo);
                            // Paging values are left unset because a detail reply describes a
                            // single video.
                            videoListResponse.setVideos(lists);
                            callback.onVideoDetailLoaded(videoListResponse);
                        } else {
                            callback.onError(1000, obj.optString("message"));
                        }
                    } else {
                        callback.onError(obj.optInt("code"), obj.optString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed body is reported as -1 with the localized net_error text.
                    e.printStackTrace();
                    callback.onError(-1, context.getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(Request response, Exception e) {
                // Transport failures report the same -1 code and text as parse failures.
                callback.onError(-1, context.getString(R.string.net_error));
            }
        });
    }

}
