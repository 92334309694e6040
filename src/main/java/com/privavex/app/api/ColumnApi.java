/*
 * Requests one page of a channel's columns and turns the JSON reply into a ColumnListResponse for
 * a ColumnCallback. requestColumn builds the request fields, signs them, and merges them into a
 * second set that also holds time and device fields. It then hands that set to the request
 * builder. The anonymous BaseResponseCallback parses the reply and reports to the caller through
 * onColumnLoaded, or through onError with the server code, 1000 or -1.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.entity.Column;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.response.ColumnListResponse;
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

public class ColumnApi {
    /**
     * onError receives the server's own code when it is not 200, 1000 when the code is 200 but ok
     * is false, or -1 for a parse or transport failure.
     */
    public interface ColumnCallback extends BaseCallback {
        void onColumnLoaded(ColumnListResponse columnListResponse);

        void onError(int code, String msg);
    }

    /**
     * to request the column list.
     */
    public void requestColumn(final Context context, String chid, String useraccounts, String usersign, int page, final ColumnCallback callback) {
        // Holds only the request-specific fields, and these alone feed the signature.
        HttpDatas params = new HttpDatas();
        params.unEncodePut("chid", chid);
        params.unEncodePut("useraccounts", useraccounts);
        params.unEncodePut("usersign", usersign);
        // The page number is sent as a decimal string, so page 2 becomes "2".
        params.unEncodePut("page", page + "");
        HttpDatas paramsSign = new HttpDatas();
        paramsSign.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        paramsSign.unEncodePut("mac", DeviceUtils.getMacAddress());
        paramsSign.unEncodePut("appid", "YOUR_APP_ID");
        paramsSign.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        // The MD5 is taken over the sign source of params alone, before the merge on the next
        // line, so timestamp, mac, appid and v are not part of what is hashed.
        paramsSign.unEncodePut("sign", MiscUtil.md5(ParamUtil.buildSignSource(params)));
        // After the merge the posted form carries both the signing fields and the request fields.
        paramsSign.putAll(params);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.example:86/_Interface/VideoHandler/Column")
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
                // Any JSONException from parsing the body or reading an element ends in
                // onError(-1) with the localized net_error text, the same as a transport failure.
                try {
                    LogUtil.printJson(result);
                    JSONObject obj = new JSONObject(result);
                    // optInt gives 0 when code is missing or not numeric, so such a reply takes
                    // the last branch and reports onError(0, message).
                    if (200 == obj.optInt("code")) {
                        // A reply with code 200 whose ok is false or missing is reported as code
                        // 1000 with the server's message.
                        if (obj.optBoolean("ok")) {
                            ColumnListResponse columnListResponse = new ColumnListResponse();
                            JSONArray array = obj.optJSONArray("columnlist");
                            List<Column> lists = new ArrayList<>(array.length());
                            Column column = null;
                            JSONObject object = null;
                            // Each array element becomes a new Column. Missing string keys read as
                            // empty strings and missing booleans read as false.
                            for (int i = 0; i < array.length(); i++) {
                                column = new Column();
                                object = (JSONObject) array.get(i);
                                column.setCloId(object.optString("colid"));
                                column.setColumnName(object.optString("columnname"));
                                column.setColumnintro(object.optString("columnintro"));
                                column.setViewsTotal(object.optString("viewstotal"));
                                column.setLikesTotal(object.optString("likestotal"));
                                column.setCoverimg(object.optString("coverimg"));
                                column.setArtister(object.optBoolean("isartister"));
                                column.setVideoImg(object.optString("videoimg"));
                                column.setVideoUrl(object.optString("videourl"));
                                column.setVideo2k(object.optString("videourl"));
                                column.setVideo4k(object.optString("videourl4k"));
                                column.setPlaytime(object.optString("playtime"));
                                column.setVr(object.optBoolean("isvr"));
                                column.setFavorite(object.optBoolean("isfavorite"));
                                column.setNeedLogin(object.optBoolean("isneedlogin"));
                                column.setPraises(object.optBoolean("ispraises"));
                                column.setFollow(object.optBoolean("isfollow"));
                                column.setSharecontent(object.optString("sharecontent"));
                                // A missing infotype reads as 0.
                                column.setInfoType(object.optInt("infotype"));
                                column.setShareicon(object.optString("shareicon"));
                                column.setShareurl(object.optString("shareurl"));
                                lists.add(column);
                            }
                            // The paging values come from the top-level object, not from the list
                            // entries, and each missing one reads as 0.
                            columnListResponse.setColumns(lists);
                            columnListResponse.setPageNum(obj.optInt("page"));
                            columnListResponse.setPageSize(obj.optInt("pagesize"));
                            columnListResponse.setPageCount(obj.optInt("pagetotal"));
                            callback.onColumnLoaded(columnListResponse);
                        } else {
                            callback.onError(1000, obj.optString("message"));
                        }
                    } else {
                        callback.onError(obj.optInt("code"), obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(-1, context.getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(Request response, Exception e) {
                // A transport failure carries no server message, so it reports the same -1 code
                // and net_error text as a parse failure.
                callback.onError(-1, context.getString(R.string.net_error));
            }
        });
    }

}
