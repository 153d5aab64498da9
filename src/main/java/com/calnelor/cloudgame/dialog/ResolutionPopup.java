/*
 * Builds the drop-down once, as a RecyclerView inside a PopupWindow, and reuses it. show marks the
 * chosen row, redraws the list and opens it under the anchor. The listener set through
 * setOnItemSelectedListener is handed to the adapter.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.bean.ResolutionRefreshBean;

import java.util.List;

/**
 * The resolution and refresh-rate choices, dropped down under the picture settings' resolution
 * row; the current one is highlighted.
 */
public class ResolutionPopup {
    public PopupWindow popupWindow;
    public ResolutionRefreshAdapter adapter;

    public ResolutionPopup(Context context, List<ResolutionRefreshBean> items) {
        adapter = new ResolutionRefreshAdapter(context, items);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // The popup is focusable, so it takes touches and the back key while open; with outside
        // touch on, a tap elsewhere closes it.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF1F1F29")));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemSelectedListener(ResolutionRefreshAdapter.OnItemClickListener listener) {
        adapter.setListener(listener);
    }

    public void show(View anchor, int selectedIndex) {
        // The index is stored before the full refresh so that every row redraws with the new
        // highlight; without notifyDataSetChanged, rows already bound would keep the old
        // highlight.
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
        // The width copies the anchor's current measured width, so the anchor must already be laid
        // out, since getWidth is 0 before layout.
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
