/*
 * Wraps three server calls, a version check, a FAQ fetch and feedback submission, on top of
 * HttpRequest.request and turns its raw JSON replies into ResultCallback results. HttpRequest
 * passes a reply on only when its code starts with 200; each handler here re-parses it, requires
 * integer code 200 and a true ok flag, and otherwise reports an error text made of a numeric
 * prefix joined to a message. Parse failures become -1 followed by the app's network-error string.
 */
package com.privavex.app.listener;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.FAQ;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppApi {

    public static void checkVersion(final Context context, final String versionCode, final HttpRequest.ResultCallback callback) {
        // Passes no parameters, so only the fields HttpRequest adds itself are sent and signed
        // over an empty map.
        new HttpRequest().request(context, "http://api.example:86/_Interface/AppManagement/ChackVersion", "CheckAppVersion", null, new HttpRequest.ResponseListener() {
            @Override
            public void onError(String tag, String message) {
                callback.onError(tag, message);
            }
            @Override
            public void onResponse(String tag, String response) {
                if (callback != null) {
                    try {
                        LogUtil.info(response);
                        JSONObject obj = new JSONObject(response);
                        if (200 == obj.optInt("code")) {
                            if (obj.optBoolean("ok")) {
                                // On success the updates field is handed to the callback as a
                                // String.
                                callback.onSuccess(tag, obj.optString("updates"));
                            } else {
                                // Code 200 with ok false is reported through onError as 200
                                // followed by the app's latest-version text, so callers receive
                                // that case as an error message.
                                callback.onError(tag, obj.optInt("code") + context.getResources().getString(R.string.isThe_LatestVersion));
                            }
                        } else {
                            // Example: code 500 with message busy yields the error text 500busy; a
                            // missing code reads as 0 through optInt.
                            callback.onError(tag, obj.optInt("code") + obj.optString("message"));
                        }
                    } catch (JSONException e) {
                        callback.onError(tag, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }

    public static void fetchFaq(final Context context, final HttpRequest.ResultCallback callback) {
        new HttpRequest().request(context, "http://api.example:86/_Interface/AppManagement/AppHelper", "", null,  new HttpRequest.ResponseListener(){
            @Override
            public void onError(String tag, String message) {
                callback.onError(tag, message);
            }
            @Override
            public void onResponse(String tag, String response) {
                if (callback != null) {
                    try {
                        LogUtil.info(response);
                        JSONObject obj = new JSONObject(response);
                        if (200 == obj.optInt("code")) {
                            if (obj.optBoolean("ok")) {
                                // Builds a map from each Aqlist entry's Qtitle to a one-element
                                // list holding its Acontent; an entry repeating a title replaces
                                // the earlier answer, and the HashMap keeps no entry order.
                                List<String> question = new ArrayList<>();
                                Map<String, List<String>> map = new HashMap<>();
                                JSONArray arr = obj.optJSONArray("Aqlist");
                                FAQ faq = new FAQ();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jsonObj = (JSONObject) arr.get(i);
                                    question.add(jsonObj.optString("Qtitle"));
                                    List<String> answer = new ArrayList<>();
                                    answer.add(jsonObj.optString("Acontent"));
                                    map.put(jsonObj.optString("Qtitle"), answer);
                                }
                                faq.setQuestion(question);
                                faq.setAnswer(map);
                                // The callback's Object result is this map.
                                callback.onSuccess(tag, map);
                            } else {
                                // Code 200 without ok is reported with the fixed prefix 1000
                                // rather than the code.
                                callback.onError(tag, "1000" + obj.optString("message"));
                            }
                        } else {
                            callback.onError(tag, obj.optInt("code") + obj.optString("message"));
                        }
                    } catch (JSONException e) {
                        callback.onError(tag, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }

    public static void sendFeedback(final Context context, String _contactInfo, String _Feedback, final HttpRequest.ResultCallback callback) {
        // These two entries are the only caller params, so HttpRequest computes the sign from just
        // contactinfo and feedback.
        HttpDatas<String, String> datas = new HttpDatas<>();
        datas.unEncodePut("contactinfo", _contactInfo);
        datas.unEncodePut("feedback", _Feedback);
        new HttpRequest().request(context, "http://api.example:86/_Interface/AppManagement/feedback", "FeedbackTask", datas, new HttpRequest.ResponseListener() {
            @Override
            public void onError(String tag, String message) {
                callback.onError(tag, message);
            }
            @Override
            public void onResponse(String tag, String response) {
                if (callback != null) {
                    try {
                        LogUtil.info(response);
                        JSONObject obj = new JSONObject(response);
                        if (200 == obj.optInt("code")) {
                            if (obj.optBoolean("ok")) {
                                // Success carries no result data.
                                callback.onSuccess(tag, "");
                            } else {
                                callback.onError(tag, "1000" + obj.optString("message"));
                            }
                        } else {
                            callback.onError(tag, obj.optInt("code") + obj.optString("message"));
                        }
                    } catch (JSONException e) {
                        callback.onError(tag, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }
}
