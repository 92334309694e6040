/*
 * Wraps two message endpoints: getMessages loads a page of the user's messages, and deleteMessage
 * removes one by mId. Both put their parameters into HttpDatas, send them with HttpRequest and
 * decode the reply with Gson into HttpResult. Success needs code "200" and state "1" together;
 * every other outcome, including parse failures, goes to the callback's onError. Neither method
 * checks the callback for null, so callers must pass one.
 */
package com.privavex.app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.entity.Message;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.ResponseResult;

import java.util.List;

public class MessageApi extends BaseTask{

    /**
     * 读取用户消息列表
     * */
    public void getMessages(final Context context,String userSign,String page,final HttpRequest.ResultCallback callback){
        HttpDatas datas = new HttpDatas();
        // Parameters here go in through put, whereas most request builders in this package use
        // unEncodePut.
        datas.put("userSign", userSign);
        datas.put("page", page);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.request(context, "http://appapi.example:86/api.php?m=message&c=index&a=messageList&appId=YOUR_APP_ID", tag, datas,new HttpRequest.ResponseListener() {

            @Override
            public void onResponse(String tag, String result) {
            	try {
                        // Decodes into HttpResult<ResponseResult<List<Message>>> so the data
                        // arrives as typed Message objects; the whole ResponseResult wrapper is
                        // what onSuccess receives.
                        HttpResult<ResponseResult<List<Message>>> httpResult = new Gson().fromJson(result, new TypeToken<HttpResult<ResponseResult<List<Message>>>>(){}.getType());
                		// Both checks must pass. Code "200" with state "0" still goes to onError
                		// with msg, and a missing code makes equals throw and lands in the catch.
                		if(httpResult.getCode().equals("200") && httpResult.getState().equals("1")){
                			ResponseResult<List<Message>> responseResult = httpResult.getData();
                			callback.onSuccess(tag, responseResult);
                		}else{
                			callback.onError(tag, httpResult.getMsg());
                		}
            	} catch (Exception e) {
            		// The exception is not printed; only "-1" plus the network-error text is
            		// reported.
            		callback.onError(tag,"-1" + context.getString(R.string.net_error));
				}
            }

            @Override
            public void onError(String tag, String msg) {
            	callback.onError(tag, msg);
            }
        });
	}

    /**
     * 删除消息
     * */
    public void deleteMessage(final Context context,String userSign,String mId,final String tag,final HttpRequest.ResultCallback callback){
        // The caller supplies the tag for this call; it shadows BaseTask's tag and is the value
        // passed to HttpRequest.
        HttpDatas datas = new HttpDatas();
        datas.put("userSign", userSign);
        datas.put("mId", mId);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.request(context, "http://appapi.example:86/api.php?m=message&c=index&a=messageDel&appId=YOUR_APP_ID", tag, datas,new HttpRequest.ResponseListener() {

            @Override
            public void onResponse(String tag, String result) {
            	try {
                    // A raw HttpResult is enough because only code, state and msg are read; on
                    // success the msg string is what onSuccess receives.
                    HttpResult r = new Gson().fromJson(result, new TypeToken<HttpResult>(){}.getType());
            		if(r.getCode().equals("200") && r.getState().equals("1")){
            			callback.onSuccess(tag, r.getMsg());
            		}else{
            			callback.onError(tag, r.getMsg());
            		}
            	} catch (Exception e) {
            		callback.onError(tag,"-1" + context.getString(R.string.net_error));
				}
            }

            @Override
            public void onError(String tag, String msg) {
            	callback.onError(tag, msg);
            }
        });
    }
}
