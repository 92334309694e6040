/*
 * Fetches the app's FAQ and delivers it as a FAQ holding an ordered list of question titles and a
 * map from each title to its answers. requestFaq sends only the signing fields, since it has no
 * request-specific parameters. The anonymous callback walks Aqlist and fills both structures in
 * one pass. Errors reach FaqCallback.onError as the server code, 1000 for a 200 reply that is not
 * ok, or -1.
 */
package com.privavex.app.api;

import android.content.Context;
import com.squareup.okhttp.Request;

import com.privavex.app.R;
import com.privavex.app.entity.FAQ;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ParamUtil;
import com.privavex.app.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqApi {
    public interface FaqCallback extends BaseCallback {
        void onFaqLoaded(FAQ faq);

        void onError(int code, String msg);
    }

    /**
     * to request faq.
     */
    public void requestFaq(final Context context, final FaqCallback callback) {
        // Stays empty, so the signature below is computed over an empty parameter set and putAll
        // adds nothing.
        HttpDatas params = new HttpDatas();
        HttpDatas paramsSign = new HttpDatas();
        paramsSign.unEncodePut("timestamp", TimeUtil.currentTimestampString());
        paramsSign.unEncodePut("mac", DeviceUtils.getMacAddress());
        paramsSign.unEncodePut("appid", "YOUR_APP_ID");
        paramsSign.unEncodePut("v", DeviceUtils.getAppVersion(context.getApplicationContext()));
        paramsSign.unEncodePut("sign", MiscUtil.md5(ParamUtil.buildSignSource(params)));
        paramsSign.putAll(params);
        new com.h.a.a.request.BaseRequest.Builder()
                .setUrl("http://api.example:86/_Interface/AppManagement/AppHelper")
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
                    if (200 == obj.optInt("code")) {
                        if (obj.optBoolean("ok")) {
                            // question keeps the reply's order and any duplicates, while faqMap
                            // keeps one entry per title.
                            List<String> question = new ArrayList<>();
                            Map<String, List<String>> faqMap = new HashMap<>();
                            JSONArray array = obj.optJSONArray("Aqlist");
                            JSONObject object = null;
                            FAQ faq = new FAQ();
                            // Each Aqlist entry adds its Qtitle to question and maps that title to
                            // a one-element list holding its Acontent. For example, two entries
                            // both titled "A" give question ["A","A"], and the map keeps only the
                            // second entry's answer because put replaces the first.
                            for (int i = 0; i < array.length(); i++) {
                                object = (JSONObject) array.get(i);
                                question.add(object.optString("Qtitle"));
                                List<String> answer = new ArrayList<>();
                                answer.add(object.optString("Acontent"));
                                faqMap.put(object.optString("Qtitle"), answer);
                            }
                            // Both structures are attached only after the loop, so the callback
                            // never sees a partly filled FAQ.
                            faq.setQuestion(question);
                            faq.setAnswer(faqMap);
                            callback.onFaqLoaded(faq);
                        } else {
                            callback.onError(1000, obj.optString("message"));
                        }
                    } else {
                        // A missing code reads as 0, so a reply without one reports onError(0,
                        // message).
                        callback.onError(obj.optInt("code"), obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures and transport failures both report -1 with the localized
                    // net_error text.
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
