/*
 * Draws an already laid-out sticky header onto the list canvas, shifted by its margins and, when
 * the layout manager clips to padding, clipped to the padded list area. computeBounds starts from
 * the rectangle BoundsCalculator fills for the header, then keeps only its right value (vertical
 * lists) or its bottom value (horizontal lists) to shrink that area.
 */
package com.privavex.app.drawing;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privavex.app.layoutHelper.LayoutHelper;

public class HeaderDrawer {

    private final LayoutHelper layoutHelper;
    private final BoundsCalculator boundsCalculator;
    /**
     * Scratch rectangle shared by every drawHeader call; computeBounds overwrites all four edges
     * each time.
     */
    private final Rect clipRect = new Rect();

    private HeaderDrawer(LayoutHelper layoutHelper, BoundsCalculator boundsCalculator) {
        this.layoutHelper = layoutHelper;
        this.boundsCalculator = boundsCalculator;
    }

    public HeaderDrawer(LayoutHelper layoutHelper) {
        this(layoutHelper, new BoundsCalculator());
    }

    public void drawHeader(RecyclerView recyclerView, Canvas canvas, View header,
                                  Rect headerMargins) {
        // save and the matching restore undo both the clip and the margin translation, so later
        // drawing on the same canvas is not shifted or cut.
        canvas.save();

        if (recyclerView.getLayoutManager().getClipToPadding()) {
            computeBounds(clipRect, recyclerView, header);
            canvas.clipRect(clipRect);
        }

        canvas.translate(headerMargins.left, headerMargins.top);
        header.draw(canvas);
        canvas.restore();
    }

    private void computeBounds(Rect outRect,
                               RecyclerView recyclerView, View header) {


        boundsCalculator.calculate (outRect, header);

        if (layoutHelper.getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
            // Example: width 1080, right padding 16 and a calculated right of 0 give a clip right
            // edge of 1064.
            outRect.set(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getWidth() - recyclerView.getPaddingRight() - outRect.right,
                    recyclerView.getHeight() - recyclerView.getPaddingBottom());
        } else {
            outRect.set(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getWidth() - recyclerView.getPaddingRight(),
                    recyclerView.getHeight() - recyclerView.getPaddingBottom() - outRect.bottom);
        }
    }
}
