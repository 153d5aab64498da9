package com.calnelor.cloudgame.refresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseRefreshList: the adapter sets position and hands the row its item.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by the adapter just before bindData, so bindData can read the row's place in the list.
     */
    public int position;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(Object data);
}
