package com.privavex.app.list;

import android.support.v7.widget.RecyclerView;

import com.privavex.app.newentity.Prepaid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class PrepaidAdapter<VH extends RecyclerView.u> extends RecyclerView.a_2<VH> {
    private ArrayList<Prepaid> items = new ArrayList<Prepaid>();

    /**
     * Default constructor.
     * Calls {@link RecyclerView.a_2#b(boolean)} with {@code true}.
     */
    public PrepaidAdapter() {
        b(true);
    }


    /** Adds a single item to the end of the adapter list. */
    public void addItem(Prepaid item) {
        items.add(item);
        f();

    }

    /** Adds a single item to the given position of the adapter list. */
    public void addItem(int position, Prepaid item) {
        items.add(position, item);
        f();
    }

    /** Adds all supplied items to the adapter. */
    public void addItems(Collection<? extends Prepaid> items) {
        if (items != null) {
            this.items.addAll(items);
            f();
        }
    }

    /** Replaces all items in the adapter. */
    public void replaceItems(Collection<? extends Prepaid> itemsCol) {
        if (itemsCol != null) {
            items.clear();
            items.addAll(itemsCol);
            f();
        }
    }

    /** Adds all supplied items to the adapter. */
    public void addItems(Prepaid... items) {
        addItems(Arrays.asList(items));
    }

    /** Removes all contained items. */
    public void clearItems() {
        items.clear();
        f();
    }

    public void removeItem(String itemId) {
        items.remove(itemId);
        f();
    }

    public Prepaid getItem(int position) {
        return items.get(position);
    }


    @Override
    public long a_(int i) {
        return getItem(i).hashCode();
    }

    @Override
    public int a() {
        return items.size();
    }
}
