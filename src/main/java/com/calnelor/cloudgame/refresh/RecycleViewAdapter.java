/*
 * Keeps the rows in one list that a new first page replaces and later pages extend, redrawing all
 * rows on each change. The subclass picks each row's view type from its item and builds the holder
 * for that type; binding gives the holder its index before its item.
 */
package com.calnelor.cloudgame.refresh;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a BaseRefreshList: the pages received so far, each bound to a BaseViewHolder.
 */
public abstract class RecycleViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Final, so a list got from getItems stays the one shown after setItems.
     */
    public final List items = new ArrayList();

    public abstract int getItemViewType(Object item);

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public List getItems() {
        return items;
    }

    public void setItems(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void appendItems(List list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * An item deleted on the server: its row leaves the list.
     */
    public void setExtraData(Serializable extraData) {
        // Being a Serializable, the argument calls remove(Object), so the first equal item goes
        // and never an index; with no equal item, nothing changes.
        items.remove(extraData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(items.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.position = position;
        holder.bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
