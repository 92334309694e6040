/*
 * Reports a view of one video to a remote tracking endpoint. submitTrackViews signs the video,
 * account and comment fields, adds device and app fields, and sends them as a form. It maps the
 * JSON reply onto the caller's TrackViewsCallback, where every outcome ends in exactly one
 * onSuccess or onFailure call.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackViewsApi {

	/**
	 * 统计浏览API
	 */
	public void submitTrackViews(Context context, String videoCode,
			String userAccount, String userSign, String commentContent,
			final TrackViewsCallback trackViewsCallback) {
		// The anonymous callback below reads this final copy to build error text.
		final Context context2 = context;
		HttpDatas params = new HttpDatas();
		params.unEncodePut("videocode", videoCode);
		params.unEncodePut("useraccounts", userAccount);
		params.unEncodePut("usersign", userSign);
		params.unEncodePut("commentcontent", commentContent);

		HttpDatas hd = new HttpDatas();
		hd.unEncodePut("timestamp", TimeUtil.currentTimestampString());
		hd.unEncodePut("mac", DeviceUtils.getMacAddress());
		hd.unEncodePut("appid", "YOUR_APP_ID");
		hd.unEncodePut("v", DeviceUtils.getVersionName(context.getApplicationContext()));
		// Order matters: the MD5 is over params alone, so it must be taken before putAll adds them
		// to hd.
		hd.unEncodePut("sign", MiscUtil.md5(ParamUtil.joinParams(params)));
		hd.putAll(params);

		new com.h.a.a.request.BaseRequest.Builder()
				.setUrl("http://api.videoapp.example:86/_Interface/TrackHandler/Views")
				.setParams(hd)
				.enqueueForm(new BaseResponseCallback<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							LogUtil.print(t);
							JSONObject jo = new JSONObject(t);
							// Success needs both code 200 and ok true. If ok is false, status 1000
							// is reported. Otherwise the server code is reported as given, 0 if
							// missing, with its message, or an empty string when message is
							// absent.
							if (200 == jo.optInt("code")) {
								if (jo.optBoolean("ok")) {
									trackViewsCallback.onSuccess();
								} else
									trackViewsCallback.onFailure(1000,
											jo.optString("message"));
							} else
								trackViewsCallback.onFailure(
										jo.optInt("code"),
										jo.optString("message"));
						} catch (JSONException e) {
							// An unparseable body falls back to status -1, the same as a transport
							// failure.
							e.printStackTrace();
							trackViewsCallback.onFailure(-1, context2
									.getString(R.string.net_error));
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
						// Any request failure reports -1 and the net_error string, whatever the
						// exception.
						trackViewsCallback.onFailure(-1, context2
								.getString(R.string.net_error));
					}
				});
	}

	public interface TrackViewsCallback extends BaseCallback {
		void onSuccess();

		void onFailure(int status, String error);
	}

}
