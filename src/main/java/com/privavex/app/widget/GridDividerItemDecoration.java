package com.privavex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps of {@code space} pixels between the cells of a grid (or the rows of a list), painted
 * in {@code color}; with {@code includeEdge} the outer edges get the same gap.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

	private final int space;
	private final boolean includeEdge;
	private final Paint paint = new Paint();
	private final Rect bounds = new Rect();

	public GridDividerItemDecoration(Context context, int space, int color, boolean includeEdge) {
		this.space = space;
		this.includeEdge = includeEdge;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		int spanCount = spanCount(parent);
		// The column comes from the position alone, which holds only while every item spans one
		// column.
		int column = position % spanCount;
		if (includeEdge) {
			// Each column gives up a share of the gaps so all cells keep equal width: space 12
			// with 3 columns gives left/right of 12/4, 8/8 and 4/12.
			outRect.left = space - column * space / spanCount;
			outRect.right = (column + 1) * space / spanCount;
			// Only the first row gets a top gap; the others get theirs from the bottom gap of the
			// row above.
			if (position < spanCount) {
				outRect.top = space;
			}
			outRect.bottom = space;
		} else {
			// Without edges, space 12 with 3 columns gives left/right of 0/8, 4/4 and 8/0.
			outRect.left = column * space / spanCount;
			outRect.right = space - (column + 1) * space / spanCount;
			// Every row but the first gets a top gap.
			if (position >= spanCount) {
				outRect.top = space;
			}
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// bounds covers the child together with its offsets, and the four rectangles below
			// fill that area around the child.
			parent.getDecoratedBoundsWithMargins(child, bounds);
			// Translation is added so the painted gaps follow an item while it moves.
			int left = child.getLeft() + Math.round(child.getTranslationX());
			int top = child.getTop() + Math.round(child.getTranslationY());
			int right = child.getRight() + Math.round(child.getTranslationX());
			int bottom = child.getBottom() + Math.round(child.getTranslationY());
			c.drawRect(bounds.left, bounds.top, bounds.right, top, paint);
			c.drawRect(bounds.left, bottom, bounds.right, bounds.bottom, paint);
			c.drawRect(bounds.left, top, left, bottom, paint);
			c.drawRect(right, top, bounds.right, bottom, paint);
		}
	}

	private static int spanCount(RecyclerView parent) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		// Any other layout manager counts as one column, so a list gets gaps between its rows.
		return layoutManager instanceof GridLayoutManager
				? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
	}
}
