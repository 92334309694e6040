/*
 * Feeds a RecyclerView home screen as one flat list: an ad banner at position 0, then, for each
 * group, a header row followed by that group's video rows. setData or addGroups fill the shared
 * ads and groups lists and rebuild sectionPositions. Every position lookup (item count, view type,
 * group index, child index) is derived from those header positions, so they must be recomputed
 * whenever groups change. Banner and header rows span the full width in both grid and
 * staggered-grid layouts. The banner's pager adapter is created on the first banner bind and kept,
 * so the host can start and stop its auto-scroll.
 */
package com.privavex.app.adapter2;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privavex.app.R;
import com.privavex.app.entity.Advs;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.newentity.GroupInfo;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.ui.newactivity.StarActivity;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 轮播广告
    private static final int TYPE_BANNER = 0;

    // Group分组
    private static final int TYPE_GROUP = 1;

    // 单项Hero
    private static final int TYPE_HERO = 2;

    /**
     * Footer-style row type; a position gets this type only if it appears in morePositions.
     */
    private static final int TYPE_MORE = 3;

    /**
     * Banner ads, replaced by setData and handed to the pager adapter on each banner bind.
     */
    private final List<Advs> advs = new ArrayList<>();

    /**
     * group
     */
    private final List<GroupInfo> groups = new ArrayList<>();

    /**
     * adapter position of each group header
     */
    private final List<Integer> sectionPositions = new ArrayList<>();

    /**
     * Positions shown as "more" rows; getItemViewType checks it after the header list, and setData
     * clears it.
     */
    private final List<Integer> morePositions = new ArrayList<>();

    /**
     * Created by the first bindBanner call and null until then, which is why the auto-scroll
     * methods check for null.
     */
    private BannerPagerAdapter2 bannerAdapter;


    public HomeAdapter(int i) {
    }

    /**
     * Appends rather than replaces; header positions are recomputed over all groups, old and new,
     * so earlier headers keep correct positions.
     */
    public void addGroups(List<GroupInfo> groups) {
        this.groups.addAll(groups);
        notifyDataSetChanged();
        computeSectionPositions();
    }

    /**
     * A group whose data list is null counts as empty, so it still contributes its header row.
     */
    public int getDataCount(int groupIndex) {
        List<VideoInfo> groupDatas = groups.get(groupIndex).getDatas();
        return groupDatas != null ? groupDatas.size() : 0;
    }

    /**
     * Index within the group: with headers at 1 and 5, position 6 gives 6 - 5 - 1 = 0, the first
     * video of group 1. A header position would give -1, so this is only used for video rows.
     */
    int getChildPosition(int position) {
        int groupIndex = getGroupIndex(position);
        return position - sectionPositions.get(groupIndex) - 1;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Scans headers from last to first and returns the first group whose header is at or before
     * position, so with headers at 1 and 5, positions 1 to 4 give 0 and 5 onward give 1. A
     * position before every header, such as the banner at 0, falls through and yields 1.
     */
    int getGroupIndex(int position) {
        for (int i = sectionPositions.size() - 1; i >= 0; i--) {
            if (position < sectionPositions.get(i)) {
                continue;
            }
            return i;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // The banner row at position 0 is always counted, whatever the ad count.
        int size = 1;
        for (int groupIndex = 0; groupIndex < getGroupCount(); groupIndex++) {
            size += getDataCount(groupIndex);
        }
        // One header row per group is added on top of the banner and the video rows; groups of 3
        // and 2 videos give 1 + 5 + 2 = 8.
        return size + getGroupCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first so the banner row wins; headers start at 1, so position 0 is never a
        // header anyway.
        if (position == 0) {
            return TYPE_BANNER;
        }

        // Headers take precedence over more rows; both checks are linear scans of the position
        // lists.
        if (sectionPositions.contains(position)) {
            return TYPE_GROUP;
        }
        if (morePositions.contains(position)) {
            return TYPE_MORE;
        }
        return TYPE_HERO;
    }

    private View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout,
                parent, false);
    }

    /**
     * The header of group g sits at 1 + the sum over earlier groups of (count + 1). The running
     * position adds the previous group's videos plus its header, and the +1 on add skips the
     * banner. For counts 3 and 2 this yields 1 and 5.
     */
    public void computeSectionPositions() {
        sectionPositions.clear();
        int position = 0;
        for (int groupIndex = 0; groupIndex < getGroupCount(); groupIndex++) {
            if (groupIndex == 0) {
                position = 0;
            } else {
                position += (getDataCount(groupIndex - 1) + 1);
            }
            sectionPositions.add(position + 1);
        }
    }

    private boolean isFullWidthType(int type) {
        return type == TYPE_BANNER || type == TYPE_GROUP;
    }

    /**
     * Use the span size lookup on the grid manager layout.
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        // Only GridLayoutManager gets a span lookup here; staggered grids are handled per view in
        // onViewAttachedToWindow, and other managers are left untouched.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Types come from the RecyclerView's current adapter: full-width rows take
                    // every span and video rows take one, so with 2 spans the videos sit two per
                    // line.
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    return isFullWidthType(adapter.getItemViewType(position)) ? gridLayoutManager
                            .getSpanCount() : 1;
                }
            });
        }
    }

    private void bindHeroItem(final HeroHolder holder, int groupIndex,
                              final int childPosition) {
        // groupIndex and childPosition come from getGroupIndex and getChildPosition, so this
        // lookup only succeeds while sectionPositions matches the current groups.
        final VideoInfo hero = groups.get(groupIndex).getDatas()
                .get(childPosition);
        holder.tvTag.setText(hero.getsName());
        holder.tvName.setText(hero.getsName());
        holder.tvLike.setText(hero.getsName());
        holder.tvLook.setText(hero.getLikesTotal());

        holder.itemView.getResources();
        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the cover opens the detail screen with the video's ids in the "vId" and
                // "cataId" extras, then shows a short toast with the row's index within its group.
                holder.tvTag.getContext().startActivity(new Intent(holder.tvTag.getContext(), VRVideoDetailActivity.class)
                        .putExtra("vId", hero.getvId()).putExtra("cataId", hero.getCataId()));
                Toast.makeText(holder.tvTag.getContext().getApplicationContext(), "点击了 " + childPosition, Toast.LENGTH_SHORT).show();
            }
        });


        // The cover image is loaded last, through the app's ImageLoader using the avatar's
        // context.
        ImageLoader.displayImage(holder.imgAvatar.getContext(), holder.imgAvatar, hero.getVideoImgPath());
    }

    /***
     * 绑定Group的UI
     *
     * @param holder
     * @param groupIndex
     */
    private void bindGroupItem(final GroupHolder holder, final int groupIndex) {

        // Only the first group shows the hot-tag image; holders are recycled, so visibility is set
        // on both branches to avoid carrying it over from another group.
        if (groupIndex != 0) {
            holder.imgHotTag.setVisibility(View.GONE);
        } else {
            holder.imgHotTag.setVisibility(View.VISIBLE);
        }
        holder.tvHotTag.setText(groups.get(groupIndex).getJsonName());

        // The listener is set on every header, but the image is GONE for all groups after the
        // first, so only the first header's image opens StarActivity.
        holder.imgHotTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tvHotTag.getContext().startActivity(new Intent(holder.tvHotTag.getContext(), StarActivity.class));
            }
        });
    }

    private void bindMoreItem(final MoreHolder holder, final int groupIndex) {

        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the name of the group this row was bound for, since groupIndex is captured
                // at bind time.
                ToastUtil.getInstance(holder.tvMore.getContext()).showShort(groups.get(groupIndex).getJsonName());
            }
        });


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        // The type is recomputed from position and the holder is cast to match, relying on
        // onCreateViewHolder having built the holder class for that same type.
        int type = getItemViewType(position);
        // Prints every bound position to standard output.
        System.out.println("item ====== " + position);
        switch (type) {
            case TYPE_BANNER:

                bindBanner((BannerHolder) _holder);

                break;
            case TYPE_GROUP:
                int groupIndex = getGroupIndex(position);
                bindGroupItem((GroupHolder) _holder, groupIndex);

                break;
            case TYPE_HERO:
                int gIndex = getGroupIndex(position);
                int childPosition = getChildPosition(position);
                bindHeroItem((HeroHolder) _holder, gIndex, childPosition);
                break;
            case TYPE_MORE:
                int gIndex2 = getGroupIndex(position);
                bindMoreItem((MoreHolder) _holder, gIndex2);

                break;
        }
    }

    /**
     * 绑定Banner的UI
     * @param holder
     */
    private void bindBanner(BannerHolder holder) {
        // A pager without an adapter means the holder is new: the pager adapter is built once with
        // the pager and its indicators container, registered as the page listener and stored in
        // bannerAdapter. If another banner holder is later created, the field points to the newer
        // adapter. Rebinding only passes the current ads, so ads from setData reach the pager on
        // the next banner bind.
        if (holder.viewPager.getAdapter() == null) {

            bannerAdapter = new BannerPagerAdapter2(holder.viewPager, holder.indicators);
            holder.viewPager.setAdapter(bannerAdapter);
            holder.viewPager.addOnPageChangeListener(bannerAdapter);
            holder.viewPager.setBackgroundDrawable(holder.itemView.getResources().getDrawable(R.drawable.bg_viewpager));

            bannerAdapter.setAdvs(advs);
        } else {
            bannerAdapter.setAdvs(advs);
        }
    }

    /**
     * 创建对象部分
     *
     * @param parent
     * @param type
     * @return
     */
    @SuppressWarnings("unused")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        // Each view type maps to one layout and one holder class; any other type throws
        // IllegalArgumentException.
        switch (type) {
            case TYPE_BANNER:
                View bannerView = inflate(parent, R.layout.layout_viewpager);
                holder = new BannerHolder(bannerView);
                break;
            case TYPE_HERO:
                View item = inflate(parent, R.layout.item_hero);
                holder = new HeroHolder(item);
                break;
            case TYPE_MORE:
                View moreView = inflate(parent, R.layout.item_more);
                holder = new MoreHolder(moreView);
                break;
            case TYPE_GROUP:
                View groupItem = inflate(parent, R.layout.item_group);
                holder = new GroupHolder(groupItem);
                break;
            default:
                throw new IllegalArgumentException("Wrong type!");

        }

        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // banner and group rows span the full width in a staggered grid
        if (isFullWidthType(getItemViewType(holder.getLayoutPosition()))) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                sglp.setFullSpan(true);
            }
        }
    }


    /**
     * ViewHolder for banners class(BannerHolder)
     */
    static class BannerHolder extends RecyclerView.ViewHolder {

        ViewPager viewPager;
        ViewGroup indicators;

        public BannerHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            indicators = (ViewGroup) itemView.findViewById(R.id.indicators);

        }

    }

    /**
     * ViewHolder for GroupHolder class(GroupHolder)
     */
    static class GroupHolder extends RecyclerView.ViewHolder {

        TextView tvHotTag;
        ImageView imgHotTag;

        public GroupHolder(View itemView) {
            super(itemView);

            tvHotTag = (TextView) (itemView.findViewById(R.id.tvHotTag));
            imgHotTag = (ImageView) itemView.findViewById(R.id.imgHotTag);

        }

    }

    /**
     * ViewHolder for HeroHolder(item_hero.xml)
     */
    static class HeroHolder extends RecyclerView.ViewHolder {

        TextView tvTag;
        TextView tvName;
        TextView tvLike;
        TextView tvLook;
        ImageView imgAvatar;

        /**
         * Child views are looked up once per holder, so each later bind reuses them instead of
         * searching the layout again.
         */
        public HeroHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tvTag);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvLike = (TextView) itemView.findViewById(R.id.tvLike);
            tvLook = (TextView) itemView.findViewById(R.id.tvLook);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
        }

    }

    /**
     * ViewHodler for MoreHolder(item_more .xml)
     */
    static class MoreHolder extends RecyclerView.ViewHolder {

        TextView tvMore;

        public MoreHolder(View itemView) {
            super(itemView);

            tvMore = (TextView) itemView.findViewById(R.id.tvMore);
        }

    }

    /**
     * Replaces the banner ads and groups.
     *
     * @param advs
     * @param groups
     */
    public void setData(List<Advs> advs, List<GroupInfo> groups) {
        // Both lists are emptied before copying, so a call replaces the content rather than adding
        // to it. addGroups then notifies the view and rebuilds the header positions.
        this.advs.clear();
        this.groups.clear();

        this.advs.addAll(advs);
        {// group and more
            morePositions.clear();
        }
        addGroups(groups);

    }

    /**
     * Does nothing until the banner has been bound once, because bannerAdapter is only created in
     * bindBanner.
     */
    public void startAutoScroll() {
        if (bannerAdapter != null) {
            bannerAdapter.startAutoScroll();
        }
    }

    /**
     * Uses the same null guard: before the first banner bind there is no pager adapter to stop.
     */
    public void stopAutoScroll() {
        if (bannerAdapter != null) {
            bannerAdapter.stopAutoScroll();
        }
    }

}
