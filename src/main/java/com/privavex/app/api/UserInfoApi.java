/*
 * Updates the nickname, sex and head picture of the account identified by userSign. The four
 * values go into HttpDatas through put and out with HttpRequest under the BaseTask tag. The
 * listener logs the raw reply, decodes it as an untyped HttpResult and reports msg to onSuccess
 * only when code is "200" and state is "1".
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

public class UserInfoApi extends BaseTask{
    /**
     * 更新用户信息
     * */
    public void updateUserInfo(final Context context,String userSign,String nickName,String sex,String headPic,final HttpRequest.ResultCallback callback){
        HttpDatas mHttpDatas = new HttpDatas();
        mHttpDatas.put("userSign", userSign);
        mHttpDatas.put("sex", sex);
        mHttpDatas.put("nickName", nickName);
        // headPic is sent as whatever string the caller passes; this method uploads nothing
        // itself.
        mHttpDatas.put("headPic",headPic);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.request(context, "http://appapi.example:86/api.php?m=users&c=index&a=modiyUserInfor&appId=YOUR_APP_ID", tag, mHttpDatas, new HttpRequest.ResponseListener() {

            @Override
            public void onResponse(String tag, String result) {
            	if(callback!=null){
	            	try {
	            		LogUtil.debug(result);
	            		HttpResult r = new Gson().fromJson(result, new TypeToken<HttpResult>() {}.getType());
	            		// Both conditions must hold, otherwise msg goes to onError. A missing code
	            		// or state throws on equals and lands in the catch.
	            		if(r.getCode().equals("200") && r.getState().equals("1")){
	            			callback.onSuccess(tag, r.getMsg());
	            		}else{
	            			callback.onError(tag, r.getMsg());
	            		}
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            		// Parse failures print the stack trace and report "-1" plus the localized
	            		// network-error text.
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
