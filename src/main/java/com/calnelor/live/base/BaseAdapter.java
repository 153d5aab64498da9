/*
 * Empty abstract base that ties a RecyclerView adapter to one view holder type.
 */
package com.calnelor.live.base;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter <T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
}
