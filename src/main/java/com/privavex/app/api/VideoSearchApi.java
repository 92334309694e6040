/*
 * Searches videos by keyword for one page and delivers a VideoListResponse through
 * VideoSearchCallback. The form sent through BaseRequest carries a timestamp, the MAC address, the
 * app id, the app version and an MD5 sign, plus the search parameters themselves. The JSON reply
 * is mapped field by field into VideoInfo objects and paging values. Parsing and transport
 * failures end in onFailure with a numeric status.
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

public class VideoSearchApi {

	/**
	 * 视频搜索API
	 * @param keywords 关键词
	 */
	public void searchVideos(Context context, String keywords,
			String userAccount, String userSign, int pageNo,
			final VideoSearchCallback videoSearchCallback) {
		final Context c = context;
		// params is used only to compute the sign and is never sent itself.
		HttpDatas params = new HttpDatas();
		params.unEncodePut("keywords", keywords);
		params.unEncodePut("useraccounts", userAccount);
		params.unEncodePut("usersign", userSign);
		params.unEncodePut("page", "" + pageNo);
		
		HttpDatas hd = new HttpDatas();
		hd.unEncodePut("timestamp", TimeUtil.currentTimestampString());
		hd.unEncodePut("mac", DeviceUtils.getMacAddress());
		hd.unEncodePut("appid", "YOUR_APP_ID");
		hd.unEncodePut("v", DeviceUtils.getVersionName(context.getApplicationContext()));
		// The sign is computed over params alone. It covers keywords, useraccounts, usersign and
		// page, but not timestamp, mac, appid or v. Changing a search value in one map without the
		// other makes the sent value differ from the signed one.
		hd.unEncodePut("sign", MiscUtil.md5(ParamUtil.joinParams(params)));

		
		// keywords goes into the form with encodePut, while the signed copy in params used
		// unEncodePut. The other three search values use unEncodePut in both maps.
		hd.encodePut("keywords", keywords);
		hd.unEncodePut("useraccounts", userAccount);
		hd.unEncodePut("usersign", userSign);
		hd.unEncodePut("page", "" + pageNo);
		
		new com.h.a.a.request.BaseRequest.Builder()
				.setUrl("http://api.videoapp.example:86/_Interface/VideoHandler/Search")
				.setParams(hd)
				.enqueueForm(new BaseResponseCallback<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							LogUtil.print(t);
							JSONObject jo = new JSONObject(t);
							// Status mapping: a code other than 200 is passed through with the
							// message. Code 200 with ok false becomes status 1000. A JSONException
							// or a transport failure becomes -1 with the net_error text.
							if (200 == jo.optInt("code")) {
								if (jo.optBoolean("ok")) {
									VideoListResponse vlr = new VideoListResponse();
									JSONArray array = jo.optJSONArray("videolist");
									// The opt getters turn missing string fields into empty
									// strings, missing booleans into false and missing numbers
									// into 0, so each VideoInfo is filled even from sparse
									// entries.
									List<VideoInfo> videoInfos = new ArrayList<VideoInfo>(array.length());
									for (int i = 0; i < array.length(); i++) {
										VideoInfo videoInfo = new VideoInfo();
										JSONObject object = (JSONObject) array.get(i);
										videoInfo.setArtistName(object.optString("artistname"));
										videoInfo.setVideoCode(object.optString("videocode"));
										videoInfo.setVideoName(object.optString("videoname"));
										videoInfo.setViewsTotal(object.optString("viewstotal"));
										videoInfo.setLikesTotal(object.optString("likestotal"));
										videoInfo.setCoverImg(object.optString("coverimg"));
										videoInfo.setVideoImg(object.optString("videoimg"));
										videoInfo.setVideoUrl(object.optString("videourl"));
										videoInfo.setNeedLogin(object.optBoolean("isneedlogin"));
										videoInfo.setArtist(object.optBoolean("isartist"));
										videoInfo.setInfoSource(object.optString("infosource"));
										videoInfo.setVr(object.optBoolean("isvr"));
										videoInfo.setDescription(object.optString("description"));
										videoInfo.setFavorite(object.optBoolean("isfavorite"));
										videoInfo.setPraises(object.optBoolean("ispraises"));
										videoInfo.setFollow(object.optBoolean("isFollow"));
										videoInfo.setSharecontent(object.optString("sharecontent"));
										videoInfo.setInfoType(object.optInt("infotype"));
										videoInfo.setShareicon(object.optString("shareicon"));
										videoInfo.setShareurl(object.optString("shareurl"));
										videoInfos.add(videoInfo);
									}
									vlr.setVideos(videoInfos);
									// The paging values are read from the top level of the reply
									// and default to 0 when absent.
									vlr.setPageNum(jo.optInt("page"));
									vlr.setPageSize(jo.optInt("pagesize"));
									vlr.setPageCount(jo.optInt("pagetotal"));
									videoSearchCallback.onSuccess(vlr);
								} else
									videoSearchCallback.onFailure(1000, jo.optString("message"));
							} else
								videoSearchCallback.onFailure(jo.optInt("code"),jo.optString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
							videoSearchCallback.onFailure(-1,c.getString(R.string.net_error));
						}
					}

					@Override
					public void onResponse(Request request) {
						super.onResponse(request);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Request request, Exception e) {
						videoSearchCallback.onFailure(-1,c.getString(R.string.net_error));
					}
				});
	}
	
	/**
	 * Lets success carry a typed VideoListResponse and failure carry a numeric status alongside
	 * the message.
	 */
	public interface VideoSearchCallback extends BaseCallback {
		void onSuccess(VideoListResponse response);

		void onFailure(int status, String error);
	}

}
