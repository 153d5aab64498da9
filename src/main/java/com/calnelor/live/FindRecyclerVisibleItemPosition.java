/*
 * Scroll listener that, on every scroll callback, stores the adapter positions of the first and
 * last visible items in public fields for other code to read; getLastVisiblePosition returns the
 * last one.
 */
package com.calnelor.live;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FindRecyclerVisibleItemPosition extends RecyclerView.OnScrollListener {     // 当前显示的最后一项的index
    public int lastVisiblePosition;

    public int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    // 当前显示的第一条数据index
    public int firstVisiblePosition;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManagerlist = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses update the fields. With any other layout
        // manager, both fields keep their earlier values, which are 0 before any update.
        if (layoutManagerlist instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManagerlist;
            //获取最后一个可见view的位置
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            //获取第一个可见view的位置
            firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        }
    }
}
