/*
 * Callback a view implements to show that more items are loading.
 */
package com.privavex.app.refresh;

//加载更多
public interface Loadable {
    void onLoading();
}
