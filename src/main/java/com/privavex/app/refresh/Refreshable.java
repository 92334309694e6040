/*
 * Callback a view implements to show that a refresh is running.
 */
package com.privavex.app.refresh;

//刷新
public interface Refreshable {
    void onRefreshing();
}
