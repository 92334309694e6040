package com.privavex.app.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.privavex.app.R;

/**
 * Pull-to-refresh and pull-up load-more around one scrolling child, the view with id
 * swipe_target. A child that is a {@link Refreshable} sits above the target as its header, one
 * that is a {@link Loadable} below it as its footer; both are optional. Pulling the target past
 * the header (or footer) height and releasing it, or calling setRefreshing(true) /
 * setLoadingMore(true), fires the listener; setRefreshing(false) / setLoadingMore(false) ends
 * the state and slides the target back.
 */
public class SwipeToLoadLayout extends ViewGroup {

	/**
	 * Exactly one status holds at a time, so refreshing and loading more never run together.
	 */
	private static final int STATUS_DEFAULT = 0;
	private static final int STATUS_SWIPING_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_SWIPING_TO_LOAD_MORE = 3;
	private static final int STATUS_LOADING_MORE = 4;

	/** The target follows the finger at half its distance. */
	private static final float DRAG_RATE = 0.5f;
	/** Trigger distance in dp when there is no header or footer to measure. */
	private static final int DEFAULT_TRIGGER_DP = 64;
	private static final int SCROLL_DURATION = 300;
	/** How long the finished header or footer stays before it slides away. */
	private static final int FINISH_DELAY = 300;

	private View headerView;
	private View targetView;
	private View footerView;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	private int status = STATUS_DEFAULT;
	private boolean loadMoreEnabled = true;
	/** Current offset of the target: positive pulled down, negative pulled up. */
	private int offset;
	private float downY;
	private float lastY;
	private final int touchSlop;
	private ValueAnimator scroller;

	public SwipeToLoadLayout(Context context) {
		this(context, null);
	}

	public SwipeToLoadLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A child with id swipe_target always wins. Otherwise the first child that is not a header
		// or footer becomes the target. A header must be both Refreshable and SwipeStateListener,
		// or it is treated like any other child.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getId() == R.id.swipe_target) {
				targetView = child;
			} else if (child instanceof Refreshable && child instanceof SwipeStateListener) {
				headerView = child;
			} else if (child instanceof Loadable && child instanceof SwipeStateListener) {
				footerView = child;
			} else if (targetView == null) {
				targetView = child;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		if (targetView != null) {
			// The target fills the padded inner area exactly, while the header and footer keep
			// their own measured sizes.
			targetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
		if (footerView != null) {
			measureChild(footerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int bottom = getMeasuredHeight() - getPaddingBottom();
		if (headerView != null) {
			// The header sits just above the top padding and the footer just below the bottom one,
			// out of sight until the offset translates them in.
			headerView.layout(left, top - headerView.getMeasuredHeight(),
					left + headerView.getMeasuredWidth(), top);
		}
		if (targetView != null) {
			targetView.layout(left, top, left + targetView.getMeasuredWidth(),
					top + targetView.getMeasuredHeight());
		}
		if (footerView != null) {
			footerView.layout(left, bottom, left + footerView.getMeasuredWidth(),
					bottom + footerView.getMeasuredHeight());
		}
		// The offset is applied again so a relayout does not drop the current translation.
		applyOffset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || targetView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// On DOWN the position is only recorded; the touch still goes to the child so the list
			// can scroll normally.
			downY = lastY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			return checkStartSwipe(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || targetView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// No child took the touch (e.g. an empty list): the layout follows it itself.
			downY = lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (status != STATUS_SWIPING_TO_REFRESH && status != STATUS_SWIPING_TO_LOAD_MORE) {
				return checkStartSwipe(ev);
			}
			// The finger moves twice as far as the target: 40 px of finger gives 20 px of offset,
			// truncated on each move event.
			int next = offset + (int) ((ev.getY() - lastY) * DRAG_RATE);
			lastY = ev.getY();
			if (status == STATUS_SWIPING_TO_REFRESH) {
				// A refresh pull stays between 0 and twice the trigger distance. At 64 dp and
				// density 2 the trigger is 128 px, so the pull stops at 256 px.
				next = Math.max(0, Math.min(next, 2 * refreshTriggerDistance()));
			} else {
				// A load-more pull is negative and is bounded the same way below 0.
				next = Math.min(0, Math.max(next, -2 * loadMoreTriggerDistance()));
			}
			setOffset(next, false, false);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			return true;
		default:
			return true;
		}
	}

	/** A drag down at the top of the target starts a refresh swipe, up at its end a load-more one. */
	private boolean checkStartSwipe(MotionEvent ev) {
		float dy = ev.getY() - downY;
		// canScrollVertically(-1) is false only when the target is at its top, so a pull down
		// there starts a refresh rather than a scroll.
		if (status == STATUS_DEFAULT && dy > touchSlop && !targetView.canScrollVertically(-1)) {
			startSwipe(STATUS_SWIPING_TO_REFRESH, ev.getY());
			return true;
		}
		if (status == STATUS_DEFAULT && dy < -touchSlop && loadMoreEnabled
				&& !targetView.canScrollVertically(1)) {
			startSwipe(STATUS_SWIPING_TO_LOAD_MORE, ev.getY());
			return true;
		}
		return false;
	}

	private void startSwipe(int swipeStatus, float y) {
		// A running slide-back is stopped so the offset follows the finger from where it is now.
		cancelScroll();
		status = swipeStatus;
		lastY = y;
		SwipeStateListener trigger = swipeStatus == STATUS_SWIPING_TO_REFRESH ? header() : footer();
		if (trigger != null) {
			trigger.onPreparing();
			trigger.hideSuccess();
		}
		// This keeps the parent from taking the rest of the gesture once a swipe has started.
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	/** On release past the trigger distance the swipe turns into a refresh or load-more. */
	private void release() {
		if (status == STATUS_SWIPING_TO_REFRESH) {
			// The status is set back before deciding. A short pull slides back to 0 and resets the
			// header or footer.
			status = STATUS_DEFAULT;
			if (offset >= refreshTriggerDistance()) {
				startRefreshing(false);
			} else {
				scrollTo(0, 0, false, true);
			}
		} else if (status == STATUS_SWIPING_TO_LOAD_MORE) {
			status = STATUS_DEFAULT;
			if (-offset >= loadMoreTriggerDistance()) {
				startLoadingMore(false);
			} else {
				scrollTo(0, 0, false, true);
			}
		}
	}

	private void startRefreshing(boolean automatic) {
		status = STATUS_REFRESHING;
		// While refreshing, the target rests one trigger distance down so the header stays fully
		// shown.
		scrollTo(refreshTriggerDistance(), 0, false, automatic);
		// A non-null header() means onFinishInflate accepted the child as Refreshable, so this
		// cast holds.
		if (header() != null) {
			((Refreshable) headerView).onRefreshing();
		}
		if (refreshListener != null) {
			// The listener runs after the status is REFRESHING, so calling setRefreshing(false)
			// from inside onRefresh ends it at once.
			refreshListener.onRefresh();
		}
	}

	private void startLoadingMore(boolean automatic) {
		status = STATUS_LOADING_MORE;
		scrollTo(-loadMoreTriggerDistance(), 0, false, automatic);
		if (footer() != null) {
			((Loadable) footerView).onLoading();
		}
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/**
	 * true starts a refresh (header shown, listener's onRefresh called) unless the layout is
	 * already refreshing or loading more; false ends a running refresh.
	 */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			if (status == STATUS_DEFAULT) {
				cancelScroll();
				if (header() != null) {
					header().onPreparing();
					header().hideSuccess();
				}
				startRefreshing(true);
			}
		} else if (status == STATUS_REFRESHING) {
			status = STATUS_DEFAULT;
			if (header() != null) {
				header().onFinish();
			}
			// complete=true lets the header show its finished state for FINISH_DELAY ms before it
			// slides away.
			scrollTo(0, FINISH_DELAY, true, true);
		}
	}

	/**
	 * true starts loading more (footer shown, listener's onLoadMore called) when load-more is
	 * enabled and nothing else runs; false ends a running load-more.
	 */
	public void setLoadingMore(boolean loadingMore) {
		if (loadingMore) {
			if (status == STATUS_DEFAULT && loadMoreEnabled) {
				cancelScroll();
				if (footer() != null) {
					footer().onPreparing();
					footer().hideSuccess();
				}
				startLoadingMore(true);
			}
		} else if (status == STATUS_LOADING_MORE) {
			status = STATUS_DEFAULT;
			if (footer() != null) {
				footer().onFinish();
			}
			scrollTo(0, FINISH_DELAY, true, true);
		}
	}

	public boolean isRefreshing() {
		return status == STATUS_REFRESHING;
	}

	public boolean isLoadingMore() {
		return status == STATUS_LOADING_MORE;
	}

	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		this.loadMoreEnabled = enabled;
	}

	private SwipeStateListener header() {
		return (SwipeStateListener) headerView;
	}

	private SwipeStateListener footer() {
		return (SwipeStateListener) footerView;
	}

	private int refreshTriggerDistance() {
		// Before the header is measured, its height is 0 and the dp default is used. At density 3
		// that default is 192 px.
		if (headerView != null && headerView.getMeasuredHeight() > 0) {
			return headerView.getMeasuredHeight();
		}
		return (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
	}

	private int loadMoreTriggerDistance() {
		if (footerView != null && footerView.getMeasuredHeight() > 0) {
			return footerView.getMeasuredHeight();
		}
		return (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
	}

	/** Slides the target to {@code to}; back at 0 the header and footer are reset. */
	private void scrollTo(final int to, int delay, final boolean complete, final boolean automatic) {
		cancelScroll();
		// If the target is already at the destination, no animator starts. Arriving at 0 still
		// resets the header and footer.
		if (offset == to) {
			if (to == 0) {
				resetTriggers();
			}
			return;
		}
		scroller = ValueAnimator.ofInt(offset, to);
		scroller.setDuration(SCROLL_DURATION);
		scroller.setStartDelay(delay);
		scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue(), complete, automatic);
			}
		});
		scroller.addListener(new AnimatorListenerAdapter() {
			// A cancelled slide leaves the header and footer alone, because a new swipe or state
			// has taken over.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled && to == 0) {
					resetTriggers();
				}
			}
		});
		scroller.start();
	}

	private void cancelScroll() {
		if (scroller != null) {
			scroller.cancel();
			scroller = null;
		}
	}

	private void resetTriggers() {
		if (header() != null) {
			header().resetState();
		}
		if (footer() != null) {
			footer().resetState();
		}
	}

	private void setOffset(int value, boolean complete, boolean automatic) {
		offset = value;
		applyOffset();
		if (status == STATUS_REFRESHING || status == STATUS_LOADING_MORE) {
			// Sliding into place while working: the header or footer keeps its working state.
			return;
		}
		if (offset > 0 && header() != null) {
			header().onMove(offset, complete, automatic);
		} else if (offset < 0 && footer() != null) {
			footer().onMove(offset, complete, automatic);
		}
	}

	private void applyOffset() {
		if (headerView != null) {
			headerView.setTranslationY(offset);
		}
		if (targetView != null) {
			targetView.setTranslationY(offset);
		}
		if (footerView != null) {
			footerView.setTranslationY(offset);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The animator is stopped so it no longer updates a detached view.
		cancelScroll();
		super.onDetachedFromWindow();
	}
}
