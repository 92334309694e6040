/*
 * Fetches one page of comments for a video from a remote endpoint and returns them through a
 * callback. requestComments builds the query fields and wraps them with timestamp, device and app
 * fields. It adds an MD5 signature computed over the query fields alone, then sends everything as
 * a form request. The asynchronous response is parsed into a CommentListResponse. Every failure
 * path (a non-200 code, a false ok flag, malformed JSON or a transport error) ends in a single
 * onError call instead.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.entity.Comment;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.response.CommentListResponse;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentApi {
    /**
     * For each response it receives, the handler in requestComments calls exactly one of these two
     * methods.
     */
    public interface CommentCallback extends BaseCallback {
        void onCommentsLoaded(CommentListResponse commentListResponse);

        void onError(int code, String msg);
    }


    public void requestComments(final Context context, String videocode, int page, final CommentCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("videocode", videocode);
        // The page number travels as its decimal text, so page 3 is sent as "3".
        params.unEncodePut("page", page + "");
        HttpDatas paramsSign = new HttpDatas();
        paramsSign.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        paramsSign.unEncodePut("mac", DeviceUtils.getMacAddress());
        paramsSign.unEncodePut("appid", "YOUR_APP_ID");
        paramsSign.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        // The signature is computed before putAll, so it covers only videocode and page, not the
        // timestamp, mac, appid or v fields.
        paramsSign.unEncodePut("sign", MiscUtil.md5(ParamUtil.buildSignSource(params)));
        // Merging after signing sends the envelope fields and the signed query fields together in
        // one form body.
        paramsSign.putAll(params);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.example:86/_Interface/VideoHandler/GetComments")
                .setParams(paramsSign)
                .enqueueForm(new BaseResponseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Request response) {
                super.onResponse(response);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    LogUtil.printJson(result);
                    JSONObject obj = new JSONObject(result);
                    // Success needs both a code of 200 and a true ok flag. A 200 with ok false is
                    // reported under the fixed code 1000, which keeps it apart from codes the
                    // server sends.
                    if (200 == obj.optInt("code")) {
                        if (obj.optBoolean("ok")) {
                            CommentListResponse commentListResponse = new CommentListResponse();
                            JSONArray array = obj.optJSONArray("comments");
                            // The list is sized to the element count up front. An empty array
                            // still produces an empty list and a call to onCommentsLoaded.
                            List<Comment> lists = new ArrayList<>(array.length());
                            Comment comment = null;
                            JSONObject object = null;
                            for (int i = 0; i < array.length(); i++) {
                                comment = new Comment();
                                // Each element is read as an object, and any field it lacks
                                // becomes an empty string through optString.
                                object = (JSONObject) array.get(i);
                                comment.setCommentContent(object.optString("commentcontent"));
                                comment.setNickName(object.optString("nickname"));
                                comment.setPhoto(object.optString("photo"));
                                comment.setSubmitTimes(object.optString("submittimes"));
                                lists.add(comment);
                            }
                            commentListResponse.setComments(lists);
                            // Paging fields missing from the response default to 0 through optInt.
                            commentListResponse.setPageNum(obj.optInt("page"));
                            commentListResponse.setPageSize(obj.optInt("pagesize"));
                            commentListResponse.setPageCount(obj.optInt("pagetotal"));
                            callback.onCommentsLoaded(commentListResponse);
                        } else {
                            callback.onError(1000, obj.optString("message"));
                        }
                    } else {
                        // Any non-200 code is passed on with the server's message, or an empty
                        // string if there is none.
                        callback.onError(obj.optInt("code"), obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is reported as -1 with the same localized network error as
                    // a transport failure, so callers cannot tell the two apart.
                    callback.onError(-1, context.getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(Request response, Exception e) {
                callback.onError(-1, context.getString(R.string.net_error));
            }
        });
    }

}
