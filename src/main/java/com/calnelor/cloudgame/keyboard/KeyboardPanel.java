/*
 * Builds an on-screen keyboard overlay whose keys become key press and release events sent to the
 * hosting context through StreamStateListener. The constructor inflates the overlay, wires its
 * control buttons and shows the full layout first. switchLayout lazily builds one of four key
 * layouts, each through populateKeys, and swaps it into contentContainer. Touches come back
 * through onPress, onRelease and onLongPress, which track Shift, Caps, Ctrl and F1-12 state,
 * relabel keys and wrap ordinary keys in extra Shift or Ctrl events before sendKey. A transparency
 * picker selects one of three background themes, which applyBackgrounds repaints across the
 * overlay and keys.
 */
package com.calnelor.cloudgame.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.calnelor.cloudgame.gameplay.R;

import java.util.HashMap;
import java.util.Map;

import app.config.input.StreamStateListener;
import util.PreferenceUtils;

/**
 * Receives every key touch, because populateKeys registers this panel as the KeyboardClickListener
 * of each key view it creates.
 */
public class KeyboardPanel implements KeyboardClickListener {

    public final Context context;
    /**
     * Stays null when the context does not implement StreamStateListener; sendKey then only logs.
     */
    public StreamStateListener eventSender;
    public final ViewGroup contentContainer;  // 整个键盘区域
    public LinearLayout fullLayout;           // 全键盘布局
    public LinearLayout bothHandsAbcLayout;   // 双手布局
    public LinearLayout symbolLayout;         // 符号布局
    public LinearLayout f1F12Layout;         // F1-F12布局

    /**
     * Starts as FULL, so the constructor's switchLayout call shows the full keyboard first.
     */
    public KeyboardLayout currentLayout = KeyboardLayout.FULL;  // 当前布局

    /**
     * Holds the larger display dimension, so layout math uses the landscape width whatever the
     * orientation at construction.
     */
    public int screenWidth;
    public double scale;           // 缩放比例
    public int keyHeight;          // 键盘高度
    public float textSize;         // 字符大小


    /**
     * Maps a theme value (25, 65 or 85) to three drawable ids: index 0 is the normal key and
     * button background, index 1 the highlighted background for pressed or latched keys, index 2
     * the background behind the key rows. Every lookup assumes keyboardTheme is one of these three
     * keys.
     */
    public Map backgroundMap = new HashMap();

    public LinearLayout modeButton;   // 切换模式的按钮
    public TextView f1Text;      // F1按钮
    public RelativeLayout transparentLayout;
    public RelativeLayout switchLayout;
    public LinearLayout keyboardListLayout;
    public LinearLayout transLayout;
    public TextView[] transTextViews;
    public SeekBar transSeekBar;

    /**
     * Must stay a key of backgroundMap; updateTransparencyTabs only ever sets 25, 65 or 85.
     */
    public int keyboardTheme = 65;
    /**
     * Seek bar position 0 to 2; the starting value 1 matches the starting theme 65.
     */
    public int selectedTab = 1;   //默认65默认

    /**
     * These four modifier states survive a layout switch only until resetModifiers returns them to
     * NORMAL.
     */
    public KeyState capsState = KeyState.NORMAL;    // Caps Lock 状态
    public KeyState shiftState = KeyState.NORMAL;    // Shift 状态
    public KeyState f1State = KeyState.NORMAL;    // F1 状态
    public KeyState ctrlState = KeyState.NORMAL;    // Ctrl 状态
    /**
     * Scratch result for findKeyView, overwritten on each search.
     */
    public KeyBoardTextView foundKeyView;  // 找到的键盘
    public FloatingTipsTextView tipsTextView;  // 键盘提示
    public final Vibrator vibrator;    // 震动器
    /**
     * Starts false, so the overlay stays hidden until onTransparencyToggleClicked first turns it
     * on.
     */
    public boolean keyboardVisible;             // 是否显示键盘

    public KeyboardPanel(Context context, FrameLayout fragment, View.OnClickListener keyboardListListener) {
        this.context = context;
        // The host receives key events only when the context itself implements the listener; no
        // other sender is accepted.
        if (context instanceof StreamStateListener) {
            eventSender = (StreamStateListener) context;
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        backgroundMap.put(25, new Integer[]{R.drawable.shape_25_000000_s, R.drawable.shape_45_2babe8_s, R.drawable.shape_25_000000_8});
        backgroundMap.put(65, new Integer[]{R.drawable.shape_65_000000_s, R.drawable.shape_45_2babe8_s, R.drawable.shape_65_000000_8});
        backgroundMap.put(85, new Integer[]{R.drawable.shape_85_000000_s, R.drawable.shape_45_2babe8_s, R.drawable.shape_85_000000_8});

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: a 2160 by 1080 display gives screenWidth 2160, scale 2.0 and keyHeight 88
        // pixels.
        screenWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Every size in this class is designed for a 1080-pixel-wide reference and multiplied by
        // this factor.
        scale = screenWidth / 1080.0;
        keyHeight = (int) (44 * scale);
        textSize = 16;


        // The inflated overlay is added to the host frame; every view lookup below depends on the
        // ids in this layout.
        View keyboardView = LayoutInflater.from(context).inflate(R.layout.view_keyboard, null, false);
        fragment.addView(keyboardView);

        tipsTextView = keyboardView.findViewById(R.id.floating_tips_tv);

        contentContainer = keyboardView.findViewById(R.id.fl_content);

        modeButton = keyboardView.findViewById(R.id.ll_change_mode);
        f1Text = keyboardView.findViewById(R.id.tv_f1_12);

        transparentLayout = keyboardView.findViewById(R.id.rl_transparent);
        keyboardListLayout = keyboardView.findViewById(R.id.ll_game_keyboard_list);
        switchLayout = keyboardView.findViewById(R.id.rl_keyboard_switch);

        transLayout = keyboardView.findViewById(R.id.ll_change_trans);
        transTextViews = new TextView[3];
        transTextViews[0] = keyboardView.findViewById(R.id.tv_trans_1);
        transTextViews[1] = keyboardView.findViewById(R.id.tv_trans_2);
        transTextViews[2] = keyboardView.findViewById(R.id.tv_trans_3);
        transSeekBar = keyboardView.findViewById(R.id.seekbar_trans);

        // All view fields must be assigned before this wiring, and before bindTransparencyTabs and
        // switchLayout, which touch them.
        transparentLayout.setOnClickListener(this::toggleTransLayout);
        switchLayout.setOnClickListener(this::onTransparencyToggleClicked);
        modeButton.setOnClickListener(this::onChangeKeyboardClicked);
        f1Text.setOnClickListener(this::onF1ToggleClicked);
        keyboardListLayout.setOnClickListener(keyboardListListener);

        // Tabs are bound before the first switchLayout so theme changes work as soon as the panel
        // is shown.
        bindTransparencyTabs();


        // The container is still empty here, so switchLayout skips resetModifiers and just builds
        // and attaches the full layout, hidden because keyboardVisible is false.
        switchLayout(currentLayout);
    }


    // 切换键盘显示
    public final void onTransparencyToggleClicked(View view) {
        // Flips the whole overlay between shown and hidden.
        setPanelVisible(!keyboardVisible);
    }

    public final void onF1ToggleClicked(View view) {
        // Toggles between the F1-F12 layout and the ABC layout; from FULL or the symbol layout it
        // goes to F1-F12.
        if (currentLayout == KeyboardLayout.BOTH_HAND_F1_F12) {
            switchLayout(KeyboardLayout.BOTH_HAND_ABC);
        } else {
            switchLayout(KeyboardLayout.BOTH_HAND_F1_F12);
        }
    }

    public final void toggleTransLayout(View view) {
        // Opens or closes the transparency picker; any state other than GONE, including INVISIBLE,
        // becomes GONE.
        transLayout.setVisibility(transLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    public final void bindTransparencyTabs() {
        // Each tab stores its index as a tag, which onTransparencyTabClicked turns into a seek bar
        // position.
        for (int i = 0; i < transTextViews.length; i++) {
            transTextViews[i].setTag(i);
            transTextViews[i].setOnClickListener(this::onTransparencyTabClicked);
        }

        transSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both tab clicks and dragging end here, so this listener is the single place that
                // changes the theme.
                selectedTab = progress;
                updateTransparencyTabs();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public final void onTransparencyTabClicked(View view) {
        // Moves the seek bar rather than the theme directly, so the bar and the tab highlight stay
        // in step through the listener.
        transSeekBar.setProgress((Integer) view.getTag());
    }

    public final void updateTransparencyTabs() {
        // Only the selected tab is highlighted; the rest turn white.
        for (int i = 0; i < this.transTextViews.length; i++) {
            if (i == selectedTab) {
                transTextViews[i].setTextColor(Color.parseColor("#2babe8"));
            } else {
                transTextViews[i].setTextColor(Color.WHITE);
            }
        }
        // A position outside 0 to 2 leaves keyboardTheme unchanged, but backgrounds are still
        // reapplied.
        switch (selectedTab) {
            case 0:
                this.keyboardTheme = 25;
                break;
            case 1:
                this.keyboardTheme = 65;
                break;
            case 2:
                this.keyboardTheme = 85;
                break;
        }
        applyBackgrounds();
    }


    // 设置键盘窗口可见性
    public void setPanelVisible(boolean view) {   // 是否显示键盘
        // Everything in the overlay follows this flag except the picker, which is always closed
        // here.
        keyboardVisible = view;
        modeButton.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
        // The F1-12 toggle is never shown on the full layout, whatever the visibility flag.
        if (currentLayout == KeyboardLayout.FULL) {
            f1Text.setVisibility(View.GONE);
        } else {
            f1Text.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
        }
        transparentLayout.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
        keyboardListLayout.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
        contentContainer.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
        // Closing the picker on every visibility change means it never reopens on its own when the
        // panel returns.
        transLayout.setVisibility(View.GONE);
    }

    // 创建全键盘布局
    public final void buildFullLayout() {
        // Inflated once and cached; switchLayout only calls this while fullLayout is null.
        fullLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_full_keyboard, null, false);
        int padding = (int) (30 * scale);
        int paddingWidth = (int) (8 * scale);
        fullLayout.setPadding(padding, paddingWidth, padding, paddingWidth);
        // Rows span the screen minus the horizontal padding; example at scale 2.0: 2160 minus 2
        // times 60 gives 2040.
        int width = screenWidth - padding * 2;

        // The hidden row is added before the main rows and inserted at index 0, so
        // fullLayout.getChildAt(0) is always this row; the F1-12 key and resetModifiers depend on
        // that.
        addHiddenRow(fullLayout, width);

        populateKeys(fullLayout, KeyLayouts.primaryLayout, width);
    }

    // 添加隐藏行（默认隐藏）
    public final void addHiddenRow(ViewGroup keyRows, int totalKeyWidth) {
        // A vertical container, so each row of browserKeys stacks inside it like the main rows do.
        LinearLayout hiddenRow = new LinearLayout(context);
        hiddenRow.setOrientation(LinearLayout.VERTICAL);
        hiddenRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        populateKeys(hiddenRow, KeyLayouts.browserKeys, totalKeyWidth);
        keyRows.addView(hiddenRow, 0);
        // Only the F1-12 key in onPress shows this row, and resetModifiers hides it again.
        hiddenRow.setVisibility(View.GONE); // 初始隐藏
    }

    // 创建双手布局 (ABC)
    public final void buildBothHandsAbcLayout() {
        // The inflated layout must have three children: left keys, middle row and right keys, in
        // that order.
        bothHandsAbcLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_both_hands_keyboard, null, false);
        int startPadding = (int) (30 * scale);
        int paddingDefault = (int) (8 * scale);
        View leftKeyRow = bothHandsAbcLayout.getChildAt(0);
        leftKeyRow.setPadding(startPadding, paddingDefault, paddingDefault, paddingDefault);
        View middleKeyRow = bothHandsAbcLayout.getChildAt(1);
        middleKeyRow.setPadding(paddingDefault, paddingDefault, paddingDefault, paddingDefault);
        View rightKeyRow = bothHandsAbcLayout.getChildAt(2);
        rightKeyRow.setPadding(paddingDefault, paddingDefault, startPadding, paddingDefault);

        // Width of one side block: the first leftHalf key's scaled width plus its two 3-pixel
        // scaled margins, times the number of keys in leftHalf's first row. Example at scale 2.0
        // with a first-key width of 60 and 5 keys: (120 + 6 * 2) * 5 = 660.
        int leftKeyWidth = ((int) (KeyLayouts.leftHalf[0][0].getWidth() * scale) + (int) (scale * 3) * 2) * KeyLayouts.leftHalf[0].length;
        // Despite its name, this is the middle row's width: the screen minus both side blocks,
        // four inner paddings and two outer paddings. Continuing the example: 2160 - 660 - 660 -
        // 16 * 4 - 60 * 2 = 656.
        int rightKeyWidth = screenWidth - leftKeyWidth - leftKeyWidth - paddingDefault * 4 - startPadding * 2;

        // The same width goes to both side blocks, so the right half mirrors the left.
        populateKeys((ViewGroup) leftKeyRow, KeyLayouts.leftHalf, leftKeyWidth);
        populateKeys((ViewGroup) middleKeyRow, KeyLayouts.spaceBar, rightKeyWidth);
        populateKeys((ViewGroup) rightKeyRow, KeyLayouts.rightHalf, leftKeyWidth);
    }

    // 创建符号布局
    public final void buildSymbolLayout() {
        // Same three-part structure and sizing as the ABC layout; only the left and right key
        // tables differ.
        symbolLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_both_hands_keyboard, null, false);
        int startPadding = (int) (30 * scale);
        int paddingDefault = (int) (8 * scale);
        View leftKeyRow = symbolLayout.getChildAt(0);
        leftKeyRow.setPadding(startPadding, paddingDefault, paddingDefault, paddingDefault);
        View middleKeyRow = symbolLayout.getChildAt(1);
        middleKeyRow.setPadding(paddingDefault, paddingDefault, paddingDefault, paddingDefault);
        View rightKeyRow = symbolLayout.getChildAt(2);
        rightKeyRow.setPadding(paddingDefault, paddingDefault, startPadding, paddingDefault);

        // Side width is still measured from leftHalf, not from the symbol tables, so every
        // two-handed layout has identical proportions.
        int leftKeyWidth = ((int) (KeyLayouts.leftHalf[0][0].getWidth() * scale) + (int) (scale * 3) * 2) * KeyLayouts.leftHalf[0].length;
        int rightKeyWidth = screenWidth - leftKeyWidth - leftKeyWidth - paddingDefault * 4 - startPadding * 2;

        populateKeys((ViewGroup) leftKeyRow, KeyLayouts.leftSymbols, leftKeyWidth);
        populateKeys((ViewGroup) middleKeyRow, KeyLayouts.spaceBar, rightKeyWidth);
        populateKeys((ViewGroup) rightKeyRow, KeyLayouts.rightSymbols, leftKeyWidth);
    }

    // 创建 F1-F12 布局
    public final void buildF1F12Layout() {
        // Same structure as the other two-handed layouts, filled with the function keypad and
        // navigation cluster.
        f1F12Layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_both_hands_keyboard, null, false);
        int startPadding = (int) (30 * scale);
        int paddingDefault = (int) (8 * scale);
        View leftKeyRow = f1F12Layout.getChildAt(0);
        leftKeyRow.setPadding(startPadding, paddingDefault, paddingDefault, paddingDefault);
        View middleKeyRow = f1F12Layout.getChildAt(1);
        middleKeyRow.setPadding(paddingDefault, paddingDefault, paddingDefault, paddingDefault);
        View rightKeyRow = f1F12Layout.getChildAt(2);
        rightKeyRow.setPadding(paddingDefault, paddingDefault, startPadding, paddingDefault);

        int leftKeyWidth = ((int) (KeyLayouts.leftHalf[0][0].getWidth() * scale) + (int) (scale * 3) * 2) * KeyLayouts.leftHalf[0].length;
        int rightKeyWidth = screenWidth - leftKeyWidth - leftKeyWidth - paddingDefault * 4 - startPadding * 2;

        populateKeys((ViewGroup) leftKeyRow, KeyLayouts.functionKeypad, leftKeyWidth);
        populateKeys((ViewGroup) middleKeyRow, KeyLayouts.spaceBar, rightKeyWidth);
        populateKeys((ViewGroup) rightKeyRow, KeyLayouts.navigationCluster, leftKeyWidth);
    }

    // 切换键盘布局
    public final void switchLayout(KeyboardLayout layout) {
        // 在切换界面之前重置修饰键状态
        if (contentContainer.getChildCount() > 0) {
            // Only when a layout is already attached, so the first call from the constructor runs
            // no reset. Resetting before removeAllViews lets the label updates reach the keys of
            // the outgoing layout.
            resetModifiers();
        }

        // Views are removed from the container but kept in their fields, so returning to a layout
        // reuses the same views.
        currentLayout = layout;
        contentContainer.removeAllViews();

        switch (currentLayout) {
            case FULL:
                // Each layout is built on first use and reused afterwards.
                if (fullLayout == null) buildFullLayout();
                contentContainer.addView(fullLayout);
                break;

            case BOTH_HAND_ABC:
                if (bothHandsAbcLayout == null) buildBothHandsAbcLayout();
                contentContainer.addView(bothHandsAbcLayout);
                break;

            case BOTH_HAND_SYMOL:
                if (symbolLayout == null) buildSymbolLayout();
                contentContainer.addView(symbolLayout);
                break;

            case BOTH_HAND_F1_F12:
                if (f1F12Layout == null) buildF1F12Layout();
                contentContainer.addView(f1F12Layout);
                break;
        }

        // Repaints the new layout with the current theme and clears stale highlights left on its
        // keys.
        applyBackgrounds();
        // Reapplies the current visibility, which hides the F1-12 toggle when the new layout is
        // FULL.
        setPanelVisible(keyboardVisible);

        ((TextView) modeButton.getChildAt(0)).setText(currentLayout == KeyboardLayout.FULL ? "双手" : "全键");

        // The toggle is labelled with the layout it leads to: ABC while F1-F12 is shown, F1-12
        // otherwise.
        f1Text.setText(currentLayout == KeyboardLayout.BOTH_HAND_F1_F12 ? "ABC" : "F1-12");
    }

    // 切换键盘模式
    public final void onChangeKeyboardClicked(View view) {
        // KeyboardLayout decides the next layout; this only applies it.
        KeyboardLayout newLayout = currentLayout.changeKeyboard();
        switchLayout(newLayout);
    }


    // 键盘按下
    @Override
    public void onPress(View view, KeyCodeBean keyCodeBean, boolean isPressed) {
        // Special keys are recognised by their key name, not by key code.
        String name = keyCodeBean.getKeyName();

        if (isPressed) {
            switch (name) {
                case "F1-12":
                    // The F1-12 key only shows or hides the hidden row of the full layout and
                    // returns before any event is sent, tip shown or vibration.
                    f1State = f1State.switchStateTo2();
                    setKeyStateBackground(view, f1State);
                    if (f1State != KeyState.NORMAL) {
                        // Addresses fullLayout directly, so this key has an effect only on the
                        // full layout's hidden row.
                        fullLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    } else {
                        fullLayout.getChildAt(0).setVisibility(View.GONE);
                    }
                    return;
                case "Shift":
                    // Shift and Ctrl advance through switchStateTo3, Caps and F1-12 through
                    // switchStateTo2, and each state change repaints its key.
                    shiftState = shiftState.switchStateTo3();
                    setKeyStateBackground(view, shiftState);
                    applyShiftToLetters();
                    break;
                case "Caps":
                    capsState = capsState.switchStateTo2();
                    setKeyStateBackground(view, capsState);
                    applyCapsToLetters();
                    break;
                case "Ctrl":
                    ctrlState = ctrlState.switchStateTo3();
                    setKeyStateBackground(view, ctrlState);
                    break;
                // Layout-switching keys return right after the switch, so they never reach
                // sendKey.
                case "ABC":
                    switchLayout(KeyboardLayout.BOTH_HAND_ABC);
                    return;
                case "符号":
                    switchLayout(KeyboardLayout.BOTH_HAND_SYMOL);
                    return;
                default:
                    setKeyStateBackground(view, KeyState.PRESS);
                    break;
            }
            // The floating tip shows the pressed key until onRelease clears it.
            if (view instanceof KeyBoardTextView) {
                KeyBoardTextView kbv = (KeyBoardTextView) view;
                tipsTextView.setKeyBoardTextView(kbv);
            }

            // Vibration happens only on real presses that reach this point, not for the keys that
            // returned above.
            vibrateOnKey();
        } else {
            // With isPressed false, only a key named Win stops here; every other key skips
            // highlighting, tips and vibration but is still wrapped and sent as pressed below.
            if (name.equals("Win")) {
                return;
            }
        }
        // Decides whether to hold Shift around this key. Truth table: a toggle key with Shift not
        // latched gets Shift; a plain key with Shift latched (SELECTED) gets Shift; a toggle key
        // with Shift latched and a plain key without it get none. Shift keys are never wrapped.
        if (!keyCodeBean.isShift()) {
            boolean isChane = shiftState == KeyState.SELECTED;
            if (keyCodeBean.isToggle() ^ isChane) {
                sendKey(view, new KeyCodeBean("Shift", 0xE1, 0), true);
            }
        }
        // A latched Ctrl is pressed before any other key, giving a Ctrl chord; onRelease releases
        // it afterwards.
        if (!keyCodeBean.isCtrl() && ctrlState == KeyState.SELECTED) {
            sendKey(view, new KeyCodeBean("Ctrl", 0xE0, 0), true);
        }

        // The modifier presses above must precede this so the remote side sees them already held.
        sendKey(view, keyCodeBean, true);

    }

    // 键盘松开
    @Override
    public void onRelease(View view, KeyCodeBean keyCodeBean) {
        // Release handling mirrors onPress; the key's own release is sent before any wrapping
        // modifier is released.
        String keyName = keyCodeBean.getKeyName();
        switch (keyName) {
            // These keys sent nothing on press, so nothing is released.
            case "F1-12":
            case "ABC":
            case "符号":
                return;
            case "Shift":
                // A long press or a second press ends the Shift state; any other release latches
                // Shift as SELECTED, which then affects the keys that follow.
                if (shiftState == KeyState.PRESS_LONG || shiftState == KeyState.PRESS_AGAIN) {
                    shiftState = KeyState.NORMAL;
                    applyShiftToLetters();
                    setKeyStateBackground(view, shiftState);
                } else {
                    // Shift latches without resetting, so it stays on until a later press or
                    // release ends it or resetModifiers clears it.
                    shiftState = KeyState.SELECTED;
                }
                break;
            case "Ctrl":
                // Same rule as Shift: long press or second press clears Ctrl, otherwise it latches
                // until the next key is released.
                if (ctrlState == KeyState.PRESS_LONG || ctrlState == KeyState.PRESS_AGAIN) {
                    ctrlState = KeyState.NORMAL;
                    applyShiftToLetters();
                    setKeyStateBackground(view, ctrlState);
                } else {
                    ctrlState = KeyState.SELECTED;
                }
                break;
            // Caps keeps its highlighted background on release; only a later press changes it.
            case "Caps":
                break;
            default:
                setKeyStateBackground(view, KeyState.NORMAL);
                break;
        }

        // Removes the floating tip set by onPress.
        tipsTextView.setKeyBoardTextView(null);

        // The key itself is released before the modifiers wrapped around it.
        sendKey(view, keyCodeBean, false);

        // Uses the same condition as onPress, so a Shift pressed for this key is released here,
        // provided shiftState has not changed in between.
        if (!keyCodeBean.isShift()) {
            boolean isChane = shiftState == KeyState.SELECTED;
            if (keyCodeBean.isToggle() ^ isChane) {
                sendKey(view, new KeyCodeBean("Shift", 0xE1, 0), false);
            }
        }
        // A latched Ctrl lasts for exactly one other key: it is released here, cleared, and its
        // key background restored.
        if (!keyCodeBean.isCtrl()) {
            if (ctrlState == KeyState.SELECTED) {
                sendKey(view, new KeyCodeBean("Ctrl", 0xE0, 0), false);
                // Clearing before the lookup means the Ctrl key is repainted with the normal
                // background.
                ctrlState = KeyState.NORMAL;
                KeyBoardTextView keyBoardTextView = findKeyView("Ctrl");
                setKeyStateBackground(keyBoardTextView, ctrlState);
            }
        }
    }

    // 键盘长按
    @Override
    public void onLongPress(View view, KeyCodeBean keyCodeBean) {

        // Only Ctrl reacts to a long press; it moves to PRESS_LONG so that the following release
        // clears Ctrl instead of latching it.
        String keyName = keyCodeBean.getKeyName();
        switch (keyName) {
            case "Ctrl":
                ctrlState = KeyState.PRESS_LONG;
                break;
        }
    }

    // 创建按键布局
    public final void populateKeys(ViewGroup parentLayout, KeyCodeBean[][] keyCodeBeans, int totalKeyWidth) {
        // Each table row becomes a horizontal LinearLayout with one KeyBoardTextView per entry,
        // appended after any children the parent already has.
        parentLayout.setOnClickListener(null);
        for (int row = 0; row < keyCodeBeans.length; row++) {
            // A new row view per table row; every leaf added here is a KeyBoardTextView, which
            // forEachKey requires.
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Vertical gap of 3 scaled pixels above and below every row.
            rowParams.setMargins(0, (int) (3 * scale), 0, (int) (3 * scale));
            rowLayout.setLayoutParams(rowParams);

            parentLayout.addView(rowLayout);

            int totalWidth = 0;

            for (int key = 0; key < keyCodeBeans[row].length; key++) {
                KeyCodeBean keyCodeBean = keyCodeBeans[row][key];
                KeyBoardTextView textView = new KeyBoardTextView(context);

                // Toggle keys start on their label and other keys on their key name, matching what
                // refreshKeyLabel shows while Shift is off.
                if (keyCodeBean.isToggle()) {
                    textView.setText(keyCodeBean.getLabel());
                } else {
                    textView.setText(keyCodeBean.getKeyName());
                }
                textView.setTextSize(textSize);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                // New keys take the normal background of the theme in effect when the layout is
                // built; applyBackgrounds updates them later.
                textView.setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[0]);

                //根据按键宽
                int buttonWidth = (int) (keyCodeBean.getWidth() * scale);
                //调整最后一个按键宽度
                if (key == keyCodeBeans[row].length - 1) {
                    // The last key ignores its own width and takes whatever is left, so each row
                    // fills totalKeyWidth exactly. Example at scale 2.0 (margin 6), total 1000,
                    // first key width 100: first key 200, running total 212, last key 1000 - 212 -
                    // 12 = 776. A row already wider than the total leaves a negative width here.
                    buttonWidth = totalKeyWidth - totalWidth - (int) (3 * scale) * 2;
                }
                LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(buttonWidth, keyHeight);
                keyParams.setMargins((int) (3 * scale), 0, (int) (3 * scale), 0);

                // Running total counts both side margins plus the key width of every key placed so
                // far.
                totalWidth += (int) (3 * scale) + (int) (3 * scale) + buttonWidth;

                textView.setLayoutParams(keyParams);
                rowLayout.addView(textView);

                textView.setKeyCodeBean(keyCodeBean);
                textView.setKeyboardClickListener(this);


                // Blank entries keep their slot and width but are invisible, acting as spacers in
                // the row.
                if (StringUtils.isEmpty(keyCodeBean.getKeyName())) {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // 应用背景
    public final void applyBackgrounds() {
        // Panel controls take the normal theme background, index 0 of the theme entry.
        modeButton.setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[0]);
        f1Text.setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[0]);
        transparentLayout.setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[0]);
        keyboardListLayout.setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[0]);
        switchLayout.setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[0]);
        transLayout.setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[0]);

        // Only the visible layout is repainted; cached layouts get repainted when switchLayout
        // attaches them.
        switch (currentLayout) {
            case FULL:
                fullLayout.setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[2]);
                break;
            case BOTH_HAND_ABC:
                bothHandsAbcLayout.getChildAt(0).setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[2]);
                bothHandsAbcLayout.getChildAt(1).setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[2]);
                bothHandsAbcLayout.getChildAt(2).setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[2]);
                break;
            case BOTH_HAND_SYMOL:
                symbolLayout.getChildAt(0).setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[2]);
                symbolLayout.getChildAt(1).setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[2]);
                symbolLayout.getChildAt(2).setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[2]);
                break;
            case BOTH_HAND_F1_F12:
                f1F12Layout.getChildAt(0).setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[2]);
                f1F12Layout.getChildAt(1).setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[2]);
                f1F12Layout.getChildAt(2).setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[2]);
                break;
        }

        // Key backgrounds are reset last so they follow the theme just chosen.
        forEachKey(contentContainer, this::applyStateToKey);
    }

    public final void applyStateToKey(KeyBoardTextView kbv) {

        // A key whose bean reports isCaps stays highlighted while Caps is on; every other key,
        // including a latched Shift or Ctrl, goes back to the normal background.
        if (kbv.getKeyCodeBean().isCaps() && capsState != KeyState.NORMAL) {
            setKeyStateBackground(kbv, capsState);
        } else {
            setKeyStateBackground(kbv, KeyState.NORMAL);
        }
    }

    public final void resetModifiers() {
        // 重置 Caps Lock
        if (capsState != KeyState.NORMAL) {
            // Caps is cleared on the remote side too, by sending one press and release of a Caps
            // key, so the remote state and this panel stay in step.
            capsState = KeyState.NORMAL;

            // 发送 Caps Lock 按下与释放到远端
            sendKey(null, new KeyCodeBean("Caps", 0x39, 130), true);
            // Sent with a null view, which sendKey does not use.
            sendKey(null, new KeyCodeBean("Caps", 0x39, 130), false);

            // 更新界面显示
            applyCapsToLetters();
        }

        // 重置 Shift
        if (shiftState != KeyState.NORMAL) {
            // Shift is cleared locally only; no event is sent for it.
            shiftState = KeyState.NORMAL;
            applyShiftToLetters();
        }

        // 重置 F1-12
        if (f1State != KeyState.NORMAL) {
            f1State = KeyState.NORMAL;
            // Uses fullLayout directly, so f1State is reset through the full layout's hidden row
            // whatever layout is attached.
            fullLayout.getChildAt(0).setVisibility(View.GONE);
        }

        // 重置 Ctrl
        ctrlState = KeyState.NORMAL;

        // Runs even when no modifier changed, so highlights from the old layout are always
        // cleared.
        applyBackgrounds();
    }

    // 设置按键背景（按钮的背景会发生改变）
    public final void setKeyStateBackground(View view, KeyState state) {
        // Any state other than NORMAL, such as PRESS, SELECTED or PRESS_LONG, uses the highlighted
        // background.
        if (state != KeyState.NORMAL) {
            view.setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[1]);
        } else {
            view.setBackgroundResource((int) ((Integer[]) this.backgroundMap.get(keyboardTheme))[0]);
        }

    }

    // 根据正则表达式更新字母显示
    public final void updateLetterCaseOnMatch(String pattern, KeyBoardTextView v) {
        // Matching and case changes use the bean's key name, not the text currently shown.
        String originalText = v.getKeyCodeBean().getKeyName();

        // Keys whose name is not a single letter are left untouched.
        if (!originalText.matches(pattern)) return;

        // Uppercase exactly when one of Caps and Shift is on; with both on or both off the key
        // name is shown as stored. Example: key a shows A with only Caps on, and a with Caps and
        // Shift both on.
        if (capsState == KeyState.NORMAL && shiftState == KeyState.NORMAL) {
            v.setText(originalText);
        } else if (capsState == KeyState.NORMAL && shiftState != KeyState.NORMAL) {
            v.setText(originalText.toUpperCase());
        } else if (capsState != KeyState.NORMAL && shiftState == KeyState.NORMAL) {
            v.setText(originalText.toUpperCase());
        } else if (capsState != KeyState.NORMAL && shiftState != KeyState.NORMAL) {
            v.setText(originalText);
        }
    }

    // 应用 Caps 模式（只影响字母）
    public final void applyCapsToLetters() {
        // Caps only affects single-letter keys; symbol keys keep their current text.
        forEachKey(contentContainer, v -> updateLetterCaseOnMatch("^[a-zA-Z]$", v));
    }

    // 应用 Shift 模式（字母及可切换的按键）
    public final void applyShiftToLetters() {
        // Unlike the Caps pass, this also relabels every non-letter key through refreshKeyLabel.
        forEachKey(contentContainer, v -> refreshKeyLabel("^[a-zA-Z]$", v));
    }

    // 更新按键显示（Shift 和 Caps 同时生效）
    public final void refreshKeyLabel(String pattern, KeyBoardTextView v) {
        // Letter keys follow the same Caps and Shift rule as updateLetterCaseOnMatch.
        String originalText = v.getKeyCodeBean().getKeyName();

        if (originalText.matches(pattern)) {
            if (capsState == KeyState.NORMAL && shiftState == KeyState.NORMAL) {
                // 使用原始文本
                v.setText(originalText);
            } else if (capsState == KeyState.NORMAL && shiftState != KeyState.NORMAL) {
                // 小写字母用shift
                v.setText(originalText.toUpperCase());
            } else if (capsState != KeyState.NORMAL && shiftState == KeyState.NORMAL) {
                // 小写字母用Caps
                v.setText(originalText.toUpperCase());
            } else if (capsState != KeyState.NORMAL && shiftState != KeyState.NORMAL) {
                // 小写字母用Shift Caps  使用原始文本
                v.setText(originalText);
            }
        } else {
            // Non-letter keys show their label when exactly one of Shift-on and isToggle holds,
            // otherwise their key name. Example: a toggle key shows its label with Shift off and
            // its key name with Shift on.
            v.setText(shiftState != KeyState.NORMAL ^ v.getKeyCodeBean().isToggle() ? v.getKeyCodeBean().getLabel() : v.getKeyCodeBean().getKeyName());
        }
    }

    // 遍历所有按钮
    public final void forEachKey(ViewGroup layout, KeyBoardViewCallback visitor) {
        // Depth-first walk that visits every leaf in child order.
        for (int j = 0; j < layout.getChildCount(); j++) {
            if (layout.getChildAt(j) instanceof ViewGroup) {
                forEachKey((ViewGroup) layout.getChildAt(j), visitor);
            } else {
                // Every non-group view under the container is cast to KeyBoardTextView, so any
                // other leaf view would throw ClassCastException here.
                visitor.onTextViewReady((KeyBoardTextView) layout.getChildAt(j));
            }
        }
    }


    // 发送键码
    public final void sendKey(View view, KeyCodeBean keyCodeBean, boolean pressed) {
        // Without a listener nothing is sent and the call only logs.
        if (eventSender != null) {
            // A nonzero code is forwarded as a single press or release event.
            if (keyCodeBean.getKeyCode() != 0) {
                eventSender.onModeChanged(pressed, keyCodeBean.getKeyCode());
            } else {
                // Keys with code zero act as macros: each sends its whole sequence on press, and
                // their release sends nothing.
                if (pressed) {
                    // Presses 224, taps 44, then releases 224, so the two codes arrive as a chord.
                    if (keyCodeBean.getKeyName().equals("中/英")) {
                        eventSender.onModeChanged(true, 224);
                        eventSender.onModeChanged(true, 44);
                        eventSender.onModeChanged(false, 44);
                        eventSender.onModeChanged(false, 224);
                    } else if (keyCodeBean.getKeyName().equals("www.")) {
                        // Sends three taps of one code followed by one tap of another.
                        eventSender.onModeChanged(true, 0x1a);
                        eventSender.onModeChanged(false, 0x1a);
                        eventSender.onModeChanged(true, 0x1a);
                        eventSender.onModeChanged(false, 0x1a);
                        eventSender.onModeChanged(true, 0x1a);
                        eventSender.onModeChanged(false, 0x1a);
                        eventSender.onModeChanged(true, 0x37);
                        eventSender.onModeChanged(false, 0x37);

                    } else if (keyCodeBean.getKeyName().equals(".com")) {
                        // Sends four single taps of different codes, in order.
                        eventSender.onModeChanged(true, 0x37);
                        eventSender.onModeChanged(false, 0x37);
                        eventSender.onModeChanged(true, 0x06);
                        eventSender.onModeChanged(false, 0x06);
                        eventSender.onModeChanged(true, 0x12);
                        eventSender.onModeChanged(false, 0x12);
                        eventSender.onModeChanged(true, 0x10);
                        eventSender.onModeChanged(false, 0x10);
                    }
                }
            }
        }

        // Every call is logged, including the ones that send nothing.
        LogUtils.d("点击", keyCodeBean.getKeyName(), pressed);
    }

    // 查找键盘
    public final KeyBoardTextView findKeyView(String keyCode) {
        // Cleared first so a search with no match returns null instead of an old result.
        foundKeyView = null;
        forEachKey(contentContainer, v -> matchKeyCode(keyCode, v));
        return foundKeyView;
    }

    // 匹配按键
    public final void matchKeyCode(String keyCode, KeyBoardTextView v) {
        // Matches by key name; with several matches the last one visited wins.
        if (v.getKeyCodeBean().getKeyName().equals(keyCode)) {
            foundKeyView = v;
        }
    }

    // 判断是够需要震动
    public final void vibrateOnKey() {
        // Vibration defaults to on when the preference has never been set; each key gives a 10
        // millisecond pulse.
        if (PreferenceUtils.getBoolean(context, "keyboard_vibrator_switch", true)) {//键盘震动
            vibrator.vibrate(10);
        }
    }
}
