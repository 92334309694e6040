/*
 * Loads one page of the stars a user has collected, as a ResponseResult wrapping a list of Artist
 * objects. loadStarConcerns sends userSign and page with HttpRequest under the BaseTask tag. The
 * listener decodes the reply with Gson and passes the typed data on only when code is "200" and
 * state is "1".
 */
package com.privavex.app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.R;
import com.privavex.app.entity.Artist;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.ResponseResult;

import java.util.List;

public class StarConcernListApi extends BaseTask {
	/**
	 * 收藏明星列表请求
	 * */
	public void loadStarConcerns(final Context context,String userSign,String page,final HttpRequest.ResultCallback callback){
		HttpDatas datas = new HttpDatas();
		datas.unEncodePut("userSign", userSign);
		datas.unEncodePut("page", page);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(context, "http://appapi.example:86/api.php?m=starconcern&c=index&a=starconcernList&appId=YOUR_APP_ID", tag, datas, new HttpRequest.ResponseListener() {
			
			@Override
			public void onResponse(String tag, String result) {
				if(callback!=null){
	            	try {
	                		// The TypeToken keeps the nested generic type so each list element is
	                		// built as an Artist. An empty body yields null, and the checks that
	                		// follow then throw into the catch.
	                		HttpResult<ResponseResult<List<Artist>>> httpResult = new Gson().fromJson(result, new TypeToken<HttpResult<ResponseResult<List<Artist>>>>(){}.getType());
	                		// For example, code "200" with state "0" sends msg to onError, while a
	                		// missing code or state throws and becomes the network-error message.
	                		if(httpResult.getCode().equals("200") && httpResult.getState().equals("1")){
	                			ResponseResult<List<Artist>> responseResult = httpResult.getData();
	                			callback.onSuccess(tag, responseResult);
	                		}else{
	                			callback.onError(tag, httpResult.getMsg());
	                		}
	            	} catch (Exception e) {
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
