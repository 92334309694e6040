/*
 * Fills a RecyclerView with artist cells, each a square avatar with the artist's name over a
 * tappable background, and opens ColumnInfoActivity for the tapped artist. The list changes only
 * through appendArtists, replaceArtists and reset, and each one triggers a full
 * notifyDataSetChanged refresh. onCreateViewHolder inflates and sizes a cell once, and
 * onBindViewHolder fills it for the artist at that position.
 */
package com.privavex.app.adapter2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.entity.Artist;
import com.privavex.app.ui.activity.ColumnInfoActivity;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter {
    /**
     * Created here and changed only in place, never reassigned, so it is never null.
     */
    private List<Artist> artists = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only ArtistHolder instances, whatever
        // the view type.
        bindArtist((ArtistHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createArtistHolder(parent, viewType);
    }

    /**
     * Adds to the end of the current list, and a null argument makes addAll throw. Every visible
     * cell is rebound, not only the new ones.
     */
    public void appendArtists(List<Artist> artists){
        this.artists.addAll(artists);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return artists ==null?0: artists.size();
    }

    private View inflateItem(ViewGroup parent, int resId) {
        // attachToRoot is false because the parent only supplies layout params; RecyclerView
        // attaches the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    public void bindArtist(final ArtistHolder holder, final int position) {
        // Captured as final so the click listener opens the artist bound here. Rebinding a
        // recycled holder sets a new listener that replaces the old one.
        final Artist item = artists.get(position);

        holder.channelName.setText(item.getStarName());

        ImageLoader.displayImage(holder.channelImg.getContext(), holder.channelImg,item.getStarHeadImg());

        holder.channelBg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.channelImg.getContext().startActivity(
                                new Intent(holder.channelImg.getContext(), ColumnInfoActivity.class)
                                        .putExtra("isFromFocus", true)
                                        .putExtra("artist", item));
                    }
                });
    }

    public ArtistHolder createArtistHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(parent, R.layout.item_all_channel);
        return new ArtistHolder(view);
    }

    public void reset() {
        this.artists.clear();
        notifyDataSetChanged();
    }

    public void replaceArtists(List<Artist> artists) {
        this.artists.clear();
        this.artists.addAll(artists);
        notifyDataSetChanged();
    }

    static class ArtistHolder extends RecyclerView.ViewHolder {
        ImageView channelImg; // 头像
        TextView channelName; // 名字
        View channelBg; // 背景

        public ArtistHolder(View itemView) {
            super(itemView);
            channelBg = itemView.findViewById(R.id.vView);
            channelImg = (ImageView) itemView.findViewById(R.id.imgChannel);
            channelName = (TextView) itemView.findViewById(R.id.tvChannelName);

            // three square cells per row
            int screenW = ScreenUtil.getScreenWidth(itemView.getContext());
            ViewGroup.LayoutParams lp = channelImg.getLayoutParams();
            // The side length comes from the screen width. For example, a 1080 px screen gives
            // (1080 - 30) / 3 = 350 px, and integer division drops any remainder.
            lp.width = (screenW - 30) / 3;
            lp.height = lp.width;

            // The background gets the same square, so its click area matches the image.
            channelBg.getLayoutParams().width = lp.width;
            channelBg.getLayoutParams().height = lp.height;
        }
    }

}
