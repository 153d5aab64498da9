/*
 * Lists hang-up time options in a RecyclerView and tracks one selected row. A tap records the row
 * as selected, reports its position to the listener and redraws every row, so the new row is
 * disabled and the old one is enabled again.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.bean.TimeBean;
import com.calnelor.cloudgame.gameplay.R;

import java.util.List;

/**
 * 挂机设置弹框内容适配器
 */
public class HangUpSettingAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public OnItemSelectedListener listener;
    public Context context;
    public List<TimeBean> items;

    /**
     * -1 means nothing is selected, so every row starts enabled.
     */
    public int selectedPosition = -1;

    /**
     * Raw list; each element is read as a TimeBean when bound.
     */
    public HangUpSettingAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hang_up_setting, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        TextView tvHangUpSetting = (TextView) holder.getView(R.id.tv_hang_up_setting);
        tvHangUpSetting.setText(items.get(position).getName());

        // The selected row is disabled, which also stops it from taking further clicks.
        if (selectedPosition == position){
            tvHangUpSetting.setEnabled(false);
        }else {
            tvHangUpSetting.setEnabled(true);
        }
        tvHangUpSetting.setTag(position);

        tvHangUpSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tag set at bind time. setListener must be called
                // before any tap, because listener is used without a check.
                int position = (int) view.getTag();
                selectedPosition = position;
                listener.onItemSelected(selectedPosition);
                // A full refresh is needed because both the old and the new selected row change
                // state.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not redraw; the caller has to notify the adapter for the change to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(int position);
    }
}
