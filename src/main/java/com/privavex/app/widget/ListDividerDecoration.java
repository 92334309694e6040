/*
 * Draws dividers between RecyclerView items in a vertical or horizontal list. getItemOffsets
 * reserves dividerSize pixels after each item, and onDraw paints that space. The paint comes from
 * a drawable, a solid colour, or both, depending on which constructor ran. The orientation decides
 * whether dividers run below items or to their right.
 */
package com.privavex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
	private Drawable divider;
	private Paint paint;
	/**
	 * Divider thickness in pixels; 2 unless a constructor changes it.
	 */
	private int dividerSize = 2;
	private int orientation;

	/**
	 * Default divider will be used
	 */
	public ListDividerDecoration(Context context, int orientation) {
		// Any other orientation is rejected with IllegalArgumentException.
		if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
			throw new IllegalArgumentException("请输入正确的参数！");
		}
		this.orientation = orientation;

		final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
		// Reads the theme's android:listDivider drawable, then recycle releases the TypedArray
		// once the value is taken.
		divider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
	}

	/**
	 * Custom divider will be used
	 */
	public ListDividerDecoration(Context context, int orientation, int resId) {
		this(context, orientation);
		divider = ContextCompat.getDrawable(context, resId);
		// The thickness follows the drawable's intrinsic height and is used for both orientations.
		dividerSize = divider.getIntrinsicHeight();
	}

	/**
	 * Custom divider will be used
	 */
	public ListDividerDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
		this(context, orientation);
		// When the theme supplies a divider, it stays set alongside this paint. The draw methods
		// then fill each divider rect with the drawable first and the colour over it.
		this.dividerSize = dividerSize;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(dividerColor);
		paint.setStyle(Paint.Style.FILL);
	}

	private void drawBottomDividers(Canvas c, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		// Each divider spans the list's width inside its horizontal padding.
		int right = parent.getMeasuredWidth() - parent.getPaddingRight();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Each divider starts below the child's bottom margin; a child ending at 100 with
			// margin 0 and size 2 gets the band from 100 to 102.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + dividerSize;
			if (null != divider) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
			if (null != paint) {
				c.drawRect(left, top, right, bottom, paint);
			}
		}
	}

	private void drawRightDividers(Canvas c, RecyclerView parent) {
		int top = parent.getPaddingTop();
		// Each divider spans the list's height inside its vertical padding and sits just right of
		// a child and its right margin.
		int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int left = child.getRight() + params.rightMargin;
			final int right = left + dividerSize;
			if (null != divider) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
			if (null != paint) {
				c.drawRect(left, top, right, bottom, paint);
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// Reserves dividerSize after every item, including the last one: below it in a vertical
		// list, to its right in a horizontal one.
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, dividerSize);
		} else {
			outRect.set(0, 0, dividerSize, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);

		// The dividers fill the space getItemOffsets reserves.
		if (orientation == LinearLayoutManager.VERTICAL) {
			drawBottomDividers(c, parent);
		} else {
			drawRightDividers(c, parent);
		}
	}
}
