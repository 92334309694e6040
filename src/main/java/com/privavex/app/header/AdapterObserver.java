package com.privavex.app.header;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.privavex.app.drawing.BoundsCalculator;
import com.privavex.app.drawing.HeaderDrawer;
import com.privavex.app.layoutHelper.LayoutHelper;
import com.privavex.app.layoutHelper.LinearLayoutHelper;

/**
 * Item decoration of a list with a {@link StickyHeaderAdapter}: it leaves room for a header above
 * the first item of each header id, draws the headers there, and keeps the header of the topmost
 * item pinned at the top until the next header pushes it away. Call {@link #onChanged()} when the
 * adapter's data changes, since headers are cached by id.
 */
public class AdapterObserver extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    private final LayoutHelper layoutHelper;
    private final HeaderProvider headerProvider;
    private final HeaderDrawer headerDrawer;
    private final BoundsCalculator boundsCalculator = new BoundsCalculator();
    private final Rect margins = new Rect();
    private final Rect nextMargins = new Rect();
    private final Rect headerBounds = new Rect();

    public AdapterObserver(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
        this.layoutHelper = new LinearLayoutHelper();
        this.headerProvider = new HeaderCache(adapter, layoutHelper);
        this.headerDrawer = new HeaderDrawer(layoutHelper);
    }

    /** Drops the cached headers so they are built again from the changed data. */
    public void onChanged() {
        headerProvider.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !startsGroup(parent, position)) {
            return;
        }
        View header = headerProvider.getHeaderView(parent, position);
        boundsCalculator.calculate(margins, header);
        if (isVertical(parent)) {
            outRect.top = header.getHeight() + margins.top + margins.bottom;
        } else {
            outRect.left = header.getWidth() + margins.left + margins.right;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (parent.getChildCount() <= 0 || adapter.getItemCount() <= 0) {
            return;
        }
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View item = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(item);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            boolean sticky = isAtListStart(item, vertical) && adapter.getHeaderId(position) >= 0;
            if (!sticky && !startsGroup(parent, position)) {
                continue;
            }
            View header = headerProvider.getHeaderView(parent, position);
            boundsCalculator.calculate(margins, header);
            int x;
            int y;
            if (vertical) {
                x = item.getLeft() - leftMargin(item) + margins.left;
                y = Math.max(item.getTop() - topMargin(item) - header.getHeight() - margins.bottom,
                        listStart(parent, true) + margins.top);
            } else {
                y = item.getTop() - topMargin(item) + margins.top;
                x = Math.max(item.getLeft() - leftMargin(item) - header.getWidth() - margins.right,
                        listStart(parent, false) + margins.left);
            }
            if (sticky) {
                // The next group's header pushes the pinned one out as it comes up.
                for (int j = i + 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition == RecyclerView.NO_POSITION || !startsGroup(parent, nextPosition)) {
                        continue;
                    }
                    View nextHeader = headerProvider.getHeaderView(parent, nextPosition);
                    boundsCalculator.calculate(nextMargins, nextHeader);
                    if (vertical) {
                        int nextTop = next.getTop() - topMargin(next) - nextHeader.getHeight()
                                - nextMargins.bottom - nextMargins.top;
                        y = Math.min(y, nextTop - header.getHeight() - margins.bottom);
                    } else {
                        int nextLeft = next.getLeft() - leftMargin(next) - nextHeader.getWidth()
                                - nextMargins.right - nextMargins.left;
                        x = Math.min(x, nextLeft - header.getWidth() - margins.right);
                    }
                    break;
                }
            }
            headerBounds.set(x, y, x + header.getWidth(), y + header.getHeight());
            headerDrawer.drawHeader(parent, canvas, header, headerBounds);
        }
    }

    /** Whether the item at {@code position} is the first of its header id. */
    private boolean startsGroup(RecyclerView parent, int position) {
        int count = adapter.getItemCount();
        if (position < 0 || position >= count) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        boolean reverse = layoutHelper.isReverseLayout(parent);
        int previous = position + (reverse ? 1 : -1);
        if (previous < 0 || previous >= count) {
            return true;
        }
        return headerId != adapter.getHeaderId(previous);
    }

    private boolean isVertical(RecyclerView parent) {
        return layoutHelper.getOrientation(parent) == LinearLayoutManager.VERTICAL;
    }

    private boolean isAtListStart(View item, boolean vertical) {
        boundsCalculator.calculate(nextMargins, item);
        return vertical ? item.getTop() <= nextMargins.top : item.getLeft() <= nextMargins.left;
    }

    private int listStart(RecyclerView parent, boolean vertical) {
        if (!parent.getLayoutManager().getClipToPadding()) {
            return 0;
        }
        return vertical ? parent.getPaddingTop() : parent.getPaddingLeft();
    }

    private static int leftMargin(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) params).leftMargin : 0;
    }

    private static int topMargin(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) params).topMargin : 0;
    }
}
