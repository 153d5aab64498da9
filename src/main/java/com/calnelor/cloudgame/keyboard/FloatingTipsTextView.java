/*
 * Shows a floating tip above a key by copying the key's text and centring itself horizontally over
 * it, while passing null hides the tip.
 */
package com.calnelor.cloudgame.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class FloatingTipsTextView extends AppCompatTextView {

    public FloatingTipsTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyBoardTextView(KeyBoardTextView keyBoardTextView) {
        if (keyBoardTextView == null) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        int[] location = new int[2];

        keyBoardTextView
                .getLocationInWindow(location);

        int x = location[0];

        int y = location[1];

        com.blankj.utilcode.util.LogUtils
                .d("目标view的坐标", x, y);

        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) getLayoutParams();

        // Centres the tip over the key: with the key at x=100 and 40 wide and the tip 80 wide,
        // leftMargin is 100-(40-20)=80.
        l.leftMargin = x - (getWidth() / 2 - keyBoardTextView.getWidth() / 2);

        // Places the tip's bottom 10 pixels above the key's top, and getWidth and getHeight are
        // zero until the tip has been laid out once.
        l.topMargin = y - getHeight() - 10;

        setLayoutParams(l);

        setText(keyBoardTextView.getText());
    }
}
