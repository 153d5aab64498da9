/*
 * Shows four directional buttons as one on-screen control that can be dragged and resized while
 * FloatPanelManager.floatShown is set. In that mode onInterceptTouchEvent keeps touches from the
 * buttons, and handleTouch moves the whole view, clamped to the parent. A release close to the
 * press counts as a click and opens showEditDialog, while a longer drag ends in savePosition. The
 * dialog can delete the control through deleteCallback or resize it with a SeekBar. savePosition
 * writes the frame into the layout margins and the DirectionBean, so setDirection must be called
 * before any drag or edit.
 */
package app.config.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calnelor.cloudgame.gameplay.FloatPanelManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.widget.ControllerHandleOnlyTapTextView;

import util.DialogUtils;
import util.ScreenUtils;

public class DirectionHandleView extends FrameLayout implements View.OnClickListener {
    public View inflatedView;
    public ControllerHandleOnlyTapTextView leftButton;
    public ControllerHandleOnlyTapTextView topButton;
    public ControllerHandleOnlyTapTextView rightButton;
    public ControllerHandleOnlyTapTextView bottomButton;
    public GameStreamListener controllerListener;
    /**
     * Finger position inside this view at the press, so a drag keeps the finger on the same spot
     * of the control.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    public HandleModel.DirectionBean direction;
    public ConfigDoneListener deleteCallback;
    /**
     * Press position in parent coordinates, compared with the release to tell a tap from a drag.
     */
    public int downScreenX;
    public int downScreenY;

    public DirectionHandleView(Context context) {
        super(context);
        initDirectionButtons();
        // Taps open the editor only in edit mode; otherwise the click does nothing.
        setOnClickListener(v -> {
            if (FloatPanelManager.floatShown) {
                showEditDialog();
            }
        });
    }

    /**
     * Returns false outside edit mode, so onTouchEvent falls back to the default handling. In edit
     * mode every action, including ones not listed, is consumed.
     */
    public final boolean handleTouch(MotionEvent event) {
        if (!FloatPanelManager.floatShown) {
            return false;
        }
        // Touch point converted to parent coordinates by adding this view's offset.
        final int left = (int) event.getX() + getLeft();
        final int top = (int) event.getY() + getTop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                downScreenX = (int) event.getX() + getLeft();
                downScreenY = (int) event.getY() + getTop();
                break;
            case MotionEvent.ACTION_UP:
                // A release within a few pixels of the press counts as a tap, otherwise as a drag
                if (Math.abs(left - downScreenX) <= 8 && Math.abs(top - downScreenY) <= 8) {
                    // A press at (100, 50) and a release at (105, 52) differ by 5 and 2, both
                    // within 8, so the click listener from the constructor runs. A release at
                    // (120, 50) saves the new position instead.
                    performClick();
                } else {
                    savePosition();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves on every move event; the margins and bean are only updated on release.
                moveView(left, top);
                break;

        }
        return true;
    }

    /**
     * Outside taps and back presses are ignored, so the dialog closes only through the back button
     * or, if a delete callback is set, by deleting. The preview starts at the bean's size in dp.
     */
    public final void showEditDialog() {
        //弹出编辑手柄
        FloatPanelManager.panelLocked = false;
        View editView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_handle_direction_controller_view, null);
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setView(editView);
        DialogUtils.show(alertDialog);
        Window window = alertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.dpToPx(getContext(), 400);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.1f;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        editView.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> {
            // Without a callback the delete button does nothing and the dialog stays open.
            if (deleteCallback != null) {
                deleteCallback.onDone();
                alertDialog.dismiss();
            }
        });
        editView.findViewById(R.id.id_back).setOnClickListener(v -> alertDialog.dismiss());
        final ConstraintLayout handleView = editView.findViewById(R.id.id_handle_view);
        final ViewGroup.LayoutParams handleLayoutParams = handleView.getLayoutParams();
        handleLayoutParams.width = ScreenUtils.dpToPx(getContext(), direction.width);
        handleLayoutParams.height = ScreenUtils.dpToPx(getContext(), direction.height);
        handleView.setLayoutParams(handleLayoutParams);
        SeekBar handleSeekBar = editView.findViewById(R.id.id_seekbar);
        // The bar's progress is the size minus 66 dp, so progress 0 means a 66 dp control; a bean
        // width of 100 starts the bar at 34.
        handleSeekBar.setProgress(direction.width - 66);
        handleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Preview and control stay square: progress 50 makes both 116 dp wide and high.
                handleLayoutParams.width = ScreenUtils.dpToPx(getContext(), progress + 66);
                handleLayoutParams.height = ScreenUtils.dpToPx(getContext(), progress + 66);
                handleView.setLayoutParams(handleLayoutParams);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = ScreenUtils.dpToPx(getContext(), progress + 66);
                layoutParams.height = ScreenUtils.dpToPx(getContext(), progress + 66);
                setLayoutParams(layoutParams);
                int width = ((ViewGroup) getParent()).getMeasuredWidth();
                int height = ((ViewGroup) getParent()).getMeasuredHeight();
                // If growing pushes the control past the parent's right or bottom edge, it is
                // shifted back by the overflow. For example, left 900 px plus width 150 px in a
                // 1000 px parent moves left to 850.
                if (getLeft() + layoutParams.width > width) {
                    int i = (getLeft() + layoutParams.width) - width;
                    setLeft(getLeft() - i);
                }
                if (getTop() + layoutParams.height > height) {
                    int i = (getTop() + layoutParams.height) - height;
                    setTop(getTop() - i);
                }
                // Stores the shifted frame as margins so the next layout keeps it, then records
                // the new size in the bean.
                savePosition();
                direction.width = progress + 66;
                direction.height = progress + 66;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    public void setDirection(HandleModel.DirectionBean bean) {
        this.direction = bean;
    }

    public void setDeleteCallback(ConfigDoneListener configDoneListener) {
        this.deleteCallback = configDoneListener;
    }

    @Override
    public void onClick(View v) {
        // A clicked button gets controllerListener only if one was set beforehand; buttons never
        // clicked get none from this class.
        if (v.getId() == R.id.id_handle_direction_l) {
            if (controllerListener != null) {
                leftButton.setControllerListener(controllerListener);
            }
        } else if (v.getId() == R.id.id_handle_direction_t) {
            if (controllerListener != null) {
                topButton.setControllerListener(controllerListener);
            }
        } else if (v.getId() == R.id.id_handle_direction_r) {
            if (controllerListener != null) {
                rightButton.setControllerListener(controllerListener);
            }
        } else if (v.getId() == R.id.id_handle_direction_b) {
            if (controllerListener != null) {
                bottomButton.setControllerListener(controllerListener);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In edit mode the group takes all touches, so the buttons receive none while the control
        // is moved.
        if (FloatPanelManager.floatShown) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event) || super.onTouchEvent(event);
    }

    public void setControllerListener(GameStreamListener listener) {
        this.controllerListener = listener;
    }

    /**
     * The new left edge is the finger position minus the press offset, clamped so the view stays
     * inside the parent's measured size; the right and bottom edges are clamped the same way,
     * which keeps the size. With parent width 1000, view width 200 and offset 50, a finger at 30
     * gives left 0 and right 200, and a finger at 1100 gives left 800 and right 1000.
     */
    public final void moveView(int left, int top) {
        ViewGroup viewGroup = (ViewGroup) getParent();
        int containerWidth = viewGroup.getMeasuredWidth();
        int containerHeight = viewGroup.getMeasuredHeight();
        int x1 = left - touchOffsetX;
        int y1 = top - touchOffsetY;
        int x2 = left - touchOffsetX + getMeasuredWidth();
        int y2 = top - touchOffsetY + getMeasuredHeight();
        //不允许超过宿主的边界
        if (x1 < 0) {
            x1 = 0;
        }
        if (x1 > containerWidth - getMeasuredWidth()) {
            x1 = containerWidth - getMeasuredWidth();
        }
        if (y1 < 0) {
            y1 = 0;
        }
        if (y1 > containerHeight - getMeasuredHeight()) {
            y1 = containerHeight - getMeasuredHeight();
        }
        if (x2 > containerWidth) {
            x2 = containerWidth;
        }
        if (x2 < getMeasuredWidth()) {
            x2 = getMeasuredWidth();
        }
        if (y2 > containerHeight) {
            y2 = containerHeight;
        }
        if (y2 < getMeasuredHeight()) {
            y2 = getMeasuredHeight();
        }
        setLeft(x1);
        setTop(y1);
        setRight(x2);
        setBottom(y2);
    }

    public final void initDirectionButtons() {
        // Inflates with this as root, so the buttons become children of this view. Each button
        // gets a one-entry scan code array and this class as its click listener.
        inflatedView = View.inflate(getContext(), R.layout.layout_config_handle_direction_view, this);
        leftButton = inflatedView.findViewById(R.id.id_handle_direction_l);
        leftButton.setScanCodeArray(new int[]{4});
        leftButton.setOnClickListener(this);

        topButton = inflatedView.findViewById(R.id.id_handle_direction_t);
        topButton.setScanCodeArray(new int[]{1});
        topButton.setOnClickListener(this);

        rightButton = inflatedView.findViewById(R.id.id_handle_direction_r);
        rightButton.setScanCodeArray(new int[]{8});
        rightButton.setOnClickListener(this);

        bottomButton = inflatedView.findViewById(R.id.id_handle_direction_b);
        bottomButton.setScanCodeArray(new int[]{2});
        bottomButton.setOnClickListener(this);
    }

    /**
     * The parent must give RelativeLayout params and the context must be an Activity, or the casts
     * throw. The frame set by setLeft and setTop is copied into margins so a later layout does not
     * reset it. The bean gets the position in dp as showX and showY, and as x and y after dividing
     * by the screen ratios and truncating: showX 300 with ratio 1.5 gives x 200.
     */
    public final void savePosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = getTop();
        layoutParams.leftMargin = getLeft();
        setLayoutParams(layoutParams);
        direction.showX = ScreenUtils.pxToDp(getContext(), getLeft());
        direction.showY = ScreenUtils.pxToDp(getContext(), getTop());
        direction.x = (int) (direction.showX / ScreenUtils.getWidthRatio((Activity) getContext()));
        direction.y = (int) (direction.showY / ScreenUtils.getHeightRatio((Activity) getContext()));
        FloatPanelManager.panelLocked = false;
    }

}
