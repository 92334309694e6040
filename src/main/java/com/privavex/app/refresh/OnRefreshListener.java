/*
 * Single no-argument callback for a request to refresh the content.
 */
package com.privavex.app.refresh;

public interface OnRefreshListener {

	public void onRefresh();

}
