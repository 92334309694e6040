package com.privavex.app.header;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Supplies headers to decorate a list.
 *
 */
public interface HeaderProvider {

    /**
     * Gets a header for a given {@code position}.
     *
     * @param list The parent list view.
     * @param position The position of the list item, for which the header view is to be returned. 
     *                 This is the <b>adapter position</b> of the item.
     */
    View getHeaderView(RecyclerView list, int position);

    /**
     * Clears all caches and state from the provider.
     */
    void clear();
}
