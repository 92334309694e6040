/*
 * Feeds a gift picker in a RecyclerView. Each GiftEntity row shows a Glide-loaded icon, a price,
 * and a love-count label, and one row is highlighted as selected. The first row can also carry a
 * free-count badge. A click moves the selection, redraws every row, then tells the
 * OnGiftClickListener.
 */
package com.privavex.app.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privavex.app.R;
import com.privavex.app.newentity.GiftEntity;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<GiftEntity> gifts;
    private OnGiftClickListener listener;
    private Context context;
    /**
     * Starts at 0, so the first gift is highlighted before any click.
     */
    private int selectedPosition = 0;
    /**
     * Zero hides the badge on the first row.
     */
    private int freeCount = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGiftView((GiftViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiftViewHolder(parent, viewType);
    }

    public GiftAdapter(Context context, List<GiftEntity> gifts, OnGiftClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.gifts = gifts;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // gifts must be non-null, because its size is read directly.
        return gifts.size();
    }

    public GiftViewHolder createGiftViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.player_gift_overlay_listitem, parent, false);
        GiftViewHolder holder = new GiftViewHolder(view);
        holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        holder.icon = (ImageView) view.findViewById(R.id.gift_icon);
        holder.priceText = (TextView) view.findViewById(R.id.gift_price_text);
        holder.freeText = (TextView) view.findViewById(R.id.num_free);
        holder.levelText = (TextView) view.findViewById(R.id.gift_lv);
        return holder;
    }

    public void bindGiftView(GiftViewHolder holder, final int position) {
        GiftEntity gift = gifts.get(position);
        holder.itemLayout.setBackgroundResource(position == selectedPosition ?
                R.drawable.bg_giftlist_selected:
                R.drawable.bg_giftlist_noselect);

        // The badge appears only on position 0, for any nonzero count including negative ones;
        // INVISIBLE keeps its space in the layout.
        if (position == 0 && freeCount != 0) {
            holder.freeText.setText(freeCount + "");
            holder.freeText.setVisibility(View.VISIBLE);
        } else {
            holder.freeText.setVisibility(View.INVISIBLE);
        }

        // SOURCE caches the originally downloaded image on disk, and the same drawable serves as
        // the loading and error image.
        Glide.with(context).load(gift.getImgPath()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.bg_channel_defaule).error(R.drawable.bg_channel_defaule).into(holder.icon);
        // A love count of 5 shows as "+5真爱值".
        holder.levelText.setText("+" + gift.getLoveCount() + "真爱值");
        holder.priceText.setText(gift.getMicoin());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the full redraw so the highlight moves, and the
                // listener runs last, seeing the new selection.
                setSelectedPosition(position);
                notifyDataSetChanged();
                listener.onGiftClick(position);
            }
        });
    }

    /**
     * Does not redraw; the highlight changes on the next bind.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Does not redraw; the badge changes on the next bind.
     */
    public void setFreeCount(int cnt) {
        this.freeCount = cnt;
    }

    public interface OnGiftClickListener {
        void onGiftClick(int position);
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        TextView priceText;
        TextView freeText;
        TextView levelText;
        ImageView icon;
        RelativeLayout itemLayout;

        public GiftViewHolder(View itemView) {
            super(itemView);
        }
    }
}
