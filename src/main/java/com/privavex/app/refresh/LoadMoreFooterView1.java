/*
 * Shows load-more progress at the bottom of a swipe list. onMove switches the prompt text by drag
 * distance, onLoading shows the spinner, and onFinish swaps the spinner for a success icon. The
 * child views are looked up in onFinishInflate, so these callbacks assume the layout has already
 * been inflated.
 */
package com.privavex.app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavex.app.R;

public class LoadMoreFooterView1 extends SwipeLoadMoreFooterLayout {

    private TextView loadMoreText;
    private ImageView successIcon;
    private ProgressBar progressBar;
    /**
     * Drag distance in pixels at which the prompt changes to the release text.
     */
    private int footerHeight = getResources()
            .getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);

    public LoadMoreFooterView1(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinish() {
        progressBar.setVisibility(GONE);
        successIcon.setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadMoreText = (TextView) findViewById(R.id.tvLoadMore);
        successIcon = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onLoading() {
        loadMoreText.setText(R.string.loading_more);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onMove(int yScroll, boolean isComplete, boolean automatic) {
        // Once a load is complete, further moves leave the icon and spinner as they were.
        if (!isComplete) {
            successIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // The release text shows once yScroll is at or below -footerHeight. With footerHeight
            // 100, a yScroll of -120 gives 120 >= 100 and shows it, while -80 keeps the swipe
            // text.
            if (-yScroll >= footerHeight) {
                loadMoreText.setText(R.string.release_to_loadmore);
            } else {
                loadMoreText.setText(R.string.swipe_to_loadmore);
            }
        }
    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void resetState() {
        successIcon.setVisibility(View.GONE);

    }

    @Override
    public void hideSuccess() {

        successIcon.setVisibility(View.GONE);

    }
}
