/*
 * Reports an action on a widget, with its position, an isHOrV flag and the item's entity.
 */
package com.privavex.app.api;

import android.view.View;

/**
 * item小部件事件监听器
 *
 */
public interface ItemActionListener<T> {
    void onItemAction(View widget, int position, boolean isHOrV, T entity);
}
