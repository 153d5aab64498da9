/*
 * Builds and runs an on-screen control overlay for a game stream: each entry of a keyboard layout
 * bean (text keys, mouse buttons, a scroll strip, joysticks, a combined move-and-mouse pad,
 * half-screen joysticks) becomes a view in a RelativeLayout, and those views send key presses and
 * pointer movement to a StreamStateListener. Two copies of the layout are held: a working copy
 * whose beans the views reference and edit, and a default copy that reset restores from.
 * refreshLayout rebuilds every view into a target chosen by its index (the live root, a fresh
 * offscreen layout or the preview layout), and the server load and save calls feed it and refresh
 * both copies. Joystick direction changes go through dispatchDirectionChange and sendDirectionKey,
 * which press the new direction's keys and release the parts no longer held. Offscreen layouts can
 * be drawn into a scaled thumbnail bitmap passed to a listener.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import calratra.ControllerImageListener;
import calratra.DirectionFlag;
import calratra.DirectionMode;
import calratra.DirectionScheme;
import calratra.FileInfo;

import com.calnelor.cloudgame.CloudUtils;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.http.model.KeyboardSettingBean;
import com.calnelor.cloudgame.http.model.PostPCControllerResponse;
import com.calnelor.cloudgame.widget.GameKeyBoardTextView;
import com.calnelor.cloudgame.widget.HalfScreenRockerView;
import com.calnelor.cloudgame.widget.MouseMoveView;
import com.calnelor.cloudgame.widget.MouseScrollView;
import com.calnelor.cloudgame.widget.RockerView;

import util.PreferenceUtils;
import util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.input.StreamStateListener;

import app.network.ApiError;
import app.network.HttpManager;
import app.network.ModelCallback;

import log.Logger;

public class KeyBoardLayoutManager {

    public final Context context;

    /**
     * The live overlay passed in at construction; it never changes, and currentLayout is pointed
     * back at it for ordinary rebuilds and for items added one by one.
     */
    public final RelativeLayout rootLayout;

    /**
     * Target of every add method. refreshLayout switches it to a new offscreen layout (index 2) or
     * to previewLayout (index 3), so views land wherever it last pointed.
     */
    public RelativeLayout currentLayout;

    /**
     * Working copy of the layout. Views get references to its beans and the remove callbacks
     * delete beans from its lists, so it always reflects what is on screen; saveKeyBoard uploads
     * it as is.
     */
    public KeyBoardModel.KeyBoardListBean keyBoard;

    /**
     * Baseline kept separate from keyBoard; resetToDefault clones it rather than using it directly
     * so later edits cannot alter it.
     */
    public KeyBoardModel.KeyBoardListBean defaultKeyBoard;

    /**
     * Reused for index 3 refreshes; its children are all removed before the new views are added.
     */
    public final RelativeLayout previewLayout;

    public final StreamStateListener controller;

    /**
     * Receives clearOverlayViews before rebuilds and showKeyBoard with a cloned layout after loads
     * and saves.
     */
    public final GamePlayOverlay persistence;

    public KeyBoardLayoutManager(Context context, StreamStateListener controller, RelativeLayout currentLayout, RelativeLayout previewLayout, GamePlayOverlay persistence) {
        this.context = context;
        this.controller = controller;
        this.currentLayout = currentLayout;
        this.rootLayout = currentLayout;
        this.previewLayout = previewLayout;
        this.persistence = persistence;
    }

    /**
     * Clears the overlay views first so the rebuild does not stack new views on old ones, then
     * replaces keyBoard with a fresh clone of the default and rebuilds it; index -1 takes
     * refreshLayout's fallback branch, so views go to rootLayout, and no preview is made because
     * the listener is null.
     */
    public void resetToDefault() {
        persistence.clearOverlayViews();
        refreshLayout(keyBoard = CloudUtils.INSTANCE.cloneObj(defaultKeyBoard), -1, null, null);
    }

    /**
     * Adds one item both on screen and to the working copy. currentLayout is reset to rootLayout
     * first, so an item added after a preview or offscreen refresh still goes to the live overlay.
     * The view is built before the bean is stored, and each list is created lazily on its first
     * item; a null bean or an unknown bean subclass changes nothing.
     */
    public void addKeyBoardItem(KeyBoardModel.KeyBoardBaseBean bean) {
        currentLayout = rootLayout;
        if (bean == null) return;
        // Same preference key and default as refreshLayout; with the default 20 every view gets
        // alpha (100 - 20) / 100 = 0.8.
        int currentAlpha = PreferenceUtils.getInt(context, "CURRENT_KEY_ALPHA", 20);
        // After clearKeyBoard the first added item starts a new empty layout rather than failing.
        if (keyBoard == null) {
            keyBoard = new KeyBoardModel.KeyBoardListBean();
        }

        if (bean instanceof KeyBoardModel.KeyBoardTextBean) {
            KeyBoardModel.KeyBoardTextBean textBean = (KeyBoardModel.KeyBoardTextBean) bean;
            addTextKey(textBean, currentAlpha);
            if (keyBoard.textKeyList == null) keyBoard.textKeyList = new ArrayList<>();
            keyBoard.textKeyList.add(textBean);
        } else if (bean instanceof KeyBoardModel.KeyBoardMouseBean) {
            KeyBoardModel.KeyBoardMouseBean mouseBean = (KeyBoardModel.KeyBoardMouseBean) bean;
            addMouseKey(mouseBean, currentAlpha);
            if (keyBoard.mouseKeyList == null) keyBoard.mouseKeyList = new ArrayList<>();
            keyBoard.mouseKeyList.add(mouseBean);
        } else if (bean instanceof KeyBoardModel.KeyBoardRockerBean) {
            KeyBoardModel.KeyBoardRockerBean rockerBean = (KeyBoardModel.KeyBoardRockerBean) bean;
            addRocker(rockerBean, currentAlpha);
            if (keyBoard.rockerKeyList == null) keyBoard.rockerKeyList = new ArrayList<>();
            keyBoard.rockerKeyList.add(rockerBean);
        } else if (bean instanceof KeyBoardModel.KeyBoardMoveAndMouseBean) {
            KeyBoardModel.KeyBoardMoveAndMouseBean moveAndMouseBean = (KeyBoardModel.KeyBoardMoveAndMouseBean) bean;
            addMoveAndMouse(moveAndMouseBean, currentAlpha);
            if (keyBoard.moveAndMouseKeyList == null) keyBoard.moveAndMouseKeyList = new ArrayList<>();
            keyBoard.moveAndMouseKeyList.add(moveAndMouseBean);
        } else if (bean instanceof KeyBoardModel.KeyBoardHalfScreenRockerBean) {
            KeyBoardModel.KeyBoardHalfScreenRockerBean halfScreenRockerBean = (KeyBoardModel.KeyBoardHalfScreenRockerBean) bean;
            addHalfScreenRocker(halfScreenRockerBean, currentAlpha);
            if (keyBoard.halfScreenRockerKeyList == null) keyBoard.halfScreenRockerKeyList = new ArrayList<>();
            keyBoard.halfScreenRockerKeyList.add(halfScreenRockerBean);
        }
    }

    /**
     * Adds a starter set of four items through addKeyBoardItem: a move-and-mouse pad with scan
     * code 100006 (which, per addMoveAndMouse, sends only mouse movement), left and right mouse
     * buttons (10000 and 10001, with the alternate artwork flag) and a scroll strip (10005, which
     * addMouseKey turns into a MouseScrollView). Coordinates are design values that
     * createLayoutParams scales to the screen.
     */
    public void addDefaultKeys() {
        KeyBoardModel.KeyBoardMoveAndMouseBean bean = new KeyBoardModel.KeyBoardMoveAndMouseBean();
        bean.typePress = 0;
        bean.x = 100;
        bean.y = 210;
        bean.width = 102;
        bean.height = 102;
        bean.command = "无事件";
        bean.scanCode = 100006;
        addKeyBoardItem(bean);

        KeyBoardModel.KeyBoardMouseBean left = new KeyBoardModel.KeyBoardMouseBean();
        left.typePress = 0;
        left.x = 500;
        left.y = 250;
        left.width = 78;
        left.height = 78;
        left.command = "左键";
        left.isNeedReplaceMouseClick = true;
        left.scanCode = 10000;
        addKeyBoardItem(left);

        KeyBoardModel.KeyBoardMouseBean right = new KeyBoardModel.KeyBoardMouseBean();
        right.typePress = 0;
        right.x = 580;
        right.y = 236;
        right.width = 54;
        right.height = 54;
        right.command = "右键";
        right.scanCode = 10001;
        right.isNeedReplaceMouseClick = true;
        addKeyBoardItem(right);

        KeyBoardModel.KeyBoardMouseBean scroll = new KeyBoardModel.KeyBoardMouseBean();
        scroll.typePress = 0;
        scroll.x = 620;
        scroll.y = 132;
        scroll.width = 15;
        scroll.height = 94;
        scroll.command = "上下滚";
        scroll.scanCode = 10005;
        addKeyBoardItem(scroll);
    }

    /**
     * Creates a joystick that covers half the screen width in pixels and the full layout height,
     * positioned by createLayoutParams from the bean's x and y. Its listener keeps the last
     * direction and send time per view, and uses the ordinal of the bean's directionType enum as
     * the direction scheme for sendDirectionKey.
     */
    public final void addHalfScreenRocker(KeyBoardModel.KeyBoardHalfScreenRockerBean bean, int currentAlpha) {
        if (bean == null) return;
        HalfScreenRockerView rockerView = new HalfScreenRockerView(context, null);
        rockerView.setHalfScreenRockerBean(bean);
        rockerView.setRemoveListener(() -> removeHalfScreenRocker(bean, rockerView));
        rockerView.loadBitmaps(R.mipmap.ic_half_screen_rocker_bg1, R.mipmap.ic_half_screen_rocker_bg_press);
        rockerView.setRockerBackground(R.mipmap.ic_half_screen_rocker);

        // Raw pixel width taken straight from the screen, unlike the other views whose bean sizes
        // go through dpToPx.
        int screenW = ScreenUtils.getScreenWidth() / 2;
        RelativeLayout.LayoutParams params = createLayoutParams(screenW, RelativeLayout.LayoutParams.MATCH_PARENT, bean);

        rockerView.setCallBackMode(HalfScreenRockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        rockerView.setOnShakeListener(new HalfScreenRockerView.RockerListener() {
            DirectionFlag lastDirection = DirectionFlag.DIRECTION_CENTER;
            long lastSendTime = 0L;

            @Override
            public void onStart() {
                Log.e("GamePlayActivity", "Direction:onStart");
            }

            @Override
            public void onDirectionChanged(DirectionFlag direction) {
                Log.e("GamePlayActivity", "Direction:" + direction);
                // A new direction is sent at once; an unchanged one is sent again only after more
                // than 100 ms, so a held stick repeats its press about ten times a second instead
                // of on every move event.
                if (lastDirection != direction) {
                    dispatchDirectionChange(controller, lastDirection, direction, bean.directionType.ordinal());
                    lastDirection = direction;
                    lastSendTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - lastSendTime > 100) {
                    dispatchDirectionChange(controller, lastDirection, direction, bean.directionType.ordinal());
                    lastSendTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onFinish() {
                Log.e("GamePlayActivity", "Direction:onFinish");
                // Moving to CENTER presses nothing and releases every cardinal part of the last
                // direction, so no key stays held after the finger lifts.
                dispatchDirectionChange(controller, lastDirection, DirectionFlag.DIRECTION_CENTER, bean.directionType.ordinal());
                lastDirection = DirectionFlag.DIRECTION_CENTER;
            }
        });

        // The stored preference is a transparency percentage: 20 gives alpha 0.8, 100 gives a
        // fully invisible view.
        float alpha = (100f - currentAlpha) / 100f;
        rockerView.setAlpha(alpha);
        // Inserted at index 1 (or at the end of a layout with fewer children) rather than appended
        // so the full half-screen area sits beneath keys added after it and does not swallow their
        // touches.
        currentLayout.addView(rockerView, Math.min(1, currentLayout.getChildCount()), params);
    }

    /**
     * Both steps are needed: dropping only the view would leave the bean to be rebuilt and saved,
     * dropping only the bean would leave a live view.
     */
    public final void removeHalfScreenRocker(KeyBoardModel.KeyBoardHalfScreenRockerBean bean, HalfScreenRockerView rockerView) {
        keyBoard.halfScreenRockerKeyList.remove(bean);
        HandleViewManager.removeFromParent(rockerView);
    }

    /**
     * Builds a key that sends every scan code in the bean's array through the controller. Size
     * comes from the bean's dp width and height; text size is a quarter of the width minus 2, so a
     * width of 60 gives 13 dp.
     */
    public final void addTextKey(KeyBoardModel.KeyBoardTextBean bean, int currentAlpha) {
        if (bean == null) return;
        GameKeyBoardTextView textView = new GameKeyBoardTextView(context);
        textView.setScanCodeArray(bean.scanCodeArray);
        textView.setControllerListener(controller);
        textView.setKeyBoard(bean);
        textView.setRemoveViewListener(() -> removeTextKey(bean, textView));

        // The bean list must be non-null here: its size is read below with no null check.
        int w = ScreenUtils.dpToPx(context, bean.width);
        int h = ScreenUtils.dpToPx(context, bean.height);
        float textSize = bean.width / 4f - 2f;
        int p = R.mipmap.select_keyboard_background;
        int n = R.mipmap.normal_keyboard_background;
        int d = R.drawable.selector_keyboard_background;
        // single direction keys get arrow artwork instead of a text label
        if (bean.scanCodeArray.size() == 1) {
            if (bean.scanCodeArray.get(0) == 80) {
                p = R.mipmap.config_keyboard_left_select;
                n = R.mipmap.config_keyboard_left_normal;
                d = R.drawable.selector_config_keyboard_left;
            } else if (bean.scanCodeArray.get(0) == 82) {
                p = R.mipmap.config_keyboard_up_select;
                n = R.mipmap.config_keyboard_up_normal;
                d = R.drawable.selector_config_keyboard_up;
            } else if (bean.scanCodeArray.get(0) == 79) {
                p = R.mipmap.config_keyboard_right_select;
                n = R.mipmap.config_keyboard_right_normal;
                d = R.drawable.selector_config_keyboard_right;
            } else if (bean.scanCodeArray.get(0) == 81) {
                p = R.mipmap.config_keyboard_down_select;
                n = R.mipmap.config_keyboard_down_normal;
                d = R.drawable.selector_config_keyboard_down;
            } else {
                textView.setText(bean.text);
                textView.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
        } else {
            textView.setText(bean.text);
            textView.setTextColor(context.getResources().getColor(R.color.c_ffffff));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        // Selected and normal images are handed to the view, and the matching selector drawable is
        // set as its background; arrow keys replace all three resources.
        textView.setBackgrounds(p, n);
        textView.setBackgroundResource(d);

        int padding = ScreenUtils.dpToPx(context, 10);
        textView.setPadding(padding, padding, padding, padding);
        // Limits the label width to four ems, with 10 dp padding on every side.
        textView.setMaxEms(4);
        float alpha = (100f - currentAlpha) / 100f;
        textView.setAlpha(alpha);

        RelativeLayout.LayoutParams params = createLayoutParams(w, h, bean);
        currentLayout.addView(textView, params);
    }

    /**
     * Removes the exact bean instance this view was built from, keeping the working list in step
     * with the screen.
     */
    public final void removeTextKey(KeyBoardModel.KeyBoardTextBean bean, GameKeyBoardTextView textView) {
        keyBoard.textKeyList.remove(bean);
        HandleViewManager.removeFromParent(textView);
    }

    /**
     * Scan code 10005 builds a scroll strip whose touches go to onScrollButton; every other code
     * builds a single-code key. Codes 10000 and 10001 pick between two artwork sets by
     * isNeedReplaceMouseClick, 10002 to 10004 get wheel artwork, and any other code keeps the
     * view's default background.
     */
    public final void addMouseKey(KeyBoardModel.KeyBoardMouseBean bean, int currentAlpha) {
        if (bean == null) return;
        if (bean.scanCode == 10005) {
            MouseScrollView scrollView = new MouseScrollView(context, null);
            int w = ScreenUtils.dpToPx(context, bean.width);
            int h = ScreenUtils.dpToPx(context, bean.height);
            scrollView.setKeyBoard(bean);
            // The scroll strip's callback passes the touch state and a direction; onScrollButton
            // turns that into a press or release of 10002 or 10003.
            scrollView.setListener((onTouch, direction) -> onScrollButton(onTouch, direction));
            scrollView.setRemoveListener(() -> removeMouseScroll(bean, scrollView));
            float alpha = (100f - currentAlpha) / 100f;
            scrollView.setAlpha(alpha);
            RelativeLayout.LayoutParams params = createLayoutParams(w, h, bean);
            currentLayout.addView(scrollView, params);
            return;
        }
        GameKeyBoardTextView textView = new GameKeyBoardTextView(context);
        // The single scan code is wrapped in a one-element list because the text key view takes a
        // list.
        List<Integer> buttons = new ArrayList<>();
        buttons.add(bean.scanCode);
        textView.setScanCodeArray(buttons);
        textView.setControllerListener(controller);
        textView.setKeyBoard(bean);
        textView.setRemoveViewListener(() -> removeMouseKey(bean, textView));

        int w = ScreenUtils.dpToPx(context, bean.width);
        int h = ScreenUtils.dpToPx(context, bean.height);

        if (bean.scanCode == 10000) {
            if (bean.isNeedReplaceMouseClick) {
                textView.setBackgrounds(R.mipmap.ic_mouse_left_action, R.mipmap.ic_mouse_left);
                textView.setBackgroundResource(R.drawable.selector_left_mouse_replace);
            } else {
                textView.setBackgrounds(R.mipmap.icon_select_left_mouse, R.mipmap.icon_normal_left_mouse);
                textView.setBackgroundResource(R.drawable.selector_left_mouse);
            }
        } else if (bean.scanCode == 10001) {
            if (bean.isNeedReplaceMouseClick) {
                textView.setBackgrounds(R.mipmap.ic_mouse_right_action, R.mipmap.ic_mouse_right);
                textView.setBackgroundResource(R.drawable.selector_right_mouse_replace);
            } else {
                textView.setBackgrounds(R.mipmap.icon_select_right_mouse, R.mipmap.icon_normal_right_mouse);
                textView.setBackgroundResource(R.drawable.selector_right_mouse);
            }
        } else if (bean.scanCode == 10002) {
            textView.setBackgrounds(R.mipmap.icon_selector_config_wheel_up, R.mipmap.icon_config_wheel_up);
            textView.setBackgroundResource(R.drawable.selector_up_wheel);
        } else if (bean.scanCode == 10003) {
            textView.setBackgrounds(R.mipmap.icon_selector_config_wheel_down, R.mipmap.icon_config_wheel_down);
            textView.setBackgroundResource(R.drawable.selector_down_wheel);
        } else if (bean.scanCode == 10004) {
            textView.setBackgrounds(R.mipmap.icon_selector_config_wheel_middle, R.mipmap.icon_config_wheel_middle);
            textView.setBackgroundResource(R.drawable.selector_click_wheel);
        }
        float alpha = (100f - currentAlpha) / 100f;
        textView.setAlpha(alpha);
        RelativeLayout.LayoutParams params = createLayoutParams(w, h, bean);
        currentLayout.addView(textView, params);
    }

    /**
     * Serves both plain mouse keys; the scroll strip uses removeMouseScroll, which removes from
     * the same list.
     */
    public final void removeMouseKey(KeyBoardModel.KeyBoardMouseBean bean, GameKeyBoardTextView textView) {
        keyBoard.mouseKeyList.remove(bean);
        HandleViewManager.removeFromParent(textView);
    }

    /**
     * Builds a pad that moves the mouse and can also drive a key. Its knob radius is a sixth of
     * the pixel width with integer division, so a 306 px view gets 51 and a 100 px view gets 16.
     */
    public final void addMoveAndMouse(KeyBoardModel.KeyBoardMoveAndMouseBean bean, int currentAlpha) {
        if (bean == null) return;
        MouseMoveView moveAndMouseView = new MouseMoveView(context, null);
        moveAndMouseView.setMoveAndMouseBean(bean);
        moveAndMouseView.setRemoveListener(() -> removeMoveAndMouse(bean, moveAndMouseView));
        moveAndMouseView.setBackgrounds(R.mipmap.rocker_direction_background, R.mipmap.rocker_direction_background_press);
        moveAndMouseView.setIconResources(R.mipmap.ic_move_and_mouse, R.mipmap.ic_move_and_mouse_press);
        int w = ScreenUtils.dpToPx(context, bean.width);
        int h = ScreenUtils.dpToPx(context, bean.height);
        moveAndMouseView.setRockerRadius(w / 3 / 2);
        RelativeLayout.LayoutParams params = createLayoutParams(w, h, bean);
        moveAndMouseView.setOnMouseTouchEventListener(new MouseMoveView.MouseTouchListener() {
            @Override
            public void onMoveWithKey(int rx, int ry) {
                // Scan code 100006 means no key event: only the mouse movement is sent. Otherwise
                // a key that is not meant to stay pressed is tapped with a press and release,
                // while a held key only gets its press here.
                if (bean.scanCode != 100006) {
                    controller.onModeChanged(true, bean.scanCode);
                    if (!bean.isPress) {
                        controller.onModeChanged(false, bean.scanCode);
                    }
                }
                // Movement is sent after any key event, so the key state reaches the controller
                // before the pointer moves.
                controller.onSizeChanged(rx, ry);
            }

            @Override
            public void onTouchRelease() {
                if (bean.scanCode != 100006) {
                    // A key marked as pressed gets its release only when the touch ends.
                    if (bean.isPress) {
                        controller.onModeChanged(false, bean.scanCode);
                    }
                }
            }

            @Override
            public void onMouseMoved(int rx, int ry) {
                controller.onSizeChanged(rx, ry);
            }
        });
        float alpha = (100f - currentAlpha) / 100f;
        moveAndMouseView.setAlpha(alpha);
        currentLayout.addView(moveAndMouseView, params);
    }

    /**
     * Keeps moveAndMouseKeyList and the overlay in step when the user deletes the pad.
     */
    public final void removeMoveAndMouse(KeyBoardModel.KeyBoardMoveAndMouseBean bean, MouseMoveView moveAndMouseView) {
        keyBoard.moveAndMouseKeyList.remove(bean);
        HandleViewManager.removeFromParent(moveAndMouseView);
    }

    /**
     * Builds an eight-way joystick. directionType 0 and 1 each get their own area background; any
     * other type keeps the view's default. The same int is given to createRockerListener, which
     * sendDirectionKey uses to pick scan codes.
     */
    public final void addRocker(KeyBoardModel.KeyBoardRockerBean bean, int currentAlpha) {
        if (bean == null) return;
        RockerView rockerView = new RockerView(context, null);
        rockerView.setRockerBean(bean);
        rockerView.setRemoveListener(() -> removeRocker(bean, rockerView));
        if (bean.directionType == 0) {
            rockerView.setAreaBackground(R.mipmap.rocker_background);
            rockerView.setRockerBackground(R.mipmap.rocker_move_background);
        } else if (bean.directionType == 1) {
            rockerView.setAreaBackground(R.mipmap.rocker_direction_background);
            rockerView.setRockerBackground(R.mipmap.rocker_move_background);
        }
        int w = ScreenUtils.dpToPx(context, bean.width);
        int h = ScreenUtils.dpToPx(context, bean.height);
        // Knob radius is a sixth of the pixel width, computed with integer division as in
        // addMoveAndMouse.
        rockerView.setRockerRadius(w / 3 / 2);
        RelativeLayout.LayoutParams params = createLayoutParams(w, h, bean);
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        rockerView.setDirectionListener(DirectionMode.DIRECTION_8, createRockerListener(controller, bean.directionType));
        float alpha = (100f - currentAlpha) / 100f;
        rockerView.setAlpha(alpha);
        currentLayout.addView(rockerView, params);
    }

    public final void removeRocker(KeyBoardModel.KeyBoardRockerBean bean, RockerView rockerView) {
        keyBoard.rockerKeyList.remove(bean);
        HandleViewManager.removeFromParent(rockerView);
    }

    /**
     * Up sends scan code 10002 and down sends 10003, with onTouch as the press state, so touching
     * presses the code and releasing releases it; any other direction sends nothing.
     */
    public final void onScrollButton(boolean onTouch, MouseScrollView.ScrollDirection direction) {
        if (direction == MouseScrollView.ScrollDirection.UP) {
            controller.onModeChanged(onTouch, 10002);
        } else if (direction == MouseScrollView.ScrollDirection.DOWN) {
            controller.onModeChanged(onTouch, 10003);
        }
    }

    /**
     * The scroll strip's bean lives in mouseKeyList with the mouse buttons, so it is removed from
     * there.
     */
    public final void removeMouseScroll(KeyBoardModel.KeyBoardMouseBean bean, MouseScrollView scrollView) {
        keyBoard.mouseKeyList.remove(bean);
        HandleViewManager.removeFromParent(scrollView);
    }

    // Presses the keys of the new direction, then releases the parts of the previous direction it no longer contains.
    public final void dispatchDirectionChange(StreamStateListener controller, DirectionFlag lastDirection, DirectionFlag direction, int directionType) {
        sendDirectionKey(controller, direction, directionType, true);
        for (int i = 0; i < directions.length; i++) {
            int hex = directions[i].hex;
            if ((lastDirection.hex & hex) == hex && (direction.hex & hex) == 0) {
                sendDirectionKey(controller, directions[i], directionType, false);
            }
        }
    }

    /**
     * Only the four cardinals are checked for release; diagonals are released through their
     * cardinal parts.
     */
    public DirectionFlag[] directions = {
            DirectionFlag.DIRECTION_LEFT,
            DirectionFlag.DIRECTION_RIGHT,
            DirectionFlag.DIRECTION_UP,
            DirectionFlag.DIRECTION_DOWN,
    };

    /**
     * Each cardinal maps to one scan code per scheme: type 0, type 1, or the DIRECTION_2468
     * ordinal, checked in that order. A diagonal sends the vertical code and then the horizontal
     * one with the same press state. CENTER, any other direction and any other scheme send
     * nothing.
     */
    public final void sendDirectionKey(StreamStateListener controller, DirectionFlag direction, int directionType, boolean pressedState) {
        switch (direction) {
            case DIRECTION_LEFT: {
                if (directionType == 0) {
                    controller.onModeChanged(pressedState, 4);
                } else if (directionType == 1) {
                    controller.onModeChanged(pressedState, 80);
                } else if (directionType == DirectionScheme.DIRECTION_2468.ordinal()) {
                    controller.onModeChanged(pressedState, 92);
                }
                break;
            }
            case DIRECTION_RIGHT: {
                if (directionType == 0) {
                    controller.onModeChanged(pressedState, 7);
                } else if (directionType == 1) {
                    controller.onModeChanged(pressedState, 79);
                } else if (directionType == DirectionScheme.DIRECTION_2468.ordinal()) {
                    controller.onModeChanged(pressedState, 94);
                }
                break;
            }
            case DIRECTION_UP: {
                if (directionType == 0) {
                    controller.onModeChanged(pressedState, 26);
                } else if (directionType == 1) {
                    controller.onModeChanged(pressedState, 82);
                } else if (directionType == DirectionScheme.DIRECTION_2468.ordinal()) {
                    controller.onModeChanged(pressedState, 96);
                }
                break;
            }
            case DIRECTION_DOWN: {
                if (directionType == 0) {
                    controller.onModeChanged(pressedState, 22);
                } else if (directionType == 1) {
                    controller.onModeChanged(pressedState, 81);
                } else if (directionType == DirectionScheme.DIRECTION_2468.ordinal()) {
                    controller.onModeChanged(pressedState, 90);
                }
                break;
            }
            case DIRECTION_UP_LEFT: {
                if (directionType == 0) {
                    controller.onModeChanged(pressedState, 26);
                    controller.onModeChanged(pressedState, 4);
                } else if (directionType == 1) {
                    controller.onModeChanged(pressedState, 82);
                    controller.onModeChanged(pressedState, 80);
                } else if (directionType == DirectionScheme.DIRECTION_2468.ordinal()) {
                    controller.onModeChanged(pressedState, 96);
                    controller.onModeChanged(pressedState, 92);
                }
                break;
            }
            case DIRECTION_UP_RIGHT: {
                if (directionType == 0) {
                    controller.onModeChanged(pressedState, 26);
                    controller.onModeChanged(pressedState, 7);
                } else if (directionType == 1) {
                    controller.onModeChanged(pressedState, 82);
                    controller.onModeChanged(pressedState, 79);
                } else if (directionType == DirectionScheme.DIRECTION_2468.ordinal()) {
                    controller.onModeChanged(pressedState, 96);
                    controller.onModeChanged(pressedState, 94);
                }
                break;
            }
            case DIRECTION_DOWN_LEFT: {
                if (directionType == 0) {
                    controller.onModeChanged(pressedState, 22);
                    controller.onModeChanged(pressedState, 4);
                } else if (directionType == 1) {
                    controller.onModeChanged(pressedState, 81);
                    controller.onModeChanged(pressedState, 80);
                } else if (directionType == DirectionScheme.DIRECTION_2468.ordinal()) {
                    controller.onModeChanged(pressedState, 90);
                    controller.onModeChanged(pressedState, 92);
                }
                break;
            }
            case DIRECTION_DOWN_RIGHT: {
                if (directionType == 0) {
                    controller.onModeChanged(pressedState, 22);
                    controller.onModeChanged(pressedState, 7);
                } else if (directionType == 1) {
                    controller.onModeChanged(pressedState, 81);
                    controller.onModeChanged(pressedState, 79);
                } else if (directionType == DirectionScheme.DIRECTION_2468.ordinal()) {
                    controller.onModeChanged(pressedState, 90);
                    controller.onModeChanged(pressedState, 94);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Creates the same throttled direction logic as the half-screen joystick for a regular
     * joystick. The direction type is captured from the caller, and every call goes to the
     * instance's controller field rather than to the controller parameter.
     */
    public final RockerView.DirectionListener createRockerListener(StreamStateListener controller, int directionType) {
        return new RockerView.DirectionListener() {
            DirectionFlag lastDirection = DirectionFlag.DIRECTION_CENTER;
            long lastSendTime = 0L;

            @Override
            public void onStart() {
                Log.e("GamePlayActivity", "Direction:onStart");
            }

            @Override
            public void onDirectionChanged(DirectionFlag direction) {
                Log.e("GamePlayActivity", "Direction:" + direction);
                // The first change after CENTER presses the new keys at once; an unchanged
                // direction is re-sent only after more than 100 ms since the last send.
                if (lastDirection != direction) {
                    dispatchDirectionChange(KeyBoardLayoutManager.this.controller, lastDirection, direction, directionType);
                    lastDirection = direction;
                    lastSendTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - lastSendTime > 100) {
                    dispatchDirectionChange(KeyBoardLayoutManager.this.controller, lastDirection, direction, directionType);
                    lastSendTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onFinish() {
                Log.e("GamePlayActivity", "Direction:onFinish");
                // On release the held keys are cleared and the state returns to CENTER, so the
                // next touch begins from no keys pressed.
                dispatchDirectionChange(KeyBoardLayoutManager.this.controller, lastDirection, DirectionFlag.DIRECTION_CENTER, directionType);
                lastDirection = DirectionFlag.DIRECTION_CENTER;
            }
        };
    }

    /**
     * Scales the bean's design position by the screen ratios, stores the result in showX and
     * showY, then converts it to pixel margins. With x = 500 and a width ratio of 1.5, showX
     * becomes 750 and the left margin is 750 dp in pixels. The bean is changed as a side effect,
     * so showX and showY follow the last layout built.
     */
    public final RelativeLayout.LayoutParams createLayoutParams(int w, int h, KeyBoardModel.KeyBoardBaseBean bean) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        bean.showX = (int) (bean.x * ScreenUtils.getWidthRatio(context));
        bean.showY = (int) (bean.y * ScreenUtils.getHeightRatio(context));
        params.leftMargin = ScreenUtils.dpToPx(context, bean.showX);
        params.topMargin = ScreenUtils.dpToPx(context, bean.showY);
        return params;
    }

    /**
     * Makes two separate clones of the given layout, so the caller's object, the working copy and
     * the default never share beans.
     */
    public void loadKeyBoard(KeyBoardModel.KeyBoardListBean keyBoard) {
        this.keyBoard = CloudUtils.INSTANCE.cloneObj(keyBoard);
        this.defaultKeyBoard = CloudUtils.INSTANCE.cloneObj(keyBoard);
        // The layout is built from the working copy, so views hold references to its beans.
        refreshLayout(this.keyBoard, -1, null, null);
    }

    /**
     * Returns at once on a null layout. Index 2 builds a new screen-sized offscreen layout with
     * one empty view as its first child; index 3 empties and reuses previewLayout; any other value
     * targets rootLayout without clearing it. Then it adds views for every list in a fixed order
     * (text, mouse, rocker, move-and-mouse, half-screen), calls the controller's onDisconnected,
     * and makes a preview only when a listener is given.
     */
    public final void refreshLayout(KeyBoardModel.KeyBoardListBean keyBoard, int selectIndex, MyControllerBean bean, ControllerImageListener listener) {
        if (keyBoard == null) {
            return;
        }
        if (selectIndex == 2) {
            currentLayout = new RelativeLayout(context);
            currentLayout.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
            View v = new View(context);
            // The empty first child gives index 1 to half-screen rockers and keeps views added in
            // this layout at indexes after it.
            currentLayout.addView(v);
        } else if (selectIndex == 3) {
            currentLayout = previewLayout;
            currentLayout.removeAllViews();
        } else {
            currentLayout = rootLayout;
        }
        // Read from the application context rather than the activity; the key and default match
        // addKeyBoardItem.
        int currentAlpha = PreferenceUtils.getInt(CloudGameApplication.getInstance(), "CURRENT_KEY_ALPHA", 20);
        List<KeyBoardModel.KeyBoardTextBean> textBeans = keyBoard.textKeyList;
        if (textBeans != null) {
            for (int i = 0; i < textBeans.size(); i++) {
                addTextKey(textBeans.get(i), currentAlpha);
            }
        }
        List<KeyBoardModel.KeyBoardMouseBean> mouseBeans = keyBoard.mouseKeyList;
        if (mouseBeans != null) {
            for (int i = 0; i < mouseBeans.size(); i++) {
                addMouseKey(mouseBeans.get(i), currentAlpha);
            }
        }

        List<KeyBoardModel.KeyBoardRockerBean> rockerBeans = keyBoard.rockerKeyList;
        if (rockerBeans != null) {
            for (int i = 0; i < rockerBeans.size(); i++) {
                addRocker(rockerBeans.get(i), currentAlpha);
            }
        }

        List<KeyBoardModel.KeyBoardMoveAndMouseBean> moveAndMouseBeans = keyBoard.moveAndMouseKeyList;
        if (moveAndMouseBeans != null) {
            for (int i = 0; i < moveAndMouseBeans.size(); i++) {
                addMoveAndMouse(moveAndMouseBeans.get(i), currentAlpha);
            }
        }

        List<KeyBoardModel.KeyBoardHalfScreenRockerBean> halfScreenRockerKeyList = keyBoard.halfScreenRockerKeyList;
        if (halfScreenRockerKeyList != null) {
            for (int i = 0; i < halfScreenRockerKeyList.size(); i++) {
                KeyBoardModel.KeyBoardHalfScreenRockerBean halfScreenRockerBean = halfScreenRockerKeyList.get(i);
                // In an offscreen layout a half-screen rocker is drawn as a small fixed icon at
                // its stored area instead of a half-screen interactive view.
                if (selectIndex == 2) {
                    addHalfScreenRockerPlaceholder(halfScreenRockerBean, currentAlpha);
                } else {
                    addHalfScreenRocker(halfScreenRockerBean, currentAlpha);
                }
            }
        }
        if (controller != null) {
            controller.onDisconnected();
        }
        if (listener != null) generatePreview(bean, listener);
    }

    /**
     * Places a 102 dp square image at the bean's areaLeft and areaTop margins, using the same
     * artwork as the live half-screen rocker, for use in thumbnails.
     */
    public final void addHalfScreenRockerPlaceholder(KeyBoardModel.KeyBoardHalfScreenRockerBean halfScreenRockerBean, int currentAlpha) {
        if (halfScreenRockerBean == null) return;
        int w = ScreenUtils.dpToPx(context, 102);
        int h = ScreenUtils.dpToPx(context, 102);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.setMargins(ScreenUtils.dpToPx(context, halfScreenRockerBean.areaLeft),
                ScreenUtils.dpToPx(context, halfScreenRockerBean.areaTop), 0, 0);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_half_screen_rocker);
        imageView.setBackgroundResource(R.mipmap.ic_half_screen_rocker_bg1);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        float alpha = (100f - currentAlpha) / 100f;
        imageView.setAlpha(alpha);
        currentLayout.addView(imageView, params);
    }

    /**
     * Measures the view with UNSPECIFIED specs so it takes its preferred size, lays it out at the
     * origin at that size, and draws it into a new ARGB_8888 bitmap. Any exception is logged and
     * null is returned.
     */
    public final Bitmap captureViewBitmap(View view) {
        Bitmap bitmap = null;
        try {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            view.layout(0, 0, measuredWidth, measuredHeight);
            bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
        return bitmap;
    }

    /**
     * After this refreshLayout does nothing until a layout is set, and addKeyBoardItem starts a
     * new empty one.
     */
    public void clearKeyBoard() {
        this.keyBoard = null;
    }

    /**
     * Sends the file id and name to the server and shows a short success or failure toast; nothing
     * else depends on the result.
     */
    public final void uploadFile(int id, String name) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.fileId = id;
        fileInfo.name = name;
        HttpManager.getInstance().getApiService().uploadFile(fileInfo)
                .enqueue(new ModelCallback() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        Toast.makeText(context, "上传成功，请等审核通过。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ApiError error) {
                        Toast.makeText(context, "上传失败，请修改后重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads a layout from the server. For any status but 2 the response becomes the default and a
     * clone becomes the working copy; status 0 also hands a clone to the overlay. Status 2 leaves
     * both copies alone and builds the response into an offscreen layout for a thumbnail. The
     * rebuild index is the status itself, so status 3 fills previewLayout. Empty data or a missing
     * layout ends the handler silently, and errors are ignored.
     */
    public void loadKeyBoardFromServer(MyControllerBean bean, int id, int selectStatus, ControllerImageListener listener) {
        HttpManager.getInstance()
                .getApiService()
                .loadKeyboard(bean.controllerID, id, bean.file_uid)
                .enqueue(new ModelCallback() {
                    public void handleLoadResponse(KeyBoardModel response) {
                        KeyBoardModel.KeyBoardBean data = response.data;
                        if (data == null) return;
                        KeyBoardModel.KeyBoardListBean keyBoard = data.keyBoardListBean;
                        if (keyBoard == null) return;
                        // Except for status 2, the server copy becomes the default, and the working
                        // keyboard is a separate clone so edits do not change it.
                        if (selectStatus != 2) {
                            defaultKeyBoard = keyBoard;
                            KeyBoardLayoutManager.this.keyBoard = CloudUtils.INSTANCE.cloneObj(defaultKeyBoard);
                        }
                        if (selectStatus == 0) {
                            persistence.showKeyBoard(CloudUtils.INSTANCE.cloneObj(defaultKeyBoard), bean.controllerID);
                        }
                        if (selectStatus != 2) {
                            // Old overlay views are cleared before the rebuild except for status
                            // 2, whose views go to a new offscreen layout.
                            persistence.clearOverlayViews();
                        }
                        refreshLayout(selectStatus == 2 ? keyBoard : KeyBoardLayoutManager.this.keyBoard, selectStatus, bean, listener);
                        // Only when the context is a BaseGamePlayActivity is it told to refresh
                        // the keyboard layout and restore keyboard visibility.
                        if (context instanceof BaseGamePlayActivity) {
                            ((BaseGamePlayActivity) context).refreshKeyboardLayout();
                            ((BaseGamePlayActivity) context).restoreKeyboardVisibility();
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                    }

                    @Override
                    public void onSuccess(BaseModel model) {
                        handleLoadResponse((KeyBoardModel) model);
                    }
                });
    }

    /**
     * Saves the working copy under the given name and controller id. On a response with data it
     * shows a toast, hands the overlay a clone tagged with the returned id, and makes a clone of
     * the working copy the new default. With a callback it calls onDone; without one it also
     * uploads the file under the returned id. Half-screen rockers are redrawn after success or
     * failure.
     */
    public void saveKeyBoard(String newName, int controllerID, GamePlayOverlay.OverlayCallback callback) {
        KeyboardSettingBean bean = new KeyboardSettingBean();
        bean.keyBoardID = controllerID;
        bean.name = newName;
        bean.listBean = this.keyBoard;
        HttpManager.getInstance()
                .getApiService()
                .saveKeyboard(bean)
                .enqueue(new ModelCallback() {
                    public void handleSaveResponse(PostPCControllerResponse saveResponse) {
                        // A null response or missing data ends here with no toast and no redraw of
                        // the half-screen rockers.
                        if (saveResponse == null || saveResponse.data == null) return;
                        Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
                        if (callback != null) {
                            callback.onDone();
                            persistence.showKeyBoard(CloudUtils.INSTANCE.cloneObj(keyBoard), saveResponse.data.controllerID);
                            defaultKeyBoard = CloudUtils.INSTANCE.cloneObj(keyBoard);
                        } else {
                            persistence.showKeyBoard(CloudUtils.INSTANCE.cloneObj(keyBoard), saveResponse.data.controllerID);
                            uploadFile(saveResponse.data.controllerID, newName);
                            defaultKeyBoard = CloudUtils.INSTANCE.cloneObj(keyBoard);
                        }
                        invalidateHalfScreenRockers();
                    }

                    @Override
                    public void onError(ApiError error) {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
                        invalidateHalfScreenRockers();
                    }

                    @Override
                    public void onSuccess(BaseModel model) {
                        PostPCControllerResponse saveResponse = (PostPCControllerResponse) model;
                        handleSaveResponse(saveResponse);
                    }
                });
    }

    /**
     * Redraws every HalfScreenRockerView that is a direct child of currentLayout; other views and
     * nested children are left alone.
     */
    public final void invalidateHalfScreenRockers() {
        if (currentLayout != null && currentLayout.getChildCount() > 0) {
            for (int i = 0; i < currentLayout.getChildCount(); i++) {
                View view = currentLayout.getChildAt(i);
                if (view instanceof HalfScreenRockerView) {
                    view.invalidate();
                }
            }
        }
    }

    /**
     * Draws currentLayout into a bitmap, scales it to 120 by 55 dp with filtering, frees the
     * full-size bitmap, and passes the thumbnail with the controller bean to the listener. Any
     * exception is logged and no callback is made.
     */
    public final void generatePreview(MyControllerBean bean, ControllerImageListener listener) {
        try {
            Bitmap bitmap = captureViewBitmap(currentLayout);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, ScreenUtils.dpToPx(context, 120), ScreenUtils.dpToPx(context, 55), true);
            bitmap.recycle();
            if (scaled == null) {
                return;
            }
            if (listener != null)
                listener.onControllerBitmap(bean, scaled);
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
