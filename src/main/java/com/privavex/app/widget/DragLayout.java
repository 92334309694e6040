package com.privavex.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side-menu layout: the first child is the menu, the second the main content. The main content
 * is dragged (or slid by {@link #openDrawer()} / {@link #toggleDrawer()}) to the right to uncover
 * the menu; while open, a tap on the main content closes it.
 */
public class DragLayout extends FrameLayout {

	/** Share of the width the main content moves when open. */
	private static final float RANGE = 0.6f;
	private static final int SLIDE_DURATION = 250;

	public enum DragStatus {
		Drag, Open, Close
	}

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	private final ViewDragHelper dragHelper;
	private View menuView;
	private View mainView;
	private DragListener dragListener;
	private DragStatus status = DragStatus.Close;
	private boolean leftSlid = true;
	private int range;
	private int mainLeft;
	private ValueAnimator slider;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the main content can be grabbed, never during a slide, and a closed menu
				// only while swiping is enabled.
				return child == mainView && (slider == null || !slider.isRunning()) && (leftSlid || status != DragStatus.Close);
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return range;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Keeps the main content between closed (0) and fully open (range).
				return Math.max(0, Math.min(left, range));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				mainLeft = left;
				dispatchDrag();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Any rightward fling opens and any leftward fling closes; with no fling it opens
				// past halfway, so range 360 needs left > 180.
				boolean open = xvel > 0 || (xvel == 0 && mainLeft > range / 2);
				slideTo(open ? range : 0);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child order is fixed: index 0 is the menu, index 1 the main content.
		menuView = getChildAt(0);
		mainView = getChildAt(1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A width of 600 lets the main content move up to 360 px.
		range = (int) (w * RANGE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mainView != null) {
			// A relayout would put the main content back at its layout position, so the current
			// offset is applied again.
			mainView.offsetLeftAndRight(mainLeft - mainView.getLeft());
		}
	}

	public void setDragListener(DragListener listener) {
		this.dragListener = listener;
	}

	/** Whether a swipe may open the menu; a drag from the open state is always allowed. */
	public void setLeftSlid(boolean enabled) {
		this.leftSlid = enabled;
	}

	public DragStatus getStatus() {
		return status;
	}

	public void openDrawer() {
		slideTo(range);
	}

	public void closeDrawer() {
		slideTo(0);
	}

	/** Opens a closed menu, otherwise closes it. */
	public void toggleDrawer() {
		if (status == DragStatus.Close) {
			openDrawer();
		} else {
			closeDrawer();
		}
	}

	private void slideTo(int left) {
		if (mainView == null) {
			return;
		}
		if (slider != null) {
			// Cancelled first so only one animation moves the view at a time.
			slider.cancel();
		}
		// Starts from the current position, so a slide after a partial drag continues from where
		// the drag stopped.
		slider = ValueAnimator.ofInt(mainLeft, left);
		slider.setDuration(SLIDE_DURATION);
		slider.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int left = (Integer) animation.getAnimatedValue();
				mainView.offsetLeftAndRight(left - mainView.getLeft());
				mainLeft = left;
				dispatchDrag();
			}
		});
		slider.start();
	}

	private void dispatchDrag() {
		// Before the first size pass range is 0, which would otherwise divide by zero.
		float percent = range == 0 ? 0 : mainLeft / (float) range;
		if (menuView != null) {
			// The menu comes in from the left as the main content leaves.
			menuView.setTranslationX(-menuView.getWidth() / 2f * (1 - percent));
			// Alpha runs from 0.5 when closed to 1 when open.
			menuView.setAlpha(0.5f + percent / 2);
		}
		DragStatus last = status;
		// Open and Close hold only at the exact ends; any position between is Drag.
		status = mainLeft == 0 ? DragStatus.Close : mainLeft == range ? DragStatus.Open
				: DragStatus.Drag;
		if (dragListener != null) {
			dragListener.onDrag(percent);
			// onDrag fires on every move, but onOpen and onClose only when the state changes into
			// Open or Close.
			if (status != last && status == DragStatus.Open) {
				dragListener.onOpen();
			} else if (status != last && status == DragStatus.Close) {
				dragListener.onClose();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (status == DragStatus.Open && isOnMain(ev)) {
			// While open the main content takes no touches; a tap on it closes the menu.
			dragHelper.shouldInterceptTouchEvent(ev);
			// The helper was still given the event above, so a drag on the main content can close
			// the menu.
			return true;
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		dragHelper.processTouchEvent(ev);
		// Only a touch that ends without a drag closes the menu here; a drag is settled in
		// onViewReleased.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && status == DragStatus.Open
				&& dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE && isOnMain(ev)) {
			closeDrawer();
		}
		// Every event is consumed so the helper sees the whole gesture.
		return true;
	}

	private boolean isOnMain(MotionEvent ev) {
		// A touch counts as on the main content when it is at or right of the content's left edge,
		// e.g. x >= 360 when fully open with range 360.
		return mainView != null && ev.getX() >= mainView.getLeft();
	}
}
