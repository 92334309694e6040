/*
 * Single no-argument callback for a request to load more items.
 */
package com.privavex.app.refresh;

public interface OnLoadMoreListener {

	public void onLoadMore();

}
