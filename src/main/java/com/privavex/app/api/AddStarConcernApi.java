/*
 * Sends a request to follow a star, identified by sId together with the user sign, while a loading
 * dialog is shown. The listener reads state and msg from the JSON reply and routes them to the
 * caller's ResultCallback. Transport errors dismiss the dialog and are forwarded unchanged.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.widget.LoadingDialog;

import org.json.JSONObject;

public class AddStarConcernApi extends BaseTask {
	public static final String url = "http://appapi.example:86/api.php?m=starconcern&c=index&a=addStarconcern&appId=YOUR_APP_ID";
	private LoadingDialog loadingDialog;
	/**
	 * 明星收藏请求
	 * @param context
	 * @param sId 明星ID
	 * @param userSign 用户标识
	 * @param callback 回调函数
	 */
	public void addStarConcern(final Context context,String sId,String userSign,final HttpRequest.ResultCallback callback){
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("请稍候...");
		loadingDialog.show();
		HttpDatas datas = new HttpDatas();
		datas.unEncodePut("sId", sId);
		datas.unEncodePut("userSign", userSign);
		HttpRequest httpRequest = new HttpRequest();
		// "New_AddFoucsTask" is the tag string given to HttpRequest for this call; both listener
		// methods receive a tag and forward it unchanged to the callback.
		httpRequest.request(context, url, "New_AddFoucsTask", datas, new HttpRequest.ResponseListener() {
			
			@Override
			public void onResponse(String tag, String result) {
				if(callback!=null){
	            	try {
	            		JSONObject json = new JSONObject(result);
	            		// State "1" means success, and msg carries the server text in both
	            		// branches. A missing state or msg throws JSONException, which the catch
	            		// turns into "-1" plus the network-error message.
	            		if(json.getString("state").equals("1")){
	            			callback.onSuccess(tag, json.getString("msg"));
	            		}else{
	            			callback.onError(tag, json.getString("msg"));
	            		}
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            		callback.onError(tag,"-1" + context.getString(R.string.net_error));
					}
	            	loadingDialog.dismiss();
	            }
			}
			
			@Override
			public void onError(String tag, String msg) {
				loadingDialog.dismiss();
				callback.onError(tag, msg);
			}
		});
	}
}
