/*
 * Supplies header views keyed by the adapter's header id, creating, binding, measuring and laying
 * out a view only on the first request for an id and returning the cached view after that. Every
 * position sharing an id gets the view bound to whichever position asked first, so clear has to be
 * called when header content or the list size changes.
 */
package com.privavex.app.header;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.privavex.app.layoutHelper.LayoutHelper;

public class HeaderCache implements HeaderProvider {

    private final LongSparseArray<View> viewCache = new LongSparseArray<View>();

    private final StickyHeaderAdapter adapter;
    private final LayoutHelper layoutHelper;

    public HeaderCache(StickyHeaderAdapter adapter, LayoutHelper layoutHelper) {
        this.adapter = adapter;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public View getHeaderView(RecyclerView list, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = viewCache.get(headerId);

        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(list);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;


            // if the adapter doesn't already assign a layout
            // to the view, we have to do it anyway...
            if (header.getLayoutParams() == null) {
                // Default params are needed because the measure specs below read width and height
                // from the layout params.
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            int widthSpec;
            int heightSpec;

            // The scrolling axis is left UNSPECIFIED and the cross axis is fixed to the list size;
            // getChildMeasureSpec then subtracts padding, e.g. width 1080, padding 16+16 and
            // WRAP_CONTENT give an AT_MOST width of 1048.
            if (layoutHelper.getOrientation(list) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY);
            }

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    list.getPaddingLeft() + list.getPaddingRight(),
                    header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    list.getPaddingTop() + list.getPaddingBottom(),
                    header.getLayoutParams().height);

            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            viewCache.put(headerId, header);
        }

        return header;
    }

    @Override
    public void clear() {
        viewCache.clear();
    }
}
