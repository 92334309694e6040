/*
 * Supplies banner pages to a ViewPager through the BannerPagerAdapter base and keeps a separate
 * row of indicator dots in step with the ads. setAdvs replaces the ad list and calls
 * notifyDataSetChanged, which rebuilds the dots through scheduleNext before the base class
 * refresh. onItemSelected then moves the activated state from the tracked dot to the newly
 * selected one. Tapping a banner opens H5Activity for links starting with "http" and
 * ColumnInfoActivity otherwise.
 */
package com.privavex.app.adapter2;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.entity.Advs;
import com.privavex.app.ui.activity.H5Activity;
import com.privavex.app.entity.Artist;
import com.privavex.app.ui.activity.ColumnInfoActivity;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter2 extends BannerPagerAdapter {
    private final List<Advs> advs;
    private final ViewGroup indicatorContainer;
    /**
     * Index of the dot that is currently activated; it is reset to 0 whenever the dots are
     * rebuilt.
     */
    private int currentPosition;

    @Override
    public Object getItem(int position) {
        return getAdv(position);
    }

    public BannerPagerAdapter2(ViewPager viewPager, ViewGroup indicator) {
        super(viewPager);
        this.indicatorContainer = indicator;
        this.advs = new ArrayList<>();
    }

    public Advs getAdv(int position) {
        return advs.get(position);
    }

    @Override
    public int getRealCount() {
        return advs.size();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        BannerHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewpager, parent, false);
            holder = new BannerHolder();
            holder.banner = (ImageView) convertView.findViewById(R.id.ivBanner);
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (BannerHolder) convertView.getTag();
        }
        // Position is used as a direct index into advs, so it must lie in 0..getRealCount()-1 or
        // get throws.
        final Advs adv = advs.get(position);
        ImageLoader.displayImage(parent.getContext(), holder.banner, adv.getUrl());
                holder.banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLinks must not be null here. Any link beginning with "http", https
                        // included, opens the web page, and every other value goes to the column
                        // page.
                        if (adv.getLinks().startsWith("http")) {
                            // A statistics event is recorded before the web page opens.
                            new StatisticsUtils(parent.getContext())
                                    .onEvent(parent.getContext(),
                                            70122565);
                            parent.getContext().startActivity(
                                    new Intent(parent.getContext(),
                                            H5Activity.class)
                                            .putExtra("type",
                                                    "normal")
                                            .putExtra("url", adv.getLinks()));
                        } else {
                            // Builds an Artist from the ad's star id, title and image URL and
                            // sends the same extras as ArtistAdapter's cells.
                            parent.getContext().startActivity(new Intent(parent.getContext(),
                                    ColumnInfoActivity.class)
                                    .putExtra("isFromFocus", true)
                                    .putExtra("artist", new Artist(adv.getStarId(), adv.getTitle(), adv.getUrl())));
                        }
                    }
                });

        return convertView;
    }

    /**
     * Rebuilds the indicator dots, one per ad. It returns early in two cases: when the dot count
     * already equals the ad count, which keeps the current dots and currentPosition, and when
     * there is at most one ad.
     */
    private void scheduleNext() {
        if (indicatorContainer.getChildCount() == advs.size())
            return;
        if(advs.size()<=1)return;
        indicatorContainer.removeAllViews();
        currentPosition = 0;
        Resources resources = indicatorContainer.getResources();
        int size = resources.getDimensionPixelOffset(R.dimen.indicator_size);
        int margin = resources.getDimensionPixelOffset(R.dimen.indicator_margin);
        for (int i = 0; i < getRealCount(); i++) {
            ImageView imageView = new ImageView(indicatorContainer.getContext());
            imageView.setAlpha(180);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size,
                    size);
            // Left margin only, so every dot, the first included, has the margin on its left.
            lp.setMargins(margin, 0, 0, 0);
            lp.gravity = Gravity.CENTER;
            imageView.setLayoutParams(lp);
            Drawable drawable = resources
                    .getDrawable(R.drawable.selector_indicator);
            imageView.setImageDrawable(drawable);
            indicatorContainer.addView(imageView);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The dots are rebuilt before the base class refresh, so the indicator row already matches
        // the new list when that refresh runs.
        scheduleNext();
        super.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(int position) {
        // setActivated exists from API 11; on older versions only the tracked index moves.
        if (Build.VERSION.SDK_INT >= 11) {
            // The previous dot is cleared before the new one is set, so only the selected dot
            // stays activated.
            indicatorContainer.getChildAt(currentPosition).setActivated(false);
            indicatorContainer.getChildAt(position).setActivated(true);
        }
        currentPosition = position;
    }

    public void setAdvs(List<Advs> advs) {
        this.advs.clear();
        this.advs.addAll(advs);
        notifyDataSetChanged();
    }

    public static class BannerHolder {
        ImageView banner;
        TextView name;
    }
}
