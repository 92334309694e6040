/*
 * Fetches one page of comments for a video or magazine item and hands the parsed CommentList to
 * the caller. loadComments sends vId, cataId and page through HttpRequest using the tag inherited
 * from BaseTask. The listener decodes the reply with Gson into HttpResult<CommentList> and checks
 * its state before passing the data on.
 */
package com.privavex.app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.CommentList;
import com.privavex.app.newentity.HttpResult;

public class CommentListApi extends BaseTask {
	public static final String url = "http://appapi.example:86/api.php?m=comments&c=index&a=commentList&appId=YOUR_APP_ID";
	/**
	 * 获评论列表
	 * 
	 * @param context
	 * @param vId
	 *            视频/杂志ID
	 * @param cataId
	 *            所属类别表ID
	 * @param page
	 *            页码
	 * */
	public void loadComments(final Context context, String vId, String cataId,
			String page, final HttpRequest.ResultCallback callback) {
		HttpDatas datas = new HttpDatas();
		datas.unEncodePut("vId", vId);
		datas.unEncodePut("cataId", cataId);
		datas.unEncodePut("page", page);
		HttpRequest httpRequest = new HttpRequest();
		// Here tag is the field inherited from BaseTask; inside the listener, the tag parameter
		// shadows it.
		httpRequest.request(context, url, tag, datas, new HttpRequest.ResponseListener() {

					@Override
					public void onResponse(String tag, String result) {
						if (callback != null) {
							try {
								// The anonymous TypeToken subclass keeps the generic argument, so
								// Gson builds a CommentList for the data instead of a generic map.
								// An empty body makes fromJson return null, and the state check
								// then throws into the catch.
								HttpResult<CommentList> httpResult = new Gson()
										.fromJson(
												result,
												new TypeToken<HttpResult<CommentList>>() {}.getType());
								if (httpResult.getState().equals("1")) {
									CommentList commentList = httpResult.getData();
									callback.onSuccess(tag, commentList);
								} else {
									callback.onError(tag, httpResult.getMsg());
								}
							} catch (Exception e) {
								e.printStackTrace();
								callback.onError(tag, "-1"+ context.getString(R.string.net_error));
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
