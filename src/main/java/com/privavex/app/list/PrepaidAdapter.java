package com.privavex.app.list;

import android.support.v7.widget.RecyclerView;

import com.privavex.app.newentity.Prepaid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class PrepaidAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private ArrayList<Prepaid> items = new ArrayList<Prepaid>();

    /**
     * Default constructor.
     * Calls {@link RecyclerView.Adapter#setHasStableIds(boolean)} with {@code true}.
     */
    public PrepaidAdapter() {
        setHasStableIds(true);
    }


    /** Adds a single item to the end of the adapter list. */
    public void addItem(Prepaid item) {
        items.add(item);
        notifyDataSetChanged();

    }

    /** Adds a single item to the given position of the adapter list. */
    public void addItem(int position, Prepaid item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    /** Adds all supplied items to the adapter. */
    public void addItems(Collection<? extends Prepaid> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /** Replaces all items in the adapter. */
    public void replaceItems(Collection<? extends Prepaid> itemsCol) {
        if (itemsCol != null) {
            items.clear();
            items.addAll(itemsCol);
            notifyDataSetChanged();
        }
    }

    /** Adds all supplied items to the adapter. */
    public void addItems(Prepaid... items) {
        addItems(Arrays.asList(items));
    }

    /** Removes all contained items. */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(Prepaid item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public Prepaid getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int i) {
        return getItem(i).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
