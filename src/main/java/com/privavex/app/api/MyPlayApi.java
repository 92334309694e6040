/*
 * Loads a video list for a user account from a signed form endpoint and converts the JSON into a
 * VideoListResponse. loadMyPlayVideos keeps the account fields in their own HttpDatas so they
 * alone feed the sign. It then builds the outgoing set from timestamp, mac, appid, app version,
 * the sign and those account fields. The BaseResponseCallback maps transport failures, server
 * errors and parse errors onto MyPlayCallback.onError with distinct codes, or passes a filled
 * response to onSuccess.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlayApi {


    public void loadMyPlayVideos(final Context context,String useraccounts,String usersign,final MyPlayCallback callback){
        // Only useraccounts and usersign go in this set, because it is the sole input to the sign
        // computed below.
        HttpDatas mHttpDatas = new HttpDatas();
        mHttpDatas.unEncodePut("useraccounts", useraccounts);
        mHttpDatas.unEncodePut("usersign", usersign);

        HttpDatas datas = new HttpDatas();
        datas.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        datas.unEncodePut("mac", DeviceUtils.getMacAddress());
        datas.unEncodePut("appid", "YOUR_APP_ID");
        datas.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        // ParamUtil.joinParams turns the account fields into one string and MiscUtil.md5 hashes
        // it. Timestamp, mac, appid and v are sent with the request but are not covered by this
        // sign.
        String builder = ParamUtil.joinParams(mHttpDatas);
        datas.unEncodePut("sign", MiscUtil.md5(builder));
        // The account fields are merged in after sign is set, so the request carries both the sign
        // and the values it was computed from.
        datas.putAll(mHttpDatas);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://appapi.example:86/_Interface/MembersHandler/MyPlay")
                .setParams(datas)
                .enqueueForm(new BaseResponseCallback<String>() {
                    // This override and onResponse below only delegate to BaseResponseCallback.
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
                        // Transport failures report code -1 with the localized network-error text;
                        // the exception itself is dropped.
                        callback.onError(-1, context.getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            LogUtil.debug(s);
                            JSONObject response = new JSONObject(s);
                            // Success needs code 200 and ok true. For example,
                            // {"code":200,"ok":false,"message":"x"} gives onError(1000, "x"), and
                            // {"code":500,"message":"y"} gives onError(500, "y"). A missing code
                            // reads as 0 and takes the second path.
                            if(200 == response.optInt("code")){
                                if(response.optBoolean("ok")){
                                    VideoListResponse videoListResponse = new VideoListResponse();
                                    JSONArray jsonArray =  response.optJSONArray("videolist");
                                    // The list is presized to the array length, and it gets one
                                    // VideoInfo per element in server order.
                                    List<VideoInfo> videos = new ArrayList<>(jsonArray.length());
                                    for(int i = 0 ; i < jsonArray.length() ; i++){
                                        VideoInfo vv = new VideoInfo();
                                        // Each element is cast to JSONObject. Missing keys fall
                                        // back to an empty string, false or 0 from the opt getters
                                        // rather than failing.
                                        JSONObject vObj = (JSONObject)jsonArray.get(i);
                                        vv.setVideoCode(vObj.optString("videocode"));
                                        vv.setVideoName(vObj.optString("videoname"));
                                        vv.setArtistName(vObj.optString("artistname"));
                                        vv.setViewsTotal(vObj.optString("viewstotal"));
                                        vv.setLikesTotal(vObj.optString("likestotal"));
                                        vv.setCoverImg(vObj.optString("coverimg"));
                                        vv.setVideoImg(vObj.optString("videoimg"));
                                        vv.setVideoUrl(vObj.optString("videourl"));
                                        vv.setVideo2k(vObj.optString("videourl"));
                                        vv.setVideo4k(vObj.optString("videourl4k"));
                                        vv.setNeedLogin(vObj.optBoolean("isneedlogin"));
                                        vv.setPlayTime(vObj.optString("playtime"));
                                        vv.setVr(vObj.optBoolean("isvr"));
                                        vv.setDescription(vObj.optString("description"));
                                        vv.setFavorite(vObj.optBoolean("isfavorite"));
                                        vv.setPraises(vObj.optBoolean("ispraises"));
                                        vv.setFollow(vObj.optBoolean("isFollow"));
                                        vv.setSharecontent(vObj.optString("sharecontent"));
                                        vv.setInfoType(vObj.optInt("infotype"));
                                        vv.setShareicon(vObj.optString("shareicon"));
                                        vv.setShareurl(vObj.optString("shareurl"));
                                        videos.add(vv);
                                    }
                                    videoListResponse.setVideos(videos);
                                    videoListResponse.setPageNum(1);
                                    // The page size is read from the reply and is 0 if pagesize is
                                    // absent.
                                    videoListResponse.setPageSize(response.optInt("pagesize"));
                                    videoListResponse.setPageCount(2);
                                    callback.onSuccess(videoListResponse);
                                }else {
                                    callback.onError(1000,response.optString("message"));
                                }
                            }else {
                                callback.onError(response.optInt("code"),response.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(-1, context.getString(R.string.net_error));
                        }
                    }
        });
    }




    /**
     * Contract for this API: onSuccess gets the filled VideoListResponse. onError gets -1 for a
     * transport or parse failure, 1000 when ok is false, or the server's own code otherwise.
     */
    public interface MyPlayCallback extends BaseCallback {
        void onSuccess(VideoListResponse response);
        void onError(int code,String message);
    }

}
