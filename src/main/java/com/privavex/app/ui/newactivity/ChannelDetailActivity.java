/*
 * Shows one channel's detail screen. It reads the channel from the launching intent's "channel"
 * extra and hosts a fragment chosen by getCataType. It also overrides sharing: a channel without
 * an image URL shares the launcher icon directly, while one with a URL goes through
 * ShareImageTask.
 */
package com.privavex.app.ui.newactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.base.BaseFragment;
import com.privavex.app.entity.Channel;
import com.privavex.app.ui.column.ChannelInfoFragment;
import com.privavex.app.ui.column.ChannelOtherFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ChannelDetailActivity extends BaseActivity {
    public static final String EXTRA_CHANNEL = "channel";
    private Channel channel;
    private ImageView backImage;
    private TextView rightText;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        // initViews must run first because it sets channel, which the switch below reads.
        initViews();
        BaseFragment fragment;
        // cataType must parse as an integer, or parseInt throws NumberFormatException; "1" selects
        // ChannelInfoFragment, and any other number selects ChannelOtherFragment.
        switch (Integer.parseInt(channel.getCataType())) {
            case 1:
                fragment = ChannelInfoFragment.newInstance(channel);
                break;
            default:
                fragment = ChannelOtherFragment.newInstance(channel);
                break;
        }
        // Uses add rather than replace, so the fragment is added only on a fresh start; a restored
        // activity keeps the fragment the fragment manager restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_channel_detail, fragment).commit();
        }
    }

    private void initViews() {
        // The intent must carry extras with a Channel under EXTRA_CHANNEL; getExtras returns null
        // when there are none, and this line then throws.
        channel = (Channel) getIntent().getExtras().getSerializable(
                EXTRA_CHANNEL);
        backImage = (ImageView) findView(R.id.img_title_left);
        rightText = (TextView) findView(R.id.tv_title_right);
        titleText = (TextView) findView(R.id.tv_title_middle);
        titleText.setText(channel.getName());
        backImage.setImageResource(R.drawable.icon_new_back);
        rightText.setVisibility(View.GONE);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    public void shareWithImageUrl(String title, String context, String imageUrl) {
        if (imageUrl.equals("")) {
            // Without an image URL the launcher icon is shared to Sina Weibo directly.
            UMImage image = new UMImage(activity, R.drawable.ic_launcher);
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
                    .withText(title + context).withMedia(image).share();
        } else {
            // ShareImageTask is built with the title and text and is executed with the image URL.
            new ShareImageTask(title, context).execute(imageUrl);
        }
    }
}
