package com.privavex.app.layoutHelper;

import android.support.v7.widget.RecyclerView;

/**
 * Helper interface for getting layout related information from the RecyclerView.
 */
public interface LayoutHelper {

	/**
	 * Checks whether the layout is reversed.
	 * 
	 * @param recyclerView the {@link RecyclerView} to check.
	 * @return whether the layout is reversed.
	 */
	public boolean isReverseLayout(RecyclerView recyclerView);

	/**
	 * Returns the orientation of the list's layout.
	 * 
	 * @param recyclerView the {@link RecyclerView} to check.
	 * @return the orientation of the list's layout.
	 */
	public int getOrientation(RecyclerView recyclerView);
}
