package com.privavex.app.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.WeakHashMap;

/**
 * Wraps a list adapter and animates each row the first time it comes into view: it slides up
 * from below while turning from a tilt into place.
 */
public class SlideRotateAnimationAdapter extends BaseAdapter {

	private static final long DURATION = 400;
	private static final float START_ROTATION = 15f;

	private final BaseAdapter decoratedAdapter;
	/**
	 * Keeps the running animation of each row view, so a recycled view can be finished before it
	 * is reused.
	 */
	private final WeakHashMap<View, Animator> running = new WeakHashMap<View, Animator>();
	private AbsListView listView;
	/**
	 * Positions only go up, so rows scrolled back into view, or shown again after a data change,
	 * do not animate.
	 */
	private int lastAnimatedPosition = -1;

	public SlideRotateAnimationAdapter(BaseAdapter decoratedAdapter) {
		this.decoratedAdapter = decoratedAdapter;
	}

	/** The list the rows belong to; rows slide in from its bottom edge. */
	public void setAbsListView(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return decoratedAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return decoratedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return decoratedAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return decoratedAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return decoratedAdapter.getItemViewType(position);
	}

	@Override
	public boolean hasStableIds() {
		return decoratedAdapter.hasStableIds();
	}

	@Override
	public boolean isEnabled(int position) {
		return decoratedAdapter.isEnabled(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return decoratedAdapter.areAllItemsEnabled();
	}

	@Override
	public void notifyDataSetChanged() {
		// Observers are registered on the wrapped adapter, so notifying it reaches the list too.
		decoratedAdapter.notifyDataSetChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		decoratedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		decoratedAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// A recycled view still animating is finished first, so it is reused with its
			// translation and rotation at 0.
			Animator old = running.remove(convertView);
			if (old != null) {
				old.end();
			}
		}
		View view = decoratedAdapter.getView(position, convertView, parent);
		// Nothing animates until the list is set, since the slide distance is the list's height.
		if (listView != null && position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			animate(view);
		}
		return view;
	}

	private void animate(View view) {
		AnimatorSet set = new AnimatorSet();
		// Each row starts one list height below its place, tilted 15 degrees about the x axis.
		set.playTogether(
				ObjectAnimator.ofFloat(view, "translationY", listView.getHeight(), 0),
				ObjectAnimator.ofFloat(view, "rotationX", START_ROTATION, 0));
		set.setDuration(DURATION);
		set.start();
		running.put(view, set);
	}
}
