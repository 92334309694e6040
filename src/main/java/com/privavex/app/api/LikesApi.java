/*
 * Sends a like request for a video as a form POST and reports the result through LikesCallback.
 * The three video and user fields are signed with an MD5 of ParamUtil's sign string, then merged
 * with device and app fields into the request. The JSON reply gives either the likes total or an
 * error code and message.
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

/**
 * @ClassName LikesApi
 * @Description 视频点赞接口
 */
public class LikesApi {
	public interface LikesCallback extends BaseCallback {
		void onLikesTotal(int total);
		void onLikesError(int code, String msg);
	}

	/**
	 * Returns immediately; the callback runs later from the response handler, so context is kept
	 * for the error string.
	 */
	public void likeVideo(final Context context,String videoCode,String userAccount,String userSign,
			final LikesCallback callback) {
		HttpDatas param = new HttpDatas();
		param.unEncodePut("videocode", videoCode);
		param.unEncodePut("useraccounts", userAccount);
		param.unEncodePut("usersign", userSign);
		
		//加上签名的参数
		HttpDatas params = new HttpDatas();
		params.unEncodePut("timestamp", TimeUtil.currentTimestampString());
		params.unEncodePut("mac", DeviceUtils.getMacAddress());
		params.unEncodePut("appid", "YOUR_APP_ID");
		params.unEncodePut("v",DeviceUtils.getVersionName(context.getApplicationContext()));
		// The signature covers only the three fields in param, not timestamp, mac, appid or v.
		String sign = ParamUtil.buildSignString(param);
		params.unEncodePut("sign", MiscUtil.md5(sign));
		params.putAll(param);
		
		
		
		new com.h.a.a.request.BaseRequest.Builder().setUrl("http://api.videoapp.example:86/_Interface/MembersHandler/Likes").setParams(params)
				.enqueueForm(new BaseResponseCallback<String>() {
					@Override
					public void onSuccess(String content) {
						try {
							LogUtil.print(content);
							JSONObject object = new JSONObject(content);
							if (200 == object.optInt("code")) {
								if (object.optBoolean("ok")) {
									callback.onLikesTotal(object
											.optInt("likestotal"));
								}
							} else {
								// Any code other than 200 passes the server's code and message
								// through; a missing code arrives as 0 from optInt.
								callback.onLikesError(
										object.optInt("code"),
										object.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed JSON is reported like a network failure, with code -1.
							callback.onLikesError(-1,context.getString(R.string.net_error));
						}
					}

					@Override
					public void onFailure(Request request, Exception e) {
						callback.onLikesError(-1, context.getString(R.string.net_error));
					}
				});
	}
}
