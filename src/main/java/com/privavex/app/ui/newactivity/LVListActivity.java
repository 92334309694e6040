package com.privavex.app.ui.newactivity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.adapter2.LoveRankAdapter;
import com.privavex.app.api.GiftSortApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.LVLove;
import com.privavex.app.util.ToastUtil;

import java.util.List;

/**
 * 真爱榜：一个视频（或明星）收到礼物的真爱值排行。
 * 调用方传入 vId 与 isStar。
 */
public class LVListActivity extends BaseActivity implements View.OnClickListener, HttpRequest.ResultCallback {

    private LoveRankAdapter rankAdapter;
    private GiftSortApi giftSortTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lvlist);
        ImageView backImage = (ImageView) findView(R.id.img_other_title_left);
        backImage.setOnClickListener(this);
        ((TextView) findView(R.id.tv_other_title_middle)).setText(R.string.string_lvhint);
        RecyclerView rankList = (RecyclerView) findView(R.id.recyclerLVList);
        rankList.setLayoutManager(new LinearLayoutManager(this));
        rankAdapter = new LoveRankAdapter();
        rankList.setAdapter(rankAdapter);

        String vId = getIntent().getStringExtra("vId");
        boolean isStar = getIntent().getBooleanExtra("isStar", false);
        // type "1" ranks a star's videos, "2" one video; the detail screens send isStar=false.
        giftSortTask = new GiftSortApi();
        // vId goes to the request as it came, and is null when the caller sent no "vId" extra.
        giftSortTask.loadGiftSort(this, isStar ? "1" : "2", "0", vId, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_other_title_left) {
            finish();
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // The cast is unchecked, so only the List itself is checked at run time and each element
        // is taken to be an LVLove. Each reply replaces the adapter's list rather than adding to
        // it.
        rankAdapter.replaceLoves((List<LVLove>) result);
    }

    @Override
    public void onError(String tag, String message) {
        // The server's message is shown to the user as it is.
        ToastUtil.getInstance(this).showShort(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the ranking request started in onCreate when the screen goes away.
        giftSortTask.cancel();
    }
}
