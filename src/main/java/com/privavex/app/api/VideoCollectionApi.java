/*
 * Calls two collected-video endpoints: one loads a page of a user's collected videos and one
 * cancels a batch of collections. Each method packs its parameters into HttpDatas and sends them
 * through a new HttpRequest. The listener parses the JSON reply with Gson and reports to the
 * caller's ResultCallback. A reply succeeds only when code is "200" and state is "1"; otherwise
 * the server's message goes to onError.
 */
package com.privavex.app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.MyCollectionVideo;
import com.privavex.app.newentity.ResponseResult;

import java.util.List;

/**
 * 视频收藏
 * */
public class VideoCollectionApi extends BaseTask {
	/**
	 * 加载收藏视频列表
	 * */
	public void loadCollections(final Context context,final String tag,String page,String userSign,final HttpRequest.ResultCallback callback){
		HttpDatas datas = new HttpDatas();
		datas.put("userSign", userSign);
		datas.put("page", page);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.request(context, "http://appapi.example:86/api.php?m=videos&c=index&a=collectionView&appId=YOUR_APP_ID", tag, datas,new HttpRequest.ResponseListener() {

            @Override
            public void onResponse(String tag, String result) {
            	try {
            		// The anonymous TypeToken subclass keeps the nested generic type, so Gson
            		// builds MyCollectionVideo objects inside the list instead of generic maps.
            		HttpResult<ResponseResult<List<MyCollectionVideo>>> httpResult = new Gson().fromJson(result, new TypeToken<HttpResult<ResponseResult<List<MyCollectionVideo>>>>(){}.getType());
            		// If the reply has no code or state, equals throws, and the catch below
            		// reports it as a network error.
            		if(httpResult.getCode().equals("200") && httpResult.getState().equals("1")){
            			ResponseResult<List<MyCollectionVideo>> responseResult = httpResult.getData();
            			callback.onSuccess(tag, responseResult);
            		}else{
            			callback.onError(tag, httpResult.getMsg());
            		}

            	} catch (Exception e) {
            		// Malformed JSON and missing fields both end here with "-1" prefixed to the
            		// localized network error text.
            		callback.onError(tag,"-1" + context.getString(R.string.net_error));
				}
            }

            @Override
            public void onError(String tag, String msg) {
            	// Transport failures pass through unchanged with the same tag.
            	callback.onError(tag, msg);
            }
        });
	}
	
	/**
	 * 取消收藏
	 * */
	public void cancelCollections(final Context context,String tag,String userSign,List<MyCollectionVideo> videos,final HttpRequest.ResultCallback callback){
		// Both lists are built in the same loop, so the nth vId and the nth cataId come from the
		// same video; videos (5,2) and (7,3) give "5,7" and "2,3".
		StringBuilder vIds = new StringBuilder(),cataIds = new StringBuilder();
		for (MyCollectionVideo video : videos) {
			vIds.append(video.getVId()).append(",");
			cataIds.append(video.getCataId()).append(",");
		}
		// This drops the trailing comma; an empty list makes lastIndexOf return -1 and
		// deleteCharAt throw, so callers must pass at least one video.
		vIds.deleteCharAt(vIds.lastIndexOf(","));
		cataIds.deleteCharAt(cataIds.lastIndexOf(","));
		HttpDatas datas = new HttpDatas();
		datas.unEncodePut("userSign", userSign);
		datas.unEncodePut("vId", vIds.toString());
		datas.unEncodePut("cataId", cataIds.toString());
		
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(context, "http://appapi.example:86/api.php?m=videos&c=index&a=collectionCancel&appId=YOUR_APP_ID", tag, datas, new HttpRequest.ResponseListener() {
			
			@Override
			public void onResponse(String tag, String result) {
				try {
					// A raw HttpResult is enough because only code, state and msg are read.
					HttpResult r = new Gson().fromJson(result, new TypeToken<HttpResult>() {}.getType());
					if(r.getCode().equals("200") && r.getState().equals("1")){
						// On success the callback gets the server's message, not a data object.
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
