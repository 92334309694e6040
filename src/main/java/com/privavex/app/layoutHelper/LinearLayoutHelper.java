/*
 * Reads orientation and reverse-layout from the list's LinearLayoutManager. Both methods call
 * checkLayoutManager first, which throws IllegalStateException for any other layout manager and
 * also for a null one, since null fails the instanceof test; the cast runs only after that check.
 */
package com.privavex.app.layoutHelper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Helper class for getting layout related information from the RecyclerView.
 */
public class LinearLayoutHelper implements LayoutHelper {

	@Override
	public int getOrientation(RecyclerView recyclerView) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        checkLayoutManager(layoutManager);
		return ((LinearLayoutManager) layoutManager).getOrientation();
	}

	@Override
	public boolean isReverseLayout(RecyclerView recyclerView) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        checkLayoutManager(layoutManager);
		return ((LinearLayoutManager) layoutManager).getReverseLayout();
	}

	private void checkLayoutManager(RecyclerView.LayoutManager layoutManager) {
		if (!(layoutManager instanceof LinearLayoutManager)) {
			throw new IllegalStateException("StickyListHeadersDecoration " +
                    "can only be used with a LinearLayoutManager.");
		}
	}
}
