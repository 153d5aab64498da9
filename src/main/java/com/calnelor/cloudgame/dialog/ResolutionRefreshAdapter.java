/*
 * Shows resolution and refresh-rate options in a RecyclerView, each with a badge and a highlight
 * for the selected row. Tapping a row does not change the selection. The adapter only passes the
 * item and position to the listener, so the highlight moves only after setSelectedPosition and a
 * refresh.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.bean.ResolutionRefreshBean;
import com.calnelor.cloudgame.gameplay.R;

import java.util.List;

/**
 * 分辨率刷新率适配器
 */
public class ResolutionRefreshAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public Context context;
    public List<ResolutionRefreshBean> items;

    public OnItemClickListener listener;

    /**
     * -1 leaves every row unhighlighted.
     */
    public int selectedPosition = -1;

    public ResolutionRefreshAdapter(Context context, List<ResolutionRefreshBean> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_resolution_refresh, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final ResolutionRefreshBean item = items.get(position);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        tvContent.setText(item.getContent());

        TextView tvType = (TextView) holder.getView(R.id.tv_type);
        // Default takes precedence, so a row that is both default and exclusive shows only the
        // default badge.
        if (item.isDefault()) {
            // Each branch sets visibility, background, text and color, because a recycled row may
            // still carry another item's badge.
            tvType.setVisibility(View.VISIBLE);
            tvType.setBackgroundResource(R.drawable.shape_343d45_5);
            tvType.setText("默认");
            tvType.setTextColor(Color.WHITE);
        } else {
            if (item.isExclusive()) {
                tvType.setVisibility(View.VISIBLE);
                tvType.setBackgroundResource(R.drawable.shape_ae7aff_to_fdfcff);
                tvType.setText("尊享");
                tvType.setTextColor(Color.parseColor("#263040"));
            } else {
                tvType.setVisibility(View.GONE);
            }
        }

        LinearLayout llContent = (LinearLayout) holder.getView(R.id.ll_content);
        if (selectedPosition == position) {
            llContent.setBackgroundResource(R.drawable.shape_31313b_10);
        } else {
            // The background must be cleared for the same reason: a recycled row may have been the
            // highlighted one.
            llContent.setBackground(null);
        }

        // The item and position are captured at bind time, so the click reports the values this
        // row was last bound with.
        holder.itemView.setOnClickListener(
                v -> notifyItemClicked(item, position, v)
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only stores the index; the caller must refresh the list for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public final void notifyItemClicked(ResolutionRefreshBean item, int position, View v) {
        // Taps before a listener is set are ignored.
        if (listener != null) {
            listener.onItemClick(v, item, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ResolutionRefreshBean item, int itemPosition);
    }
}
