/*
 * Handles two play-record requests: deleting a batch of records and listing a page of them. Both
 * parse the reply with Gson into HttpResult and accept it only when code is "200" and state is
 * "1". Otherwise they pass the server msg to onError. When parsing throws, they send "-1" followed
 * by the net_error text. Neither onResponse checks callback for null, so a non-null callback is a
 * precondition.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.PlayRecord;
import com.privavex.app.newentity.ResponseResult;

import java.util.List;

public class PlayRecordApi extends BaseTask {

	public void cancelPlayRecord(Context context, String tag, String userSign,
			List<PlayRecord> selectedPlayRecords,
			ResultCallback callback) {

		// Each selected record adds its vId and cataId at the same position, so the two lists stay
		// paired. Example: records (10, 2) and (11, 3) become vId "10,11" and cataId "2,3" once
		// the trailing comma is removed.
		StringBuilder vIdsb = new StringBuilder();
		StringBuilder cataIdSb = new StringBuilder();
		for (PlayRecord playRecord : selectedPlayRecords) {
			vIdsb.append(playRecord.getVId()).append(",");
			cataIdSb.append(playRecord.getCataId()).append(",");
		}
		// Requires at least one record. With an empty list, lastIndexOf returns -1 and
		// deleteCharAt throws before any request is sent.
		vIdsb.deleteCharAt(vIdsb.lastIndexOf(","));
		cataIdSb.deleteCharAt(cataIdSb.lastIndexOf(","));
		HttpDatas requestParams = new HttpDatas();
		requestParams.unEncodePut("userSign", userSign);
		requestParams.unEncodePut("vId", vIdsb.toString());
		requestParams.unEncodePut("cataId", cataIdSb.toString());
		HttpRequest request = new HttpRequest();
		request.sendRequest(context,
				"http://api.videoapp.example:86/api.php?m=videos&c=index&a=playRecordCancel&appId=YOUR_APP_ID", tag,
				requestParams, new ResponseListener() {

					@Override
					public void onResponse(String tag, String response) {
						try {
							com.google.gson.Gson gson = new com.google.gson.Gson();
							HttpResult hr = gson.fromJson(response,
									new com.google.gson.reflect.TypeToken<HttpResult>() {
									}.getType());
							if (hr.getCode().equals("200")
									&& hr.getState().equals("1")) {
								// The callback receives the server msg rather than data, since
								// this reply is parsed without a data type.
								callback.onSuccess(tag, hr.getMsg());
							} else {
								callback.onError(tag, hr.getMsg());
							}
						} catch (Exception e) {
							callback.onError(tag, "-1"
									+ context.getString(R.string.net_error));
						}
					}

					@Override
					public void onError(String tag, String response) {
						callback.onError(tag, response);
					}
				});
	}

	public void getPlayRecords(Context context, String tag, String page,
			String userSign, ResultCallback callback) {

		HttpDatas requesParams = new HttpDatas();
		// These parameters are added with put, whereas the other requests in this package use
		// unEncodePut.
		requesParams.put("userSign", userSign);
		requesParams.put("page", page);
		HttpRequest request = new HttpRequest();
		request.sendRequest(context,
				"http://api.videoapp.example:86/api.php?m=videos&c=index&a=playRecordList&appId=YOUR_APP_ID", tag,
				requesParams, new ResponseListener() {

					@Override
					public void onResponse(String tag, String response) {
						try {
							com.google.gson.Gson gson = new com.google.gson.Gson();
							HttpResult<ResponseResult<List<PlayRecord>>> hr = gson
									.fromJson(response,
											new com.google.gson.reflect.TypeToken<HttpResult<ResponseResult<List<PlayRecord>>>>() {
											}.getType());
							if (hr.getCode().equals("200")
									&& hr.getState().equals("1")) {
								callback.onSuccess(tag, hr.getData());
							} else {
								callback.onError(tag, hr.getMsg());
							}
						} catch (Exception e) {
							callback.onError(tag, "-1"
									+ context.getString(R.string.net_error));
						}
					}

					@Override
					public void onError(String tag, String response) {
						callback.onError(tag, response);
					}
				});
	}
}
