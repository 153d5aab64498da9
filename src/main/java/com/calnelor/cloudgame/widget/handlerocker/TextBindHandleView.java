/*
 * Handles every touch on the key itself. Outside the editor, a short tap toggles lockMode and its
 * background. In the editor (FloatPanelManager.floatShown), a drag moves the key within its
 * parent, and the release stores the new place in the layout params and in keyBean; a short tap
 * there calls the edit listener instead. savePosition writes to the KeyBean that setHandleKey
 * stored, so that must be set before any drag ends.
 */
package com.calnelor.cloudgame.widget.handlerocker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.calnelor.cloudgame.gameplay.FloatPanelManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;

import util.ScreenUtils;

/**
 * The lock key bound to a stick ("LS开"/"RS开"): a tap switches the lock on or off, and while it is
 * on, moving the stick also holds the key's button. In the gamepad editor it is dragged like the
 * other elements, and a tap opens its stick's edit dialog.
 */
public class TextBindHandleView extends AppCompatTextView {
    public HandleModel.KeyBean keyBean;
    public boolean lockMode;
    public View.OnClickListener editModeClickListener;
    /**
     * Finger's place inside the view at touch-down, subtracted during a drag so the same point of
     * the key stays under the finger.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    public int downX;
    public int downY;

    public TextBindHandleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.mipmap.normal_keyboard_background);
    }

    public void setHandleKey(HandleModel.KeyBean keyBean) {
        this.keyBean = keyBean;
        setText(keyBean.text);
        if (!TextUtils.isEmpty(keyBean.textSize)) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(keyBean.textSize));
        }
    }

    public HandleModel.KeyBean getKeyBean() {
        return keyBean;
    }

    public boolean isLockMode() {
        return lockMode;
    }

    public void setOnEditModeClickListener(View.OnClickListener listener) {
        this.editModeClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch point in the parent's coordinates, because the view itself moves while dragged and
        // its own coordinates would not follow the finger. A touch 10 px into a key whose left is
        // 100 gives x 110.
        int x = (int) event.getX() + getLeft();
        int y = (int) event.getY() + getTop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (FloatPanelManager.floatShown) {
                    // A finger at parent x 150 with touchOffsetX 10 puts the key's left at 140.
                    moveWithinParent(x - touchOffsetX, y - touchOffsetY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Within 8 px of the touch-down on both axes counts as a tap, not a drag.
                boolean tap = Math.abs(x - downX) <= 8 && Math.abs(y - downY) <= 8;
                if (!FloatPanelManager.floatShown) {
                    if (tap) {
                        lockMode = !lockMode;
                        setBackgroundResource(lockMode ? R.mipmap.select_keyboard_background : R.mipmap.normal_keyboard_background);
                    }
                } else if (tap) {
                    if (editModeClickListener != null) {
                        editModeClickListener.onClick(this);
                    }
                } else {
                    savePosition();
                }
                break;
        }
        // Consumes every event, so the key receives the MOVE and UP that follow its DOWN.
        return true;
    }

    public final void moveWithinParent(int left, int top) {
        ViewGroup parent = (ViewGroup) getParent();
        // Clamped so the whole key stays inside the parent: with parent width 1000 and key width
        // 100, left stays in 0 to 900, so -20 becomes 0.
        left = Math.max(0, Math.min(left, parent.getMeasuredWidth() - getMeasuredWidth()));
        top = Math.max(0, Math.min(top, parent.getMeasuredHeight() - getMeasuredHeight()));
        layout(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
    }

    /**
     * Keeps the dragged place, in design units like the other elements, so a saved layout puts the
     * key back there.
     */
    public final void savePosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // layout() alone is undone by the parent's next layout pass; the margins make the dragged
        // place hold.
        params.leftMargin = getLeft();
        params.topMargin = getTop();
        setLayoutParams(params);
        keyBean.showX = ScreenUtils.pxToDp(getContext(), getLeft());
        keyBean.showY = ScreenUtils.pxToDp(getContext(), getTop());
        // The dp place divided by ScreenUtils' width and height ratios, truncated to int.
        keyBean.x = (int) (keyBean.showX / ScreenUtils.getWidthRatio(getContext()));
        keyBean.y = (int) (keyBean.showY / ScreenUtils.getHeightRatio(getContext()));
    }
}
