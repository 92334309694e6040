/*
 * Downloads the list of AR poster resources for a user while a modal loading dialog is shown.
 * loadArPosters creates and shows a LoadingDialog stored in a field, then posts userSign. When
 * state is "1", the listener deserializes the whole reply into an HttpResult holding an
 * ARPosterEntity list. The dialog is dismissed on both the response and the error path; on a
 * response it stays up until after the callback has run.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.ARPosterEntity;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.widget.LoadingDialog;

import java.util.List;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @ClassName ArPosterApi
 * @Description 加载AR海报资源
 */
public class ArPosterApi extends BaseTask {
	/**
	 * Holds the dialog of the latest loadArPosters call; the listener dismisses whatever this
	 * field holds when it runs.
	 */
	private LoadingDialog loadingDialog;

	public ArPosterApi() {
	}

	public void loadArPosters(final Context context, final String userSign, final ResultCallback callback) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("请稍候...");
		loadingDialog.show();
		HttpDatas param = new HttpDatas();
		param.unEncodePut("userSign", userSign);
		new HttpRequest().request(context,
				"http://api.videoapp.example:86/api.php?m=arpackage&c=index&a=arDownLoad&appId=YOUR_APP_ID",
				tag, param, new ResponseListener() {
					@Override
					public void onResponse(String responseTag, String responseMsg) {
						if (callback != null) {
							try {
								JSONObject object = new JSONObject(responseMsg);
								// The text is parsed once as a JSONObject for this state check,
								// then parsed again by Gson so the typed data comes out.
								if (object.getString("state").equals("1")) {
									HttpResult<List<ARPosterEntity>> result = new Gson().fromJson(responseMsg,
											new TypeToken<HttpResult<List<ARPosterEntity>>>() {
											}.getType());
									callback.onSuccess(responseTag, result.getData());
								} else {
									callback.onError(responseTag, object.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								callback.onError(responseTag, "-1" + context.getString(R.string.net_error));
							}
							if (context != null) {
								loadingDialog.dismiss();
							}
						}
					}

					@Override
					public void onError(String responseTag, String errMsg) {
						// On failure the dialog closes before the caller hears of the error.
						if (context != null) {
							loadingDialog.dismiss();
						}
						callback.onError(responseTag, errMsg);
					}
				});
	}
}
