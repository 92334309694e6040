/*
 * Adds pull-up loading to a SwipeRefreshLayout that wraps a ListView. dispatchTouchEvent records
 * the raw y of each down and move event. onLayout finds the list lazily as the first child and
 * registers for its scroll callbacks. On each scroll, canLoadMore checks that the last item is
 * visible, the finger has moved up by at least the touch slop, and nothing is loading or
 * refreshing; loadMore then shows the footer and calls the OnLoadListener. The owner ends the
 * cycle with setLoading(false), which removes the footer and clears the recorded y values.
 */
package com.privavex.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.privavex.app.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefreshLayout extends SwipeRefreshLayout implements
		AbsListView.OnScrollListener {

	private ListView listView;
	private View footerView;

	private Context context;
	/** 系统认为是滑动的最小距离 */
	private int touchSlop;
	/** down事件的y坐标 */
	private int downY;
	/** move事件的y坐标 */
	private int moveY;
	/** 是否可以继续加载,默认是true */
	private boolean loadable = true;
	/** 是否正在加载中 */
	private boolean loading = false;

	/** 上拉加载接口 */
	private OnLoadListener loadListener;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	@SuppressLint("InflateParams")
	public RefreshLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		// Smallest movement in pixels that the platform treats as a scroll, used here as the
		// pull-up threshold.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflated once and reused: added while loading and removed afterwards.
		footerView = LayoutInflater.from(context).inflate(
				R.layout.listview_footer, null, false);
	}

	/**
	 * 判断是否可以加载更多,条件是到了最底部,listview不在加载中,且为上拉操作.
	 */
	private boolean canLoadMore() {
			return this.loadable && isListAtBottom() && !this.loading
					&& isPulledEnough();
	}
	
	/**
	 * 添加监听down和move事件，记录y的坐标
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are recorded before the event is passed on, so they are kept
			// whichever child handles the touch.
			this.downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			this.moveY = (int) event.getRawY();

			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 获取ListView对象
	 */
	private void getListView() {
		int i = getChildCount();
		if (i > 0) {
			View child = getChildAt(0);
			// Only a ListView in the first position is picked up; otherwise listView stays null
			// and onLayout tries again on the next layout.
			if ((child instanceof ListView)) {
				this.listView = ((ListView) child);
				this.listView
						.setOnScrollListener(this);
				Log.d("View", "### 找到listview");
			}
		}
	}

	/**
	 * 判断ListView是否滚动到了最底部
	 */
	private boolean isListAtBottom() {
		if (this.listView != null && this.listView.getAdapter() != null
				&& this.listView.getLastVisiblePosition() == this.listView.getAdapter().getCount() - 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否是上拉操作
	 */
	private boolean isPulledEnough() {
		// The finger moved up: a down at 500 and a move at 480 give 20, which passes with a slop
		// of 8.
		return downY - moveY >= touchSlop;
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		if (loadListener != null) {
			// Setting loading first makes canLoadMore false for the scroll callbacks that follow,
			// so onLoad fires once per load.
			setLoading(true);
			loadListener.onLoad();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (listView == null) {
			getListView();
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 // Runs on every scroll callback; the isRefreshing check keeps a pull-up load from
		 // overlapping a pull-down refresh.
		 if (canLoadMore() && !isRefreshing()) {
			 loadMore();
		 }
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int state) {
		switch (state) {
		default:
			return;
		}
	}

	public static void setRefreshingReflect(SwipeRefreshLayout layout, boolean refreshing, boolean notify)
	{
		Class layoutClass = SwipeRefreshLayout.class;
		if (layoutClass != null)
		{
			try
			{
				// getDeclaredMethod is looked up on SwipeRefreshLayout itself, so subclasses work too.
				// A missing method is printed and otherwise ignored.
				Method method = layoutClass.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
				method.setAccessible(true);
				// The third argument is passed through as the private method's notify flag.
				method.invoke(layout, refreshing, notify);
			}
			catch (NoSuchMethodException ex)
			{
				ex.printStackTrace();
			}
			catch (IllegalAccessException ex)
			{
				ex.printStackTrace();
			}
			catch (InvocationTargetException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 设置是否可以加载更多的资讯
	 */
	public void setLoadable(boolean loadable) {
		this.loadable = loadable;
		// Disabling also removes a footer that is still shown; enabling adds nothing back.
		if (!loadable) {
			if (listView != null) {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
			}
		}
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		if (listView != null) {
			if (this.loading) {
				listView.addFooterView(footerView);
			} else {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// Zeroing both values makes isPulledEnough fail (with a positive slop) until a new
				// drag is recorded, so finishing one load does not start the next at once.
				downY = 0;
				moveY = 0;
			}
		}
	}

	/**
	 * 加载更多回调方法
	 */
	public interface OnLoadListener {
		public void onLoad();
	}

	/**
	 * 设置加载更多的回调
	 * 
	 * @param loadListener 加载回调
	 */
	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}
}
