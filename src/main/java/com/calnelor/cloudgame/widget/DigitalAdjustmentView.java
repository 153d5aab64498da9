/*
 * A plus/minus stepper holding an integer from 1 to 10, starting at 5. Both buttons go through
 * updateValue. It re-enables the button disabled at the old bound, stores and shows the new value,
 * notifies the listener, then greys out and disables the button at the new bound.
 */
package com.calnelor.cloudgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnelor.cloudgame.gameplay.R;

public class DigitalAdjustmentView extends LinearLayout {
    public DigitalAdjustmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_digital_adjustment, this);
        initViews();
    }

    public ImageView addButton;
    public ImageView subButton;
    public TextView valueText;
    /**
     * Applied in initViews while changeListener is still null, so the first display sends no
     * callback.
     */
    public int curValue = 5;
    public ValueChangeListener changeListener;

    public final void initViews() {
        addButton = findViewById(R.id.iv_add);
        subButton = findViewById(R.id.iv_sub);
        valueText = findViewById(R.id.tv_value);

        addButton.setOnClickListener(this::onAddClick);
        subButton.setOnClickListener(this::onSubClick);

        setCurValue(curValue);
    }

    public final void onAddClick(View view) {
        // Capped at 10. At 10 the add button is also disabled.
        int value = Math.min(10, curValue + 1);
        updateValue(value);
    }

    public final void onSubClick(View view) {
        int value = Math.max(1, curValue - 1);
        updateValue(value);
    }

    public final void updateValue(int value) {
        // Restores the button greyed at the old bound. Going from 1 to 2 re-enables subtract.
        // Setting 1 while already at 1 re-enables it and then disables it again.
        if (curValue == 1) {
            subButton.setImageResource(R.mipmap.ic_sub_white);
            subButton.setEnabled(true);
        } else if (curValue == 10) {
            addButton.setImageResource(R.mipmap.ic_add_white);
            addButton.setEnabled(true);
        }

        curValue = value;
        valueText.setText(String.valueOf(curValue));

        if (changeListener != null) {
            changeListener.onValueChanged(curValue);
        }

        if (curValue == 1) {
            subButton.setImageResource(R.mipmap.ic_sub_gray);
            subButton.setEnabled(false);
        } else if (curValue == 10) {
            addButton.setImageResource(R.mipmap.ic_add_gray);
            addButton.setEnabled(false);
        }
    }

    public void setChangeListener(ValueChangeListener changeListener) {
        this.changeListener = changeListener;
    }


    public void setCurValue(int value) {
        // Values outside 1 to 10 throw IndexOutOfBoundsException instead of being clamped.
        if (value > 10 || value < 1) {
            throw new IndexOutOfBoundsException("取值错误");
        }
        updateValue(value);
    }

    public interface ValueChangeListener {
        void onValueChanged(int value);
    }
}
