package com.privavex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavex.app.R;

import java.util.List;

/**
 * A row of tab titles over a ViewPager with an underline that follows the pages. Tapping a title
 * opens its page.
 */
public class ViewPagerIndicator extends LinearLayout {

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int lineHeight;
	private ViewPager viewPager;
	private int position;
	private float positionOffset;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Clears the skip-draw flag that LinearLayout sets by default, so invalidate() repaints
		// this layout with its underline.
		setWillNotDraw(false);
		// The underline is 2 dp in pixels, cut down to a whole number. At density 3 it is 6 px,
		// and at density 0.75 it is 1 px.
		lineHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
		linePaint.setColor(getResources().getColor(R.color.blue));
	}

	/** One tab per title, in order. */
	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(index);
					}
				}
			});
			// Width 0 with weight 1 gives every tab the same width. The underline math in
			// dispatchDraw relies on that.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the current page's title colored when the titles are replaced after setViewPager.
		highlight(position);
	}

	/** Follows {@code pager}, which is turned to page {@code pos}. */
	public void setViewPager(ViewPager pager, int pos) {
		this.viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {
				// page is the page at the left edge, and offset runs from 0 to 1 on the way to the
				// next page.
				position = page;
				positionOffset = offset;
				invalidate();
			}

			@Override
			public void onPageSelected(int page) {
				highlight(page);
			}
		});
		pager.setCurrentItem(pos);
		position = pos;
		positionOffset = 0;
		highlight(pos);
		invalidate();
	}

	private void highlight(int selected) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(
					i == selected ? R.color.blue : R.color.defaule_color));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildAt(position);
		// There is no tab at position when no titles are set yet or there are fewer titles than
		// pages, so no underline is drawn.
		if (tab == null) {
			return;
		}
		// The line slides one tab width per page. Tab 1 at left 120 and width 120 with offset 0.5
		// gives a line from 180 to 300.
		float left = tab.getLeft() + tab.getWidth() * positionOffset;
		canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), linePaint);
	}
}
