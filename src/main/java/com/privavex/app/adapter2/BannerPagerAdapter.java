/*
 * Drives a looping, auto-advancing banner in a ViewPager. notifyDataSetChanged pulls the
 * subclass's data through getRealCount and getItem, then builds a padded list with a copy of the
 * last item in front and a copy of the first at the end. One view is made per padded slot through
 * getView. When scrolling settles on a padded copy, onPageScrollStateChanged jumps without
 * animation to the real page it mirrors. run advances one page per interval on the main-thread
 * Handler, and touches pause and resume it. No pages exist until notifyDataSetChanged has been
 * called with a positive real count.
 */
package com.privavex.app.adapter2;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BannerPagerAdapter extends
		PagerAdapter implements ViewPager.OnPageChangeListener, View.OnTouchListener, Runnable {
	private static final int DEFAULT_INTERVAL = 3000;

	private int interval = DEFAULT_INTERVAL;
	private boolean running;
	/**
	 * Bound to the main looper so run, which moves the ViewPager, executes on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * For a real count n above 1 this holds n + 2 entries: [last, 0 .. n-1, first]; for n = 1 it
	 * holds a single entry.
	 */
	private final List items = new ArrayList();
	/**
	 * Parallel to items, one slot per padded position, null until instantiateItem first builds
	 * that page.
	 */
	private final List<View> views = new LinkedList<View>();
	private final ViewPager viewPager;
	/**
	 * While positive, getItemPosition answers POSITION_NONE, so every existing page is discarded
	 * and rebuilt during a data refresh.
	 */
	private int skipCount;

	public BannerPagerAdapter(ViewPager viewPager) {
		this.viewPager = viewPager;
		this.viewPager.setOnTouchListener(this);
	}

	public abstract void onItemSelected(int position);

	public abstract View getView(int position, View contentView, ViewGroup parent);

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		if (skipCount > 0) {
			--skipCount;
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Maps a padded position to a real index; with n = 3 (five slots), position 0 gives 2,
		// position 4 gives 0, and positions 1 to 3 give 0 to 2. A single item maps 0 to 0.
		int pos = position == 0 ? getRealCount() - 1 : (position == items.size() - 1 ? 0 : (position > 0 && position < items.size() - 1 ? position - 1 : 0));

		// Each slot's view is built once and kept, so getView is only reached with a null
		// contentView.
		if (views.get(position) == null) {
			views.set(position, getView(pos, views.get(position), container));
		}
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    @Override
	public void notifyDataSetChanged() {
		int count = getRealCount();

		if (count > 0) {
			if (count == 1) {
				items.clear();
				items.add(getItem(0));
				views.clear();
				views.add(null);
			} else if (count > 1) {
				// 首尾各多放一页，用于循环滚动
				items.clear();
				items.add(getItem(count - 1));

				for (int i = 0; i < count; ++i) {
					items.add(getItem(i));
				}

				items.add(getItem(0));

				views.clear();

				for (int i = 0; i < items.size(); ++i) {
					views.add(null);
				}
			}
			// One POSITION_NONE per current slot makes the base class drop every old page; it is
			// reset to 0 right after so later queries behave normally.
			skipCount = getCount();
			super.notifyDataSetChanged();
			skipCount = 0;

			// Starts on slot 1, the first real item, rather than on the padded copy of the last
			// one.
			if (viewPager.getCurrentItem() == 0 && getCount() != 1) {
				viewPager.setCurrentItem(1, false);
			}

			// Stopping before starting cancels any pending post, so the next automatic move is a
			// full interval away.
			stopAutoScroll();
			startAutoScroll();
		}
	}

	public abstract int getRealCount();

	public abstract Object getItem(int position);

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// A size above 3 means at least two real items. With n = 3 (five slots), settling on 0
		// jumps to 3 and settling on 4 jumps to 1.
		if (state == ViewPager.SCROLL_STATE_IDLE && items.size() > 3) {
			if (viewPager.getCurrentItem() == 0) {
				viewPager.setCurrentItem(items.size() - 2, false);
			} else if (viewPager.getCurrentItem() == items.size() - 1) {
				viewPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public final void onPageSelected(int position) {
		// The padded copies report nothing; real pages report their index minus one.
		if (position > 0 && position < items.size() - 1) {
			onItemSelected(position - 1);
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Touch down pauses and touch up resumes auto-scroll; returning false leaves the swipe
		// itself to the ViewPager.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			stopAutoScroll();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			startAutoScroll();
		}
		return false;
	}

	private void scheduleNext() {
		handler.postDelayed(this, interval);
	}

	@Override
	public final void run() {
        int currentItem = viewPager.getCurrentItem();

        // Advances only from a real page; from a padded slot nothing is posted again.
        if (currentItem > 0 && currentItem < items.size() - 1) {
            // With five slots, from slot 3 the next slot would be the padded 4, so the animated
            // move wraps back to slot 1.
            if (currentItem + 1 == items.size() - 1) {
                currentItem = 1;
            } else {
                currentItem = ++currentItem;
            }
            viewPager.setCurrentItem(currentItem, true);
            scheduleNext();
        }
	}

	public void setInterval(int interval) {
		this.interval = interval;
		// Zero or negative values fall back to 3000 ms.
		if (this.interval <= 0) {
			this.interval = DEFAULT_INTERVAL;
		}
	}

	public void startAutoScroll() {
		// The running flag keeps repeated calls from stacking several pending posts.
		if (!running) {
			scheduleNext();
			running = true;
		}
	}

	public void stopAutoScroll() {
		if (running) {
			handler.removeCallbacks(this);
			running = false;
		}
	}
}
