/*
 * Submits a password change: msgCode, userSign and newPassWord go through HttpRequest under the
 * BaseTask tag. The listener logs the raw reply and decodes it with Gson. It reports msg to
 * onSuccess only when code is "200" and state is "1", and to onError otherwise.
 */
package com.privavex.app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.util.LogUtil;

public class PasswordResetApi extends BaseTask{
	public void resetPassword(final Context context,String msgCode,String userSign,String newPassWord,final HttpRequest.ResultCallback callback){
		HttpDatas datas = new HttpDatas();
		datas.unEncodePut("msgCode", msgCode);
		datas.unEncodePut("userSign", userSign);
		datas.unEncodePut("newPassWord",newPassWord);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(context, "http://appapi.example:86/api.php?m=users&c=index&a=modiyMsmUserPwd&appId=YOUR_APP_ID", tag, datas, new HttpRequest.ResponseListener() {
			
			@Override
			public void onResponse(String tag, String result) {
				if(callback!=null){
	            	try {
	            		LogUtil.debug(result);
                		// A raw HttpResult suffices because only code, state and msg are read.
                		HttpResult r = new Gson().fromJson(result, new TypeToken<HttpResult>() {}.getType());
                		
                		// "1".equals tolerates a null state, but a missing code still throws on
                		// equals and is reported as the network error.
                		if(r.getCode().equals("200") && "1".equals(r.getState())){
                			callback.onSuccess(tag, r.getMsg());
                		}else{
                			callback.onError(tag, r.getMsg());
                		}
                	} catch (Exception e) {
                		// The exception is not printed; the caller sees "-1" followed by the
                		// localized network-error text.
                		callback.onError(tag,"-1" + context.getString(R.string.net_error));
					}
	            }
			}
			
			@Override
			public void onError(String tag, String msg) {
				callback.onError(tag, msg);
			}
		});
	}
}
