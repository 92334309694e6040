/*
 * Draws the theme's list divider drawable after each visible child of a RecyclerView using a
 * LinearLayoutManager. getItemOffsets reserves a gap of the drawable's intrinsic height below each
 * item in vertical lists, or of its intrinsic width to the right in horizontal ones, and onDraw
 * paints the drawable into that gap, reading the axis from the layout manager on every call.
 */
package com.privavex.app.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * These values match LinearLayoutManager.HORIZONTAL and VERTICAL, so the layout manager's
     * orientation can be compared with them directly.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable divider;


    public DividerDecoration(Context context) {
        // The drawable is read once from the theme's listDivider attribute, and the TypedArray is
        // recycled right after.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);

        a.recycle();
    }

    private int getOrientation(RecyclerView parent) {
        LinearLayoutManager layoutManager;
        // A layout manager that is not a LinearLayoutManager fails the cast and is rethrown as
        // IllegalStateException with the ClassCastException as cause.
        try {
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        } catch (ClassCastException e) {
            throw new IllegalStateException("DividerDecoration can only be used with a " +
                    "LinearLayoutManager.", e);
        }
        return layoutManager.getOrientation();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
            if (getOrientation(parent) == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The divider starts at the child's bottom edge plus bottom margin and is clamped to
            // the padded area: child bottom 200, margin 8 and divider height 2 give a divider from
            // 208 to 210 across the padded width.
            final int offset = child.getBottom() + params.bottomMargin, dividerTop = Math.max(top, offset), dividerBottom = Math.min(bottom, (dividerTop + divider.getIntrinsicHeight()));
            divider.setBounds(left, dividerTop, right, dividerBottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            int offset = child.getRight() + params.rightMargin;
            // Same clamping along x: the divider starts at the child's right edge plus right
            // margin and never reaches past the right padding.
            int dividerLeft = Math.max(left, offset);

            int dividerRight = Math.min(right, (dividerLeft
                            + divider.getIntrinsicWidth()));
            divider.setBounds(dividerLeft, top, dividerRight, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

            if (getOrientation(parent) == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
