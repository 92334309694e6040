package com.privavex.app.presenter;

import android.content.Context;

import com.privavex.app.api.PlayRecordApi;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.PlayRecord;
import com.privavex.app.newentity.ResponseResult;

import java.util.List;

/**
 * Finds the video the LuHan page opens: the user's latest play record (first page of the play
 * records), or null when there is none.
 */
public class LuHanPresenter {

	@SuppressWarnings("unchecked")
	public void request(Context context, String userSign, final HttpRequest.ResultCallback callback) {
		// Only page "1" is asked for; its first record is taken as the latest one.
		new PlayRecordApi().getPlayRecords(context, "LuHanPresenter", "1", userSign,
				new HttpRequest.ResultCallback() {
					@Override
					public void onSuccess(String tag, Object data) {
						List<PlayRecord> records = (List<PlayRecord>) ((ResponseResult) data).getDatas();
						// An empty or missing list is still reported through onSuccess, with null,
						// so callers must check for null rather than wait for onError.
						callback.onSuccess(tag, records == null || records.isEmpty() ? null : records.get(0));
					}

					@Override
					public void onError(String tag, String message) {
						callback.onError(tag, message);
					}
				});
	}
}
