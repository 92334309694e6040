/*
 * Sends a like for a video or magazine item while a loading dialog is shown. likeVideo sends vId,
 * cataId and userSign through HttpRequest under the tag "New_LikeTask". Both listener paths
 * dismiss the dialog first; then the JSON reply's state and msg decide between onSuccess and
 * onError on the caller's callback.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 视频点赞
 * */
public class VideoLikeApi extends BaseTask {
	public static final String url = "http://appapi.example:86/api.php?m=videos&c=index&a=zan&appId=YOUR_APP_ID";
	/**
	 * Kept in a field so the listener can reach it; each call creates and shows a new dialog and
	 * overwrites the previous reference.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * 视频点赞
	 * 
	 * @param context
	 * @param vId
	 *            视频/杂志ID
	 * @param cataId
	 *            所属类别表ID
	 * @param userSign
	 *            用户标识
	 * */
	public void likeVideo(final Context context, String vId, String cataId,
			String userSign, final HttpRequest.ResultCallback callback) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("请稍候...");
		loadingDialog.show();
		HttpDatas datas = new HttpDatas();
		datas.unEncodePut("vId", vId);
		datas.unEncodePut("cataId", cataId);
		datas.unEncodePut("userSign", userSign);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(context, url, "New_LikeTask", datas, new HttpRequest.ResponseListener() {

					@Override
					public void onResponse(String tag, String result) {
						// Dismissing before the callback check closes the dialog even when no
						// callback was given or the reply fails to parse.
						loadingDialog.dismiss();
						if (callback != null) {
							try {
								JSONObject json = new JSONObject(result);
								// Success is state "1" as a string; for example,
								// {"state":"1","msg":"liked"} gives onSuccess(tag, "liked").
								if (json.getString("state").equals("1")) {
									callback.onSuccess(tag, json.getString("msg"));
								} else {
									callback.onError(tag, json.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								callback.onError(tag, "-1"+ context.getString(R.string.net_error));
							}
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
