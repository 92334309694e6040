/*
 * Sends a request to follow an artist for a user and reports the result through a FollowCallback.
 * follow builds the body fields and adds timestamp, device and version fields plus an MD5
 * signature. It then enqueues the fields as a form post. The response handler parses the JSON
 * reply and calls either onSuccess with the fan count or onError with a code and message.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowRequest {

	public void follow(final Context context,String artisterId,String userAccount,String userSign,final FollowCallback callback){
		HttpDatas httpDatas = new HttpDatas();
		httpDatas.unEncodePut("artisterid", artisterId);
		httpDatas.unEncodePut("useraccounts", userAccount);
		httpDatas.unEncodePut("usersign", userSign);
		HttpDatas params = new HttpDatas();
		params.unEncodePut("timestamp", TimeUtil.currentTimestampString());
		params.unEncodePut("mac", DeviceUtils.getMac());
		params.unEncodePut("appid", "YOUR_APP_ID");
		params.unEncodePut("v", DeviceUtils.getVersionName(context.getApplicationContext()));
		// the signature covers only the request body parameters
		params.unEncodePut("sign", MiscUtil.md5(ParamUtil.toParamString(httpDatas)));
		// Body fields are merged only after the signature is computed.
		params.putAll(httpDatas);
		new com.h.a.a.request.BaseRequest.Builder().setUrl("http://api.example:86/_Interface/MembersHandler/Follow").setParams(params).enqueueForm(new BaseResponseCallback<String>() {

			@Override
			public void onFailure(Request request, Exception e) {
				// Transport failures and unparseable replies both report -1 with the network-error
				// string, so callers cannot tell them apart.
				callback.onError(-1, context.getString(R.string.net_error));
			}

			@Override
			public void onSuccess(String response) {
				try {
					LogUtil.log(response);
					JSONObject state = new JSONObject(response);
					// Success needs both code 200 and ok true, so code 200 with ok false still
					// reaches onError with code 200. A missing code reads as 0 and also goes to
					// onError.
					if(200==state.optInt("code")){
						if(state.optBoolean("ok"))
							callback.onSuccess(state.optString("fanscount"));
						else
							callback.onError(state.optInt("code"),state.optString("message"));
					}else{
						callback.onError(state.optInt("code"),state.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(-1, context.getString(R.string.net_error));
				}
			}
		});
	}
	
	public interface FollowCallback extends BaseCallback{

		void onSuccess(String count);

		void onError(int code,String message);
	}
}
