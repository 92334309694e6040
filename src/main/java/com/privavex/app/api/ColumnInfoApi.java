/*
 * Requests one page of videos for a column and turns the reply into an ArtistVideosResponse for a
 * ColumnInfoCallback. requestColumnInfo signs the column id, the user fields and the page. It
 * merges them with the timestamp, MAC, app id and version, and hands the result to the request
 * builder. The anonymous callback parses videolist into VideoInfo entries plus paging values.
 * Failures come back through onError as the server code, 1000 for a 200 reply that is not ok, or
 * -1 for a parse or transport failure.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.entity.Artist;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.response.ArtistVideosResponse;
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

public class ColumnInfoApi {
    /**
     * onError receives either the server code, 1000, or -1. onColumnInfoLoaded receives the filled
     * response.
     */
    public interface ColumnInfoCallback extends BaseCallback {
        void onColumnInfoLoaded(ArtistVideosResponse response);

        void onError(int code, String msg);
    }


    /**
     * The parameter flow matches the column list request, except that colid takes the place of
     * chid. The sign covers only colid, useraccounts, usersign and page.
     */
    public void requestColumnInfo(final Context context, String colId, String useraccounts, String usersign, int page, final ColumnInfoCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("colid", colId);
        params.unEncodePut("useraccounts", useraccounts);
        params.unEncodePut("usersign", usersign);
        params.unEncodePut("page", page + "");
        HttpDatas paramsSign = new HttpDatas();
        paramsSign.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        paramsSign.unEncodePut("mac", DeviceUtils.getMacAddress());
        paramsSign.unEncodePut("appid", "YOUR_APP_ID");
        paramsSign.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        // The hash is computed before putAll, so the four signing fields themselves are not
        // hashed.
        paramsSign.unEncodePut("sign", MiscUtil.md5(ParamUtil.buildSignSource(params)));
        paramsSign.putAll(params);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.example:86/_Interface/VideoHandler/ColumnInfo")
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
                    // A missing or non-numeric code reads as 0 and ends in onError(0, message).
                    if (200 == obj.optInt("code")) {
                        // A 200 reply whose ok is false or missing becomes onError(1000, message).
                        if (obj.optBoolean("ok")) {
                            ArtistVideosResponse artistVideosResponse = new ArtistVideosResponse();
                            JSONObject artistinfo = obj.optJSONObject("artistinfo");
                            // The response is given a newly constructed Artist rather than one
                            // built from the reply.
                            artistVideosResponse.setArtist(new Artist());
                            JSONArray array = obj.optJSONArray("videolist");
                            List<VideoInfo> lists = new ArrayList<>(array.length());
                            VideoInfo videoInfo = null;
                            JSONObject object = null;
                            // Each element of videolist becomes a new VideoInfo. Absent strings
                            // read as "", absent booleans as false and absent ints as 0.
                            for (int i = 0; i < array.length(); i++) {
                                videoInfo = new VideoInfo();
                                object = (JSONObject) array.get(i);
                                videoInfo.setVideoCode(object.optString("videocode"));
                                videoInfo.setVideoName(object.optString("videoname"));
                                videoInfo.setArtistName(object.optString("artistname"));
                                videoInfo.setViewsTotal(object.optString("viewstotal"));
                                videoInfo.setLikesTotal(object.optString("likestotal"));
                                videoInfo.setCoverImg(object.optString("coverimg"));
                                videoInfo.setVideoImg(object.optString("videoimg"));
                                videoInfo.setVideoUrl(object.optString("videourl"));
                                videoInfo.setVideoUrl(object.optString("videourl"));
                                videoInfo.setVideo2k(object.optString("videourl"));
                                videoInfo.setVideo4k(object.optString("videourl4k"));
                                videoInfo.setPlayTime(object.optString("playtime"));
                                videoInfo.setNeedLogin(object.optBoolean("isneedlogin"));
                                videoInfo.setVr(object.optBoolean("isvr"));
                                videoInfo.setDescription(object.optString("description"));
                                videoInfo.setFavorite(object.optBoolean("isfavorite"));
                                videoInfo.setPraises(object.optBoolean("ispraises"));
                                // The key is read as isFollow with a capital F. JSON keys are
                                // case-sensitive, so a reply that only sends isfollow leaves this
                                // false.
                                videoInfo.setFollow(object.optBoolean("isFollow"));
                                videoInfo.setSharecontent(object.optString("sharecontent"));
                                videoInfo.setInfoType(object.optInt("infotype"));
                                videoInfo.setShareicon(object.optString("shareicon"));
                                videoInfo.setShareurl(object.optString("shareurl"));
                                lists.add(videoInfo);
                            }
                            artistVideosResponse.setVideos(lists);
                            // Paging values come from the top-level reply, so a reply without
                            // pagetotal gives a page count of 0.
                            artistVideosResponse.setPageNum(obj.optInt("page"));
                            artistVideosResponse.setPageSize(obj.optInt("pagesize"));
                            artistVideosResponse.setPageCount(obj.optInt("pagetotal"));
                            callback.onColumnInfoLoaded(artistVideosResponse);
                        } else {
                            callback.onError(1000, obj.optString("message"));
                        }
                    } else {
                        callback.onError(obj.optInt("code"), obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(-1, context.getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(Request response, Exception e) {
                // Transport failures share the -1 code and the net_error text with parse failures.
                callback.onError(-1, context.getString(R.string.net_error));
            }
        });
    }

}
