/*
 * Registers an account by posting userName, passWord, mobileType, msgCode and regIp, then returns
 * the created User. The reply is logged, checked as JSON and parsed by Gson into an HttpResult of
 * a User list. It is accepted only when code is "200" and state is "1"; otherwise the server msg
 * goes to onError.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.util.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterApi extends BaseTask{

	private static final String USER_REG_URL = "http://api.videoapp.example:86/api.php?m=users&c=index&a=userReg&appId=YOUR_APP_ID";

	public void registerUser(final Context context, final String tag,String userName, String passWord, String mobileType, String msgCode, String regIp, final ResultCallback callback) {
		
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userName", userName);
		params.unEncodePut("passWord", passWord);
		params.unEncodePut("mobileType", mobileType);
		params.unEncodePut("msgCode", msgCode);
		params.unEncodePut("regIp", regIp);
		HttpRequest request = new HttpRequest();
		request.sendRequest(context, USER_REG_URL, tag, params, new ResponseListener() {
			
			@Override
			public void onResponse(String tag, String response) {
				if(callback!=null){
					try {
						LogUtil.print(response);
						// validates that the response is JSON before parsing it
						JSONObject jsonObject=new JSONObject(response);
						com.google.gson.Gson gson = new com.google.gson.Gson();
						HttpResult<List<User>> hr = gson.fromJson(response, new com.google.gson.reflect.TypeToken<HttpResult<List<User>>>() {
						}.getType());
						// The constants sit on the left, so a missing code or state compares false
						// and goes to onError instead of throwing.
						if("200".equals(hr.getCode())&&"1".equals(hr.getState())){
							// Only the first User in the data list is delivered.
							callback.onSuccess(tag, hr.getData().get(0));
						}else{
							callback.onError(tag, hr.getMsg());
						}
					} catch (JSONException e) {
						// This branch handles a reply that is not valid JSON, and its message is
						// "-1" followed by the net_error text.
						callback.onError(tag, "-1"+ context.getString(R.string.net_error));
					}
				}
			}

			@Override
			public void onError(String tag, String response) {
				callback.onError(tag, response);
			}
		});
		
	}
}
