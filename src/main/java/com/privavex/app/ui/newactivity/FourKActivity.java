/*
 * Shows which phone models the server lists as supporting 4K. onCreate sets up the title bar and
 * calls loadPhones, which shows a loading dialog and sends one request tagged "fourK". The
 * response listener closes the dialog, parses the JSON with Gson into HttpResult<List<Phone>>, and
 * then either prints the phones as lines in the info text or shows the server's message. onDestroy
 * closes any dialog still showing and cancels outstanding requests under the same tag through
 * HttpManager.
 */
package com.privavex.app.ui.newactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.client.core.HttpManager;
import com.privavex.app.R;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.Phone;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.widget.LoadingDialog;

import java.util.List;

public class FourKActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private TextView infoText;
    private LoadingDialog loadingDialog;
    /**
     * The request in loadPhones and the cancelTag call in onDestroy both use this tag, so the two
     * must stay equal for cancelling to reach the request.
     */
    private String requestTag = "fourK";

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_title_left) {
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourk);
        backImage = (ImageView) findView(R.id.img_title_left);
        titleText = (TextView) findView(R.id.tv_title_middle);
        infoText = (TextView) findView(R.id.tvFourKInfo);
        backImage.setImageResource(R.drawable.icon_new_back);
        titleText.setText(R.string.fourk);
        backImage.setOnClickListener(this);
        loadPhones();
    }

    // Requests the list of phone models that support 4K playback.
    private void loadPhones() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.getfourk));
        loadingDialog.show();
        HttpDatas datas = new HttpDatas<>();
        new HttpRequest()
                .request(context,
                        "http://appapi.example:86/api.php?m=sys&c=index&a=isSupport4k&appId=YOUR_APP_ID",
                        requestTag, datas, new HttpRequest.ResponseListener() {

                            @Override
                            public void onResponse(String tag, String source) {
                                // The dialog is closed first on every response path, including
                                // parse failures.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // Malformed JSON, a missing state or a null parsed result all
                                // throw inside this block and end in the catch, which shows a
                                // generic network error prefixed with "-1".
                                try {
                                    HttpResult<List<Phone>> httpResult = new Gson().fromJson(source,
                                            new TypeToken<HttpResult<List<Phone>>>() {
                                            }.getType());
                                    // Only state "1" leads to the phone list; any other state
                                    // shows the server's msg instead.
                                    if (httpResult.getState().equals("1")) {
                                        showPhones(httpResult.getData());
                                    } else {
                                        ToastUtil.getInstance(context).showShort(
                                                httpResult.getMsg());
                                    }
                                } catch (Exception e) {
                                    ToastUtil.getInstance(context).showShort(
                                            "-1" + getString(R.string.net_error));
                                }
                            }

                            @Override
                            public void onError(String tag, String msg) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtil.getInstance(context).showShort(msg);
                            }
                        });
    }

    private void showPhones(List<Phone> phones) {
        StringBuilder builder = new StringBuilder();
        // Each phone becomes one newline-terminated line of the form name, two spaces, type name,
        // so two phones give two lines; a null data list throws here and is caught above as a
        // network error.
        for (Phone p : phones) {
            builder.append(p.getMobileName()).append("  ")
                    .append(p.getMobileTypeName()).append("\n");
        }
        infoText.setText(builder.toString());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        HttpManager.getInstance().cancelTag(requestTag);
    }
}
