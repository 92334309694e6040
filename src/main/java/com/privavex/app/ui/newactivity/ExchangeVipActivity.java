/*
 * Lets the user redeem an entered code. The change button sends the trimmed input and the user's
 * sign through RedeemCodeApi, and the reply comes back to this activity's onSuccess or onError. A
 * success tagged "RedeemCodeTask" shows the returned message and closes the screen. Any error only
 * shows its message and leaves the screen open for another try.
 */
package com.privavex.app.ui.newactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.RedeemCodeApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.util.ToastUtil;

public class ExchangeVipActivity extends BaseActivity implements View.OnClickListener,
        HttpRequest.ResultCallback {
    private ImageView backImage;
    private TextView titleText, versionInfo;
    private EditText codeInput;
    private Button changeButton;

    @Override
    public void onError(String tag, String msg) {
        ToastUtil.getInstance(this).showShort(msg);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // Only the RedeemCodeTask tag is acted on, and success replies with any other tag are
        // ignored; the data is cast to String, so it must be a message string.
        if (tag.equals("RedeemCodeTask")) {
            ToastUtil.getInstance(this).showShort((String) data);
            finish();
        }
    }

    /**
     * Only attaches click listeners; it has to run after initViews or the
     * fields are still null.
     */
    private void bindListeners() {
        backImage.setOnClickListener(this);
        changeButton.setOnClickListener(this);
    }

    private void initViews() {
        backImage = (ImageView) findView(R.id.img_title_left);
        titleText = (TextView) findView(R.id.tv_title_middle);
        codeInput = (EditText) findView(R.id.enter_edit);
        versionInfo = (TextView) findView(R.id.tvVersionInfo);
        changeButton = (Button) findView(R.id.btnImmediatelyChange);
        backImage.setImageResource(R.drawable.icon_new_back);
        titleText.setText(R.string.exchange_privavex_vip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                finish();
                break;
            case R.id.btnImmediatelyChange:
                // Surrounding spaces are trimmed, but an empty code is not rejected here and is
                // sent as is.
                String pin = codeInput.getText().toString().trim();
                new RedeemCodeApi().redeemCode(this, App.getUserSign(), pin, this);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_vip);
        initViews();
        bindListeners();
    }
}
