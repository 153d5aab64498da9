/*
 * A draggable on-screen key that, outside edit mode, turns touches into key-down and key-up events
 * for every scan code in its list, sent through a StreamStateListener. While
 * KeyBoardPanelManager.panelShown is set, the same key can instead be dragged, resized or opened
 * in an edit dialog. The KeyBoardBaseBean it holds is the shared model: dragging and resizing
 * write position and size back into it, and the dialog changes its name and press type. typePress
 * picks the play behaviour: 0 holds and auto-repeats while touched, 1 toggles on each click, and 2
 * sends a release 50 ms after the press. Callers must set the bean before any play-mode touch or
 * click, since those paths read it without a null check.
 */
package com.calnelor.cloudgame.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity;
import com.calnelor.cloudgame.gameplay.KeyBoardPanelManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import app.config.input.ConfigDoneListener;
import app.config.input.StreamStateListener;

import util.DialogUtils;
import util.PreferenceUtils;
import util.ScreenUtils;

import java.util.List;

public class GameKeyBoardTextView extends AppCompatTextView {

    /**
     * Touch point inside the view at ACTION_DOWN in edit mode, subtracted while dragging so the
     * finger stays on the same spot of the key.
     */
    public int touchOffsetY;
    public int touchOffsetX;
    /**
     * Gate for repeatRunnable: while false, queued repeats keep sending presses; setting it true
     * ends the repeat chain at its next run.
     */
    public boolean pressed = false;
    /**
     * Scan codes sent in list order on every press and release; when null, presses and releases
     * send nothing.
     */
    public List scanCodeList;
    public KeyBoardModel.KeyBoardBaseBean keyBoard;
    /**
     * Parent-relative ACTION_DOWN position, compared at ACTION_UP to tell a tap from a drag.
     */
    public int downX;
    public int downY;
    public StreamStateListener controllerListener;
    /**
     * Called on delete and after the command edit is handed off; delete closes the dialog only
     * when this is set.
     */
    public ConfigDoneListener removeViewListener;
    /**
     * Toggle state for typePress 1: becomes true after the click that sent the press, false after
     * the click that sent the release.
     */
    public boolean locked = false;
    public int normalBackground = 0;
    public int pressedBackground = 0;
    public final Vibrator vibrator;

    public GameKeyBoardTextView(Context context) {
        this(context, null);
    }

    public GameKeyBoardTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameKeyBoardTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // In play mode clicks arrive through super.onTouchEvent; in edit mode they come only from
        // performClick after a short tap.
        setOnClickListener(this::onViewClick);
    }

    /**
     * 设置常态和锁定状态下的背景图片
     */
    public void setBackgrounds(int normalBackground, int pressedBackground) {
        this.normalBackground = normalBackground;
        this.pressedBackground = pressedBackground;
    }

    /**
     * 设置按键事件的监听
     */
    public void setControllerListener(StreamStateListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * 设置移除按键的监听
     */
    public void setRemoveViewListener(ConfigDoneListener removeViewListener) {
        this.removeViewListener = removeViewListener;
    }

    /**
     * 接收对应 view 的实体类
     */
    public void setKeyBoard(KeyBoardModel.KeyBoardBaseBean keyBoard) {
        this.keyBoard = keyBoard;
    }

    /**
     * 接收对应 view 的虚拟码值，有可能会多个键的组合虚拟码如 Command + A
     */
    public void setScanCodeArray(List<Integer> scanCodeList) {
        this.scanCodeList = scanCodeList;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued repeatRunnable posts so a key removed while held stops sending presses.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When handleTouch returns false, the base TextView still handles the event, and that is
        // how clicks reach onViewClick.
        return handleTouch(event) || super.onTouchEvent(event);
    }

    private void savePosition() {
        // The cast requires RelativeLayout params. Copying left/top into the margins keeps the
        // dragged spot after the next layout pass, which would otherwise reset bounds set only
        // through setLeft/setTop.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = getTop();
        layoutParams.leftMargin = getLeft();
        setLayoutParams(layoutParams);
        // Position is stored twice: showX/showY in dp, and x/y as that dp value divided by the
        // screen ratio, e.g. showX 120 with a width ratio of 1.5 gives x 80.
        keyBoard.showX = ScreenUtils.pxToDp(getContext(), getLeft());
        keyBoard.showY = ScreenUtils.pxToDp(getContext(), getTop());
        // 按屏幕尺寸换算为比例
        keyBoard.x = (int) (keyBoard.showX / ScreenUtils.getWidthRatio(getContext()));
        keyBoard.y = (int) (keyBoard.showY / ScreenUtils.getHeightRatio(getContext()));
    }

    private void moveWithinParent(int x, int y) {
        // Clamps the dragged bounds to the parent's measured size. Example: parent 1000 px wide,
        // view 100 px, touchOffsetX 30, finger at x 1050 gives left 1020 clamped to 900 and right
        // 1120 clamped to 1000, so the width stays 100.
        int containerW = ((ViewGroup) getParent()).getMeasuredWidth();
        int containerH = ((ViewGroup) getParent()).getMeasuredHeight();
        int left = x - touchOffsetX;
        int top = y - touchOffsetY;
        int right = x - touchOffsetX + getMeasuredWidth();
        int bottom = y - touchOffsetY + getMeasuredHeight();

        if (left < 0) left = 0;
        if (left > containerW - getMeasuredWidth()) left = containerW - getMeasuredWidth();
        if (top < 0) top = 0;
        if (top > containerH - getMeasuredHeight()) top = containerH - getMeasuredHeight();
        if (right > containerW) right = containerW;
        if (right < getMeasuredWidth()) right = getMeasuredWidth();
        if (bottom > containerH) bottom = containerH;
        if (bottom < getMeasuredHeight()) bottom = getMeasuredHeight();

        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }

    /**
     * 点击事件
     */
    private void onViewClick(View v) {
        // In edit mode a click opens the dialog instead of sending keys.
        if (KeyBoardPanelManager.panelShown) { // 编辑模式点击
            showEditDialog();
            return;
        }
        // Toggle mode: the first click sends the press, starts repeating and shows
        // normalBackground; the next click sets pressed, sends the release, which stops the repeat
        // chain, and shows pressedBackground.
        if (keyBoard.typePress == 1) {
            if (locked) {
                pressed = true;
                setBackgroundResource(pressedBackground);
                sendPressUp();
            } else {
                pressed = false;
                setBackgroundResource(normalBackground);
                sendPressDown();
                // Removing first leaves only one repeat chain queued even if an earlier one was
                // still pending.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, REPEAT_TIME);
            }
            locked = !locked;
            vibrate();
        }
    }

    /**
     * 编辑模式下拖动按钮位置，否则按点击方式发送按键事件
     */
    private boolean handleTouch(MotionEvent event) {
        // Returning true in edit mode keeps the base TextView from seeing any event, so dragging
        // never triggers its own click.
        if (KeyBoardPanelManager.panelShown) { // 编辑模式下移动事件
            final int X = (int) event.getX() + getLeft();
            final int Y = (int) event.getY() + getTop();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = (int) event.getX();
                    touchOffsetY = (int) event.getY();
                    downX = (int) event.getX() + getLeft();
                    downY = (int) event.getY() + getTop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveWithinParent(X, Y);
                    break;
                case MotionEvent.ACTION_UP:
                    // Movement of 8 px or less on both axes counts as a tap, e.g. down at
                    // (100,100) and up at (106,95) opens the dialog, while up at (110,100) saves a
                    // new position.
                    if (Math.abs(X - downX) <= 8 && Math.abs(Y - downY) <= 8) {
                        performClick();
                    } else {
                        savePosition();
                    }
                    break;
                default:
                    break;
            }
            return true;
        } else {
            // Toggle keys react only to clicks, so their touches go straight to the base class.
            if (keyBoard.typePress == 1) {
                return false; // 锁定方式走 onClick
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    vibrate();
                    // Tap mode sends the press now and the release 50 ms later through
                    // onDelayedRelease, with no repeat, so its ACTION_UP sends nothing.
                    if (keyBoard.typePress == 2) {
                        sendPressDown();
                        postDelayed(this::onDelayedRelease, 50);
                        return false;
                    }
                    // Hold mode: clearing pressed arms the repeat, which first fires REPEAT_TIME
                    // after the press; ACTION_UP sends the release and sets pressed to stop it.
                    pressed = false;
                    sendPressDown();
                    handler.removeCallbacks(repeatRunnable);
                    handler.postDelayed(repeatRunnable, REPEAT_TIME);
                    break;
                case MotionEvent.ACTION_UP:
                    if (keyBoard.typePress == 2) { // 松开已由 onDelayedRelease() 发送
                        return false;
                    }
                    sendPressUp();
                    pressed = true;
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    private void onDelayedRelease() {
        sendPressUp();
    }

    /**
     * 模拟键盘长按效果的 runnable
     */
    public final Handler handler = new Handler();
    private static final int REPEAT_TIME = 1000;
    /**
     * Resends the press every 100 ms after the first delay until pressed is true. Holding for 1250
     * ms sends presses at 0, 1000, 1100 and 1200 ms, the release at 1250 ms, and the run at 1300
     * ms returns without reposting.
     */
    public final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressed) {
                return;
            }
            sendPressDown();
            handler.postDelayed(repeatRunnable, 100);
        }
    };

    /**
     * 交互的具体实现方法
     */
    private void dispatchScanCodes(boolean downPressed) {
        if (scanCodeList == null) {
            return;
        }

        // Every code gets the same down flag, so a combination is pressed in list order and
        // released in that same order, not reversed.
        for (int scanCode : (List<Integer>) scanCodeList) {
            controllerListener.onModeChanged(downPressed, scanCode);
        }
    }

    private void sendPressDown() {
        if (controllerListener == null) {
            return;
        }
        dispatchScanCodes(true);
    }

    private void sendPressUp() {
        if (controllerListener == null) {
            return;
        }
        dispatchScanCodes(false);
    }

    /**
     * 编辑模式点击事件
     * 编辑名字
     * 编辑命令组合
     * 编辑按钮大小，点击方式
     */
    private void showEditDialog() {
        // Non-cancelable dialog, 400 dp wide with content height, a light dim and a transparent
        // window background, so only the Back, Delete and Save paths close it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_keyboard_controller_view, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(view);
        DialogUtils.show(dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int width = ScreenUtils.dpToPx(getContext(), 400);
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.dimAmount = .1f;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView editName = view.findViewById(R.id.id_edit_name);
        if (keyBoard instanceof KeyBoardModel.KeyBoardTextBean) {
            KeyBoardModel.KeyBoardTextBean keyBoardTextBean = ((KeyBoardModel.KeyBoardTextBean) keyBoard);
            // The name option is hidden for mouse keys and for single-code keys whose code is one
            // of the four that the preview below draws as arrows.
            if (keyBoardTextBean.scanCodeArray.size() == 1 && (keyBoardTextBean.scanCodeArray.get(0) == 80
                    || keyBoardTextBean.scanCodeArray.get(0) == 82
                    || keyBoardTextBean.scanCodeArray.get(0) == 79
                    || keyBoardTextBean.scanCodeArray.get(0) == 81)) {
                editName.setVisibility(View.INVISIBLE);
            }
        } else if (keyBoard instanceof KeyBoardModel.KeyBoardMouseBean) {
            editName.setVisibility(View.INVISIBLE);
        }
        view.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> onDeleteClick(dialog, v));
        view.findViewById(R.id.id_back).setOnClickListener(v -> dismissDialog(dialog, v));
        TextView editCommand = view.findViewById(R.id.id_edit_keyboard);
        if (keyBoard instanceof KeyBoardModel.KeyBoardTextBean) {
            KeyBoardModel.KeyBoardTextBean keyBoardTextBean = ((KeyBoardModel.KeyBoardTextBean) keyBoard);
            // Command editing appears only for keys made of more than one scan code.
            if (keyBoardTextBean.scanCodeArray.size() > 1) {
                editCommand.setVisibility(View.VISIBLE);
                editCommand.setOnClickListener(v -> onEditCommand(keyBoardTextBean, dialog, v));
            }
        }
        TextView command = view.findViewById(R.id.id_keyboard_command);
        if (keyBoard instanceof KeyBoardModel.KeyBoardMouseBean) {
            command.setVisibility(GONE);
        } else if (keyBoard instanceof KeyBoardModel.KeyBoardTextBean) {
            List<String> commandList = ((KeyBoardModel.KeyBoardTextBean) keyBoard).command;
            if (commandList != null) {
                // Joins the command strings with "+", e.g. ["A", "B"] shows "A+B"; a null list
                // leaves the label unset.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < commandList.size(); i++) {
                    String s = commandList.get(i);
                    stringBuilder.append(s);
                    if (i != commandList.size() - 1) stringBuilder.append("+");
                }
                command.setText(getContext().getString(R.string.keyboard_cmd, stringBuilder.toString()));
            }
        }
        TextView keyboardView = view.findViewById(R.id.id_keyboard_view);
        ViewGroup.LayoutParams layoutParams = keyboardView.getLayoutParams();
        layoutParams.width = ScreenUtils.dpToPx(getContext(), keyBoard.width);
        layoutParams.height = ScreenUtils.dpToPx(getContext(), keyBoard.height);
        keyboardView.setLayoutParams(layoutParams);

        // Label text size follows the key width in dp: width 48 gives 48 / 4 - 2 = 10 dp.
        float size = ((float) keyBoard.width / 4) - 2;
        if (keyBoard instanceof KeyBoardModel.KeyBoardTextBean) {
            KeyBoardModel.KeyBoardTextBean keyBoardTextBean = ((KeyBoardModel.KeyBoardTextBean) keyBoard);
            if (keyBoardTextBean.scanCodeArray.size() == 1) {
                if (keyBoardTextBean.scanCodeArray.get(0) == 80) { // left
                    keyboardView.setBackgroundResource(R.mipmap.config_keyboard_left_normal);
                } else if (keyBoardTextBean.scanCodeArray.get(0) == 82) { // top
                    keyboardView.setBackgroundResource(R.mipmap.config_keyboard_up_normal);
                } else if (keyBoardTextBean.scanCodeArray.get(0) == 79) { // right
                    keyboardView.setBackgroundResource(R.mipmap.config_keyboard_right_normal);
                } else if (keyBoardTextBean.scanCodeArray.get(0) == 81) { // down
                    keyboardView.setBackgroundResource(R.mipmap.config_keyboard_down_normal);
                } else {
                    keyboardView.setBackgroundResource(R.mipmap.normal_keyboard_background);
                    keyboardView.setText(keyBoardTextBean.text);
                    keyboardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                }
            } else {
                keyboardView.setBackgroundResource(R.mipmap.normal_keyboard_background);
                keyboardView.setText(keyBoardTextBean.text);
                keyboardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            }
        } else if (keyBoard instanceof KeyBoardModel.KeyBoardMouseBean) {
            int scanCode = ((KeyBoardModel.KeyBoardMouseBean) keyBoard).scanCode;
            if (scanCode == 10000) {
                keyboardView.setBackgroundResource(R.mipmap.icon_normal_left_mouse);
            } else if (scanCode == 10001) {
                keyboardView.setBackgroundResource(R.mipmap.icon_normal_right_mouse);
            } else if (scanCode == 10004) {
                keyboardView.setBackgroundResource(R.mipmap.icon_config_wheel_middle);
            } else if (scanCode == 10003) {
                keyboardView.setBackgroundResource(R.mipmap.icon_config_wheel_down);
            } else if (scanCode == 10002) {
                keyboardView.setBackgroundResource(R.mipmap.icon_config_wheel_up);
            }
        }
        editName.setOnClickListener(v -> onNameClick(keyboardView, v));
        SeekBar seekBar = view.findViewById(R.id.id_seekbar);
        // The seekbar counts from a 44 dp minimum, so width 60 shows progress 16. It is set before
        // the listener is attached, so the initial value does not resize the key.
        seekBar.setProgress(keyBoard.width - 44);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keys stay square. Progress 16 gives 60 dp and a 13 dp text size, applied to both
                // the preview and this key.
                int finalProgress = progress + 44;
                float size = (float) finalProgress / 4 - 2;
                keyboardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                layoutParams.width = ScreenUtils.dpToPx(getContext(), finalProgress);
                layoutParams.height = ScreenUtils.dpToPx(getContext(), finalProgress);
                keyboardView.setLayoutParams(layoutParams);

                setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                ViewGroup.LayoutParams selfParams = getLayoutParams();
                selfParams.width = ScreenUtils.dpToPx(getContext(), finalProgress);
                selfParams.height = ScreenUtils.dpToPx(getContext(), finalProgress);
                setLayoutParams(selfParams);
                int parentW = ((ViewGroup) getParent()).getMeasuredWidth();
                int parentH = ((ViewGroup) getParent()).getMeasuredHeight();
                // Pushes the key back inside the parent when growing would overflow it, e.g.
                // parent 800 px, left 760, new width 60 px gives an offset of 20 and left 740.
                if (getLeft() + selfParams.width > parentW) {
                    int offset = getLeft() + selfParams.width - parentW;
                    setLeft(getLeft() - offset);
                }
                if (getTop() + selfParams.height > parentH) {
                    int offset = getTop() + selfParams.height - parentH;
                    setTop(getTop() - offset);
                }
                // Saves the adjusted position before the new size is written into the bean.
                savePosition();
                keyBoard.width = finalProgress;
                keyBoard.height = finalProgress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        RadioGroup group = view.findViewById(R.id.id_radio_group);
        // Checking before the listener is attached keeps this initial selection from writing back
        // to the bean.
        if (keyBoard.typePress == 0) {
            group.check(R.id.id_in_time);
        } else if (keyBoard.typePress == 2) {
            group.check(R.id.id_press_up);
        } else if (keyBoard.typePress == 1) {
            group.check(R.id.id_press_lock);
        }
        group.setOnCheckedChangeListener((group1, checkedId) -> onPressTypeChanged(group1, checkedId));
    }

    public final void onEditCommand(KeyBoardModel.KeyBoardTextBean keyboardBean, AlertDialog dialog, View view) {
        // Only a BaseGamePlayActivity context handles command editing; in any other context the
        // tap does nothing and the dialog stays open.
        if (getContext() instanceof BaseGamePlayActivity) {
            ((BaseGamePlayActivity) getContext()).onKeyboardTextSelected(keyboardBean);
            dialog.dismiss();
            if (removeViewListener != null) {
                removeViewListener.onDone();
            }
        }
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onDeleteClick(AlertDialog dialog, View v) {
        if (removeViewListener != null) {
            removeViewListener.onDone();
            dialog.dismiss();
        }
    }

    public final void onNameClick(TextView keyBoardView, View v) {
        showNameDialog(keyBoardView);
    }

    private void showNameDialog(TextView keyboardView) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_config_keyboard_name, null);
        EditText editText = view.findViewById(R.id.id_input_keyboard_name);
        AlertDialog nameDialog = new AlertDialog.Builder(getContext()).create();
        nameDialog.setView(view);
        DialogUtils.show(nameDialog);
        view.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndClose(nameDialog, v);
            }
        });
        view.findViewById(R.id.id_save).setOnClickListener(v -> saveName(editText, keyboardView, nameDialog, v));
    }

    public static void dismissAndClose(AlertDialog nameDialog, View v) {
        nameDialog.dismiss();
    }

    public final void saveName(EditText editText, TextView keyboardView, AlertDialog nameDialog, View v) {
        String text = editText.getText().toString().trim();
        // A name that is empty after trimming shows a toast and keeps the dialog open.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only text keys store the name and change their own label; other keys update just the
        // preview.
        if (keyBoard instanceof KeyBoardModel.KeyBoardTextBean) {
            ((KeyBoardModel.KeyBoardTextBean) keyBoard).text = text;
            setText(text);
        }
        keyboardView.setText(text);
        nameDialog.dismiss();
    }

    public final void onPressTypeChanged(RadioGroup group, int checkedId) {
        // Maps the radio choice back to typePress, the reverse of the pre-check in showEditDialog.
        if (checkedId == R.id.id_in_time) {
            keyBoard.typePress = 0;
        } else if (checkedId == R.id.id_press_up) {
            keyBoard.typePress = 2;
        } else if (checkedId == R.id.id_press_lock) {
            keyBoard.typePress = 1;
        }
    }

    private void vibrate() {
        // Vibration is on unless the "keyboard_vibrator_switch" preference is false; a failing
        // vibrate call is logged and does not stop the key event.
        if (PreferenceUtils.getBoolean(getContext(), "keyboard_vibrator_switch", true)) {
            try {
                vibrator.vibrate(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
