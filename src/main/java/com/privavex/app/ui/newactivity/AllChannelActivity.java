/*
 * Shows every channel in a three-column grid and returns the tapped channel's position to the
 * activity that started it. The adapter calls onChannelClick with the tapped position, which is
 * passed to returnChannel to set the result and close the screen.
 */
package com.privavex.app.ui.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.adapter2.ChannelAdapter;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.widget.GridDividerItemDecoration;

public class AllChannelActivity extends BaseActivity implements ChannelAdapter.OnChannelClickListener {
    private RecyclerView channelList;
    private ChannelAdapter channelAdapter;
    private TextView titleText;
    private ImageView backImage = null;

    @Override
    public void onChannelClick(int position) {

        returnChannel(position);

    }

    /**
     * Builds the title bar and the channel grid.
     */
    private void initViews() {
        ImageView rightImage = (ImageView) findView(R.id.img_title_right);
        // Hides the right title image, so the bar shows only the back arrow and the title.
        rightImage.setVisibility(View.GONE);
        titleText = (TextView) findView(R.id.tv_title_middle);
        titleText.setText(R.string.AllChannel);
        backImage = (ImageView) findView(R.id.img_title_left);
        backImage.setImageResource(R.drawable.icon_new_back);
        channelList = (RecyclerView) findView(R.id.rv_view);
        channelAdapter = new ChannelAdapter(this);
        // The grid places three channels per row, so position n sits in row n / 3 and column n %
        // 3; for example, position 7 is row 2, column 1, counting from zero.
        channelList.setLayoutManager(new GridLayoutManager(this, 3));
        channelList.addItemDecoration(new GridDividerItemDecoration(this, 30,
                getResources().getColor(R.color.transparent), true));
        channelList.setAdapter(channelAdapter);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_channel);
        initViews();
    }

    // Hands the chosen channel position back to the caller and closes without animation.
    public void returnChannel(int position) {
        Intent intent = new Intent();
        // The result code is the literal 200 rather than RESULT_OK, which is -1, so the caller
        // must check for 200 before reading the "position" extra.
        intent.putExtra("position", position);
        setResult(200, intent);
        finish();
        // overridePendingTransition is called after finish so that it applies to this activity's
        // exit transition.
        overridePendingTransition(0, 0);
    }

}
