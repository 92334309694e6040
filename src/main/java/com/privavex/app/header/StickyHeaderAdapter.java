package com.privavex.app.header;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose items are grouped under headers: items with the same header id share one
 * header, drawn above the first of them and kept at the top while they scroll.
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * The header id of the item at {@code position}; a negative id means no header.
     */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * position is an item position; bind the header of that item's group.
     */
    void onBindHeaderViewHolder(VH holder, int position);

    /**
     * Must match the RecyclerView adapter's count, since positions are looked up in both.
     */
    int getItemCount();
}
