/*
 * Fetches the VIP service agreement text from a fixed endpoint and shows it under a title bar
 * whose back icon closes the screen. onCreate binds the views before calling requestProtocol,
 * because the response listener writes into tvVersionInfo. The JSON reply is parsed with Gson into
 * an HttpResult wrapping a VipServiceProtocol, and any failure is reported with a toast.
 */
package com.privavex.app.ui.newactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.R;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.VipServiceProtocol;
import com.privavex.app.util.ToastUtil;

public class VipServiceProtocolActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivTitleLeftImage;
    private TextView tvTitle, tvVersionInfo;

    public void requestProtocol() {
        // No parameters are added; the query string of the URL carries the whole request.
        HttpDatas httpDatas = new HttpDatas();
        new HttpRequest().request(context, "http://api.example:86/api.php?m=sys&c=index&a=aboutUs&appId=YOUR_APP_ID", "vip", httpDatas, new HttpRequest.ResponseListener() {

            @Override
            public void onResponse(String methodName, String response) {
                try {
                    // The TypeToken keeps the generic argument, so Gson builds the data field as a
                    // VipServiceProtocol rather than a generic map.
                    HttpResult<VipServiceProtocol> httpResult = new Gson().fromJson(response, new TypeToken<HttpResult<VipServiceProtocol>>() {}.getType());
                    // The content is shown only when code is "200" and state is "1"; any other
                    // pair shows the server's msg instead.
                    if (httpResult.getCode().equals("200") && httpResult.getState().equals("1")) {
                        VipServiceProtocol vipServiceProtocol = httpResult.getData();
                        tvVersionInfo.setText(vipServiceProtocol.getContent());
                    } else {
                        ToastUtil.getInstance(context).showShort(httpResult.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception while parsing or reading the result lands here, such as
                    // malformed JSON or a null code that makes equals throw. It then shows the
                    // network-error string prefixed with "-1".
                    ToastUtil.getInstance(context).showShort("-1" + getString(R.string.net_error));
                }
            }

            @Override
            public void onError(String methodName, String errorMsg) {
                // A transport failure shows the listener's error message as it was given.
                ToastUtil.getInstance(context).showShort(errorMsg);
            }
        });
    }

    private void bindClickListeners() {
        ivTitleLeftImage.setOnClickListener(this);
    }

    private void initViews() {
        ivTitleLeftImage = (ImageView) findView(R.id.img_title_left);
        tvTitle = (TextView) findView(R.id.tv_title_middle);
        tvVersionInfo = (TextView) findView(R.id.tvVersionInfo);
        ivTitleLeftImage.setImageResource(R.drawable.icon_new_back);
        tvTitle.setText(R.string.vip_service_protocol);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_service_protocol);
        initViews();
        bindClickListeners();
        requestProtocol();
    }
}
