/*
 * An on-screen gamepad key that sends each code in its scan-code list to a GameStreamListener as
 * key down or key up, in one of three press modes chosen by clickType. While
 * FloatPanelManager.floatShown is set, touches drag the view inside its parent instead, and a
 * short tap opens an edit dialog. That dialog renames the key, resizes it with a seek bar, changes
 * its press type, or removes it through removeListener. savePosition writes the final bounds back
 * into the HandleModel.KeyBean. One Handler drives key repeat through repeatRunnable, gated by
 * repeatStopped, and onDetachedFromWindow stops the repeat and releases a locked key.
 */
package com.calnelor.cloudgame.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import app.config.input.ConfigDoneListener;
import app.config.input.GameStreamListener;

import com.calnelor.cloudgame.gameplay.FloatPanelManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;

import util.DialogUtils;
import util.PreferenceUtils;
import util.ScreenUtils;

import java.util.List;

public class ControllerGameHandleTextView extends AppCompatTextView {

    public final Vibrator vibrator;

    /**
     * Press mode, matching handleKey.typePress. In mode 0, touching sends down and releasing sends
     * up, with repeat after a second. In mode 1, touch sends nothing and each click toggles a lock
     * in onViewClick. In mode 2, a touch sends down and then up 50 ms later, whatever the finger
     * does.
     */
    public int clickType = 0;

    public GameStreamListener controllerListener;
    // 控制按键消息的发送
    public boolean repeatStopped = false;
    // 锁定按键
    public boolean locked = false;

    /**
     * After each toggle in onViewClick, normalBackgroundRes is shown when locked has become true,
     * and lockedBackgroundRes when it has become false.
     */
    public int normalBackgroundRes = 0;
    public int lockedBackgroundRes = 0;


    /**
     * Touch-down point in parent coordinates (local x plus getLeft). ACTION_UP compares against it
     * to tell a tap from a drag.
     */
    public int downRawX;
    public int downRawY;
    /**
     * Finger offset inside the view at touch-down. moveView subtracts it so the view keeps its
     * grip point under the finger instead of jumping its corner there.
     */
    public int touchOffsetX;
    public int touchOffsetY;

    public HandleModel.KeyBean handleKey;


    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * view.
     */
    public final Handler handler = new Handler();

    /**
     * Raw list, cast to List<Integer> in dispatchKeys.
     */
    public List scanCodeList;

    /**
     * Scheduled 1000 ms after a press, then reposts itself every 100 ms. Once repeatStopped is
     * true, the next run returns without reposting, which ends the chain. Holding for 1.35 s
     * therefore sends downs at 0, 1.0, 1.1, 1.2 and 1.3 s before the up.
     */
    public final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (repeatStopped) {
                return;
            }
            sendKeyDown();
            // 每间隔100ms发送一个按键信息到Host
            handler.postDelayed(this, 100);
        }
    };

    public void setScanCodeArray(List<Integer> scanCodes) {
        scanCodeList = scanCodes;
    }

    public void setHandleKey(HandleModel.KeyBean handleKey) {
        this.handleKey = handleKey;
    }

    public ControllerGameHandleTextView(Context context) {
        this(context, null);
    }

    public ControllerGameHandleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerGameHandleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Clicks reach onViewClick only when super.onTouchEvent runs, which is whenever
        // handleTouchEvent returns false.
        setOnClickListener(this::onViewClick);
    }
    public ConfigDoneListener removeListener;

    public final void showEditDialog() {
        FloatPanelManager.panelLocked = false;

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_handle_controller_view, null);

        // The dialog ignores back presses and outside touches, so it closes only through its back,
        // delete or rename-save paths.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(dialogView);

        DialogUtils.show(dialog);

        //让  Dialog 的背景的透明度可以自由控制
        Window window = dialog.getWindow();
        // 400 dp wide with a light dim. The transparent window background lets the layout's own
        // drawable show.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.dpToPx(getContext(), 400);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.1F;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView editName = dialogView.findViewById(R.id.id_edit_name);
        editName.setVisibility(View.VISIBLE);

        dialogView.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> {
            // 删除按键
            if (removeListener != null) {
                // Without a removeListener, the delete button does nothing and the dialog stays
                // open.
                removeListener.onDone();
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.id_back).setOnClickListener(v -> {
            dialog.dismiss();
        });

        TextView handleCommand = dialogView.findViewById(R.id.id_handle_command);
        handleCommand.setVisibility(View.VISIBLE);
        // Joins the key names with "+". For example, {"LB","A"} becomes "LB+A" and is formatted
        // into handle_cmd. An empty array leaves the layout's text.
        if (handleKey.propertyArray.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < handleKey.propertyArray.length; i++) {
                String builderString = handleKey.propertyArray[i];
                builder.append(builderString);
                if (i != handleKey.propertyArray.length - 1) {
                    builder.append("+");
                }
            }
            handleCommand.setText(getContext().getString(R.string.handle_cmd, builder.toString()));
        }

        final TextView handleView = dialogView.findViewById(R.id.id_handle_view);
        final ViewGroup.LayoutParams handleParams = handleView.getLayoutParams();
        // The preview takes the key's stored dp size.
        final int srcWidth = ScreenUtils.dpToPx(getContext(), handleKey.width);
        final int srcHeight = ScreenUtils.dpToPx(getContext(), handleKey.height);
        handleParams.width = srcWidth;
        handleParams.height = srcHeight;
        handleView.setLayoutParams(handleParams);

        // Mean of width and height divided by 4. A 60×60 key gives 15 sp.
        float textSize = (((float) (handleKey.width + handleKey.height)) / 2.0f / 4.0f);
        // Combo keys get the base drawable. A single unlisted name keeps the layout default, and
        // so does an empty propertyArray.
        if (handleKey.propertyArray.length > 1) {
            handleView.setBackgroundResource(R.drawable.selector_handle_base);
        } else if (handleKey.propertyArray.length > 0) {
            switch (handleKey.propertyArray[0]) {
                case "A":
                case "B":
                case "X":
                case "Y":
                case "LS":
                case "RS":
                case "Pause":
                case "Start":
                    handleView.setBackgroundResource(R.drawable.selector_handle_base);
                    break;
                case "LB":
                    handleView.setBackgroundResource(R.drawable.selector_handle_lb);
                    break;
                case "LT":
                    handleView.setBackgroundResource(R.drawable.selector_handle_lt);
                    break;
                case "RB":
                    handleView.setBackgroundResource(R.drawable.selector_handle_rb);
                    break;
                case "RT":
                    handleView.setBackgroundResource(R.drawable.selector_handle_rt);
                    break;
            }
        }
        handleView.setText(handleKey.text);
        handleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        editName.setOnClickListener(v -> {
            showRenameDialog(handleView);
        });
        SeekBar seekBar = dialogView.findViewById(R.id.id_seekbar);

        // The seek bar counts from 44 dp, so progress 16 means a 60 dp key. Only width is read,
        // because resizing always keeps the key square.
        seekBar.setProgress(handleKey.width - 44);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int width = progress + 44;


                // For example, a 60 dp width gives 13 sp.
                float textSize = (((float) width / 4.0f) - 2);

                handleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                // 改变按键宽高
                handleParams.width = ScreenUtils.dpToPx(getContext(), width);
                handleParams.height = ScreenUtils.dpToPx(getContext(), width);
                // 改变handleView
                handleView.setLayoutParams(handleParams);


                // This unqualified call resolves to the outer key view, so the real key's text
                // follows the preview's.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                // 改变外界容器的大小
                ViewGroup.LayoutParams layoutParams = ControllerGameHandleTextView.this.getLayoutParams();
                layoutParams.width = ScreenUtils.dpToPx(getContext(), width);
                layoutParams.height = ScreenUtils.dpToPx(getContext(), width);
                ControllerGameHandleTextView.this.setLayoutParams(layoutParams);


                // If the larger key would cross the parent's right or bottom edge, it is shifted
                // back by the overflow. For example, left 900, width 150 and parent width 1000
                // give an offset of 50 and a new left of 850.
                int mParentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
                int mParentHeight = ((ViewGroup) getParent()).getMeasuredHeight();

                if (ControllerGameHandleTextView.this.getLeft() + layoutParams.width > mParentWidth) {
                    int off = ControllerGameHandleTextView.this.getLeft() + layoutParams.width - mParentWidth;
                    ControllerGameHandleTextView.this.setLeft(ControllerGameHandleTextView.this.getLeft() - off);
                }
                if (ControllerGameHandleTextView.this.getTop() + layoutParams.height > mParentHeight) {
                    int off = ControllerGameHandleTextView.this.getTop() + layoutParams.height - mParentHeight;
                    ControllerGameHandleTextView.this.setTop(ControllerGameHandleTextView.this.getTop() - off);
                }
                // 保存信息
                savePosition();

                handleKey.width = width;
                handleKey.height = width;
                // Stored as text with an "f" suffix, for example "13.0f".
                handleKey.textSize = textSize + "f";

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        RadioGroup radioGroup = dialogView.findViewById(R.id.id_radio_group);
        radioGroup.setVisibility(VISIBLE);
        // Any other typePress leaves no radio checked. The listener is attached after this check,
        // so the initial check does not call onPressTypeChanged.
        if (handleKey.typePress == 0) {
            radioGroup.check(R.id.id_in_time);
        } else if (handleKey.typePress == 2) {
            radioGroup.check(R.id.id_press_up);
        } else if (handleKey.typePress == 1) {
            radioGroup.check(R.id.id_press_lock);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onPressTypeChanged(group, checkedId));

    }


    public void setControllerListener(GameStreamListener listener) {
        controllerListener = listener;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public final void vibrateKey() {
        // The preference defaults to true. Any exception from the vibrator is caught and printed,
        // so it never interrupts key sending.
        if (PreferenceUtils.getBoolean(getContext(), "keyboard_vibrator_switch", true)) {
            try {
                vibrator.vibrate(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only edit-mode handling returns true. Otherwise super.onTouchEvent still runs, which is
        // what produces click events.
        boolean handle = handleTouchEvent(event);
        if (handle) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean handleTouchEvent(MotionEvent event) {
        // 快捷窗口开启的状态就不在发送事件了
        if (FloatPanelManager.floatShown) {
            final int left = (int) event.getX() + getLeft();
            final int top = (int) event.getY() + getTop();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = (int) event.getX();
                    touchOffsetY = (int) event.getY();

                    downRawX = (int) event.getX() + getLeft();
                    downRawY = (int) event.getY() + getTop();
                    break;
                case MotionEvent.ACTION_UP:
                    // 短距离的位移
                    if (Math.abs(left - downRawX) <= 8 && Math.abs(top - downRawY) <= 8) {
                        performClick();
                    } else {
                        savePosition();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveView(left, top);
                    break;
            }
            return true;
        }

        // 交给 onClick 处理
        if (clickType == 1) {
            return false;
        }
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                vibrateKey();
                if (clickType == 2) {
                    sendKeyDown();
                    // View.postDelayed releases the key after 50 ms. This is separate from the
                    // repeat Handler, so ACTION_UP is ignored in this mode.
                    postDelayed(this::releaseKeysDelayed, 50);
                    break;
                }
                repeatStopped = false;
                sendKeyDown();
                // Clearing pending callbacks first keeps a quick second press from starting a
                // second repeat chain.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, 1000);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (clickType == 2) {
                    break;
                }
                sendKeyUp();
                // A repeat run that is already queued stays in the Handler but exits at its next
                // run because of this flag.
                repeatStopped = true;
                break;
        }
        // Returning false hands the event to super.onTouchEvent, which lets the view keep
        // receiving the rest of the gesture.
        return false;
    }


    /**
     * Sets new bounds that keep the finger offset, clamped inside the parent's measured size. For
     * example, with a 1000 px parent, a 100 px view, a 30 px offset and the finger at 1050: nl is
     * 1020, clamped to 900, and nr is 1120, clamped to 1000. Only the bounds change here;
     * savePosition makes the move stick.
     */
    public final void moveView(int left, int top) {

        int mParentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
        int mParentHeight = ((ViewGroup) getParent()).getMeasuredHeight();

        int nl = left - touchOffsetX;
        int nt = top - touchOffsetY;
        int nr = left - touchOffsetX + getMeasuredWidth();
        int nb = top - touchOffsetY + getMeasuredHeight();

        if (nl < 0) {
            nl = 0;
        }
        if (nl > (mParentWidth - getMeasuredWidth())) {
            nl = (mParentWidth - getMeasuredWidth());
        }
        if (nt < 0) {
            nt = 0;
        }
        if (nt > (mParentHeight - getMeasuredHeight())) {
            nt = (mParentHeight - getMeasuredHeight());
        }

        // The right and bottom edges are clamped on their own, so they stay one view size past nl
        // and nt whenever the parent is at least as large as the view.
        if (nr > mParentWidth) {
            nr = mParentWidth;
        }
        if (nr < getMeasuredWidth()) {
            nr = getMeasuredWidth();
        }
        if (nb > mParentHeight) {
            nb = mParentHeight;
        }
        if (nb < getMeasuredHeight()) {
            nb = getMeasuredHeight();
        }

        setLeft(nl);
        setTop(nt);
        setRight(nr);
        setBottom(nb);
    }

    /**
     * Assumes RelativeLayout params and an Activity context, since both are cast. showX and showY
     * hold the position in dp, while x and y are those dp values divided by ScreenUtils' width and
     * height ratios.
     */
    public final void savePosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.topMargin = getTop();
        params.leftMargin = getLeft();
        setLayoutParams(params);

        handleKey.showX = ScreenUtils.pxToDp(getContext(), getLeft());
        handleKey.showY = ScreenUtils.pxToDp(getContext(), getTop());
        handleKey.x = (int) (handleKey.showX / ScreenUtils.getWidthRatio((Activity) getContext()));
        handleKey.y = (int) (handleKey.showY / ScreenUtils.getHeightRatio((Activity) getContext()));

        FloatPanelManager.panelLocked = false;
    }

    public void setBackgroundResources(int normalRes, int lockRes) {
        normalBackgroundRes = normalRes;
        lockedBackgroundRes = lockRes;
        // The lock-state drawable is applied at once as the starting background.
        setBackgroundResource(lockRes);
    }

    public final void onViewClick(View view) {
        if (FloatPanelManager.floatShown) {
            showEditDialog();
            return;
        }
        if (clickType == 1) {
            Log.e("GameHandleTextView", "onClick:" + locked);

            // The lock only schedules repeats, so the first down arrives 1 s after locking and
            // then every 100 ms. Unlocking stops the chain and sends one up.
            if (locked) {
                repeatStopped = true;
                setBackgroundResource(lockedBackgroundRes);
                // 关闭锁定
                sendKeyUp();
            } else {
                repeatStopped = false;
                setBackgroundResource(normalBackgroundRes);
                // 开启锁定连按 1s后延迟发送一个按键触发
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, 1000);
            }
            // 取反
            locked = !locked;
            vibrateKey();
        }
    }

    public final void sendKeyDown() {
        // Keeps dispatchKeys from touching a null listener. Every caller shown goes through this
        // guard or sendKeyUp's.
        if (controllerListener == null) {
            return;
        }
        dispatchKeys(true);
    }

    private void releaseKeysDelayed() {
        sendKeyUp();
    }


    public final void sendKeyUp() {
        if (controllerListener == null) {
            return;
        }
        dispatchKeys(false);
    }


    /**
     * Each code is sent in list order with the same isDown flag. Two codes pressed together reach
     * the host as two separate down events.
     */
    public final void dispatchKeys(boolean isDown) {
        if (scanCodeList == null) {
            return;
        }

        for (int keyCode : (List<Integer>) scanCodeList) {
            controllerListener.onFullscreenChanged(isDown, keyCode);
        }
    }

    public void setRemoveViewListener(ConfigDoneListener listener) {
        removeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        repeatStopped = true;
        handler.removeCallbacks(repeatRunnable);
        // A locked key would otherwise stay held on the host after the view is gone.
        if (locked) {
            locked = false;
            setBackgroundResource(lockedBackgroundRes);
            sendKeyUp();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Maps the checked radio back to typePress and switches clickType immediately, so the new mode
     * applies to the next touch. An unknown id leaves typePress unchanged.
     */
    public final void onPressTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.id_in_time) {
            handleKey.typePress = 0;
        } else if (checkedId == R.id.id_press_up) {
            handleKey.typePress = 2;
        } else if (checkedId == R.id.id_press_lock) {
            handleKey.typePress = 1;
        }
        setClickType(handleKey.typePress);
    }

    public final void showRenameDialog(TextView view) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_config_keyboard_name, null);
        EditText editText = dialogView.findViewById(R.id.id_input_keyboard_name);

        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setView(dialogView);

        DialogUtils.show(alertDialog);

        dialogView.findViewById(R.id.id_cancel).setOnClickListener(v2 -> {
            dismissDialogOnCancel(alertDialog, v2);
        });

        dialogView.findViewById(R.id.id_save).setOnClickListener(v2 -> {
            onSaveName(editText, view, alertDialog, v2);
        });
    }

    public static void dismissDialogOnCancel(AlertDialog alertDialog, View v2) {
        alertDialog.dismiss();
    }

    public final void onSaveName(EditText editText, TextView view, AlertDialog alertDialog, View v) {

        // Whitespace-only input trims to empty and shows a toast, and the dialog stays open. A
        // valid name updates the model, this key and the dialog's preview.
        String name = editText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        handleKey.text = name;
        setText(name);
        view.setText(name);
        alertDialog.dismiss();
    }

}
