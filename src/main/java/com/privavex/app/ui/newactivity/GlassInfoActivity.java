/*
 * Shows a glasses info page with a back arrow and a buy button, both wired to this activity in
 * onCreate. onClick dispatches on view id: back finishes the activity, and buy starts the web
 * screen while this one stays underneath.
 */
package com.privavex.app.ui.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.ui.activity.H5Activity;

/**
 * Glasses info screen whose buy button opens the shop page in H5Activity.
 */
public class GlassInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private Button buyButton;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_title_left) {
            finish();
        } else if (v.getId() == R.id.realtime_buy) {
            Intent intent = new Intent(this, H5Activity.class);
            // Passes the "type" and "url" extras that the web screen is started with; the URL is a
            // fixed address in code, so changing the linked page means editing it here.
            intent.putExtra("type", "normal");
            intent.putExtra("url",
                    "https://item.taobao.com/item.htm?spm=a230r.1.14.20.Ko4OZM&id=529038015925&ns=1&abbucket=18#detail");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glassinfo);
        backImage = (ImageView) findView(R.id.img_title_left);
        titleText = (TextView) findView(R.id.tv_title_middle);
        buyButton = (Button) findView(R.id.realtime_buy);
        backImage.setImageResource(R.drawable.icon_new_back);
        titleText.setText(R.string.glass_info);
        backImage.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }
}
