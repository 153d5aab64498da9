/*
 * Turns a gamepad layout (keys, direction pads, analog sticks, left half-screen sticks and their
 * lock buttons) into views inside a RelativeLayout, and talks to the server to fetch, save and
 * describe such layouts. Layouts come from applyController, buildDefaultHandle or showHandle and
 * go through applyHandle, which picks the target container and then calls the add* methods;
 * addHandle appends single controls to the same data. Each view's remove or lock listener changes
 * the bean lists it was built from, so handleBean always mirrors what is on screen. The
 * queryHandle method posts that data, while clonedHandle keeps a separate copy for getHandleList.
 * The container field must be set, by applyHandle or addHandle, before any add* call, because
 * every add* method adds to it.
 */
package com.calnelor.cloudgame.gameplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import calratra.ControllerImageListener;
import calratra.FileInfo;

import com.calnelor.cloudgame.CloudUtils;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.HandpadControllerBean;
import com.calnelor.cloudgame.http.model.PostPCControllerResponse;
import com.calnelor.cloudgame.widget.ControllerGameHandleTextView;
import com.calnelor.cloudgame.widget.handlerocker.AnalogStick;
import com.calnelor.cloudgame.widget.handlerocker.HalfScreenRockerHandleView;
import com.calnelor.cloudgame.widget.handlerocker.LeftAnalogStick;
import com.calnelor.cloudgame.widget.handlerocker.RightAnalogStick;
import com.calnelor.cloudgame.widget.handlerocker.RockerEventListener;
import com.calnelor.cloudgame.widget.handlerocker.TextBindHandleView;

import app.config.input.DirectionHandleView;
import app.config.input.GameStreamListener;

import app.network.ApiError;
import app.network.HttpManager;
import app.network.ModelCallback;

import app.platform.HoldTimer;
import util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HandleViewManager {
    public final Context context;
    public final GameStreamListener listener;
    public final RockerEventListener rockerListener;
    /**
     * Target layout for every view the add* methods create; applyHandle points it at a temporary
     * layout, the overlay or the base layout, and addHandle always resets it to the base layout.
     */
    public RelativeLayout container;
    public final RelativeLayout baseContainer;
    public final RelativeLayout overlayContainer;
    public final GamePlayOverlay overlay;
    /**
     * Live layout data: views remove their beans from these lists and lock changes write
     * lockKeyBean into them, so queryHandle posts the edited state. It stays null until
     * applyHandle succeeds or addHandle creates it.
     */
    public HandleModel.HandleBean handleBean;
    /**
     * Deep copy taken in applyHandle before any view exists, and again after a successful save, so
     * later edits to handleBean do not reach what getHandleList returns.
     */
    public HandleModel.HandleBean clonedHandle;

    // 默认手柄的按键名称
    public final String[] handleNames = {"LT", "LB", "RT", "RB", "LS", "RS", "Pause", "Start", "A", "B", "X", "Y", "rocker_l", "rocker_r", "Direction"};

    public HandleViewManager(Context context, GameStreamListener listener, RockerEventListener rockerListener, RelativeLayout baseContainer, RelativeLayout overlayContainer, GamePlayOverlay overlay) {
        this.context = context;
        this.listener = listener;
        this.rockerListener = rockerListener;
        this.container = baseContainer;
        this.baseContainer = baseContainer;
        this.overlayContainer = overlayContainer;
        this.overlay = overlay;
    }

    /**
     * Only drops the live data, so the next addHandle starts a fresh layout; clonedHandle and
     * views already on screen stay as they are.
     */
    public void resetHandles() {
        handleBean = null;
    }

    /**
     * runMoel picks the target: 2 with a controller bean and an image listener builds an
     * off-screen layout the size of the screen and snapshots it, 3 clears and uses the overlay
     * layout, and any other value uses the base layout. For example, showHandle passes -1, so
     * views are added to the base layout without clearing it and nothing is captured.
     */
    public void applyHandle(int gameId, HandleModel.HandleBean handleBean, int runMoel, MyControllerBean controllerBean, ControllerImageListener imageListener) {
        boolean needCapture = controllerBean != null && imageListener != null && runMoel == 2;
        if (needCapture) {
            // 先准备好临时容器再截图
            this.container = new RelativeLayout(context);
            this.container.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
            View view = new View(context);
            this.container.addView(view);
        } else if (runMoel == 3) {
            this.container = overlayContainer;
            this.container.removeAllViews();
        } else {
            this.container = baseContainer;
        }
        // The clone is taken before the null check below and before handleBean.gameId is set, so
        // the copy receives its gameId separately on the next line.
        clonedHandle = CloudUtils.INSTANCE.cloneObj(handleBean);
        this.clonedHandle.gameId = gameId;
        if (handleBean == null || handleBean.handleListBean == null) {
            return;
        }
        List<HandleModel.KeyBean> keyBeanList = handleBean.handleListBean.keyList;
        List<HandleModel.DirectionBean> directionBeanList = handleBean.handleListBean.directionList;
        List<HandleModel.RockerBean> rockerBeanList = handleBean.handleListBean.rockerList;
        List<HandleModel.HalfScreenRockerBean> halfScreenRockerBeanList = handleBean.handleListBean.halfScreenRockerList;
        // Groups are added in this order, rockers, direction pads, keys, then half-screen rockers,
        // so views added later draw over earlier ones where they overlap. Each group receives its
        // own list so that removal listeners can delete from it.
        if (rockerBeanList != null && rockerBeanList.size() > 0) {
            for (HandleModel.RockerBean rockerBean : rockerBeanList) {
                addRocker(rockerBean, rockerBeanList);
            }
        }
        if (directionBeanList != null && directionBeanList.size() > 0) {
            for (HandleModel.DirectionBean directionBean : directionBeanList) {
                addDirection(directionBean, directionBeanList);
            }
        }
        if (keyBeanList != null && keyBeanList.size() > 0) {
            for (HandleModel.KeyBean keyBean : keyBeanList) {
                addKey(keyBean, keyBeanList);
            }
        }
        if (halfScreenRockerBeanList != null && halfScreenRockerBeanList.size() > 0) {
            for (HandleModel.HalfScreenRockerBean halfScreenRockerBean : halfScreenRockerBeanList) {
                // A snapshot only needs a static picture, so capture mode draws a fixed image in
                // place of an interactive half-screen rocker. Otherwise the rocker goes to child
                // index 0 in the overlay and index 1 elsewhere, not to the end.
                if (needCapture) {
                    addRockerPlaceholder(halfScreenRockerBean);
                } else {
                    addHalfScreenRocker(halfScreenRockerBean, halfScreenRockerBeanList, runMoel == 3 ? 0 : 1);
                }
            }
        }
        // Assigned only after every view exists, so a null layout returns above and leaves the
        // previous handleBean in place.
        handleBean.gameId = gameId;
        this.handleBean = handleBean;
        // onStarted fires after all controls have been added, but before the snapshot is taken and
        // handed to the image listener.
        if (listener != null) {
            listener.onStarted();
        }
        if (needCapture) {
            captureContainer(controllerBean, imageListener);
        }
    }

    /**
     * Re-applies a bean with its own gameId and runMoel -1, so controls are added to the base
     * layout with no clearing and no capture.
     */
    public void showHandle(HandleModel.HandleBean handleBean) {
        applyHandle(handleBean.gameId, handleBean, -1, null, null);
    }

    /**
     * 添加摇杆，根据不同的摇杆创建不同的摇杆view
     */
    public void addRocker(final HandleModel.RockerBean rockerBean, final List<HandleModel.RockerBean> rockerBeans) {
        // A rocker with no property names gets no view. The first name, "rocker_l" or "rocker_r",
        // picks the left or right stick class.
        if (rockerBean.propertyArray == null || rockerBean.propertyArray.length <= 0) {
            return;
        }
        AnalogStick analogStick = null;
        switch (rockerBean.propertyArray[0]) {
            case "rocker_l":
                analogStick = new LeftAnalogStick(rockerListener, listener, context);
                break;
            case "rocker_r":
                analogStick = new RightAnalogStick(rockerListener, listener, context);
                break;
        }
        analogStick.setBackgroundResource(R.mipmap.icon_handle_direction);
        analogStick.setHandleRocker(rockerBean);
        final AnalogStick finalAnalogStick = analogStick;
        // Removal deletes the bean from rockerBeans (the list the loop or addHandle passed in) and
        // removes the stick and its lock view from their parents.
        finalAnalogStick.setRemoveViewListener(() -> {
            removeRocker(rockerBeans, rockerBean, finalAnalogStick);
        });
        RelativeLayout.LayoutParams layoutParams = createLayoutParams(rockerBean.width, rockerBean.height, rockerBean);
        container.addView(analogStick, layoutParams);
        // A rocker saved as locked gets its lock button rebuilt right away from the stored
        // lockKeyBean. Because it is added after the stick, it draws on top of it.
        if (rockerBean.isLock) {
            analogStick.setTextBindHandleView(addLockView(rockerBean.lockKeyBean));
        }
        analogStick.setLockChangeListener((TextBindHandleView rockerView, boolean isChecked) -> {
            onRockerLockChanged(rockerBean, finalAnalogStick, rockerView, isChecked);
        });
    }

    /**
     * Checked creates a lock button one third of the rocker's width and binds it to the stick;
     * unchecked removes the bound view and clears lockKeyBean, so a later save drops the lock. The
     * offsets are divided by the screen ratios because createLayoutParams multiplies x and y by
     * them again. For example, with width 112, height 112, x 33 and a width ratio of 1.5, x
     * becomes 112/1.5 = 74 plus 33 = 107, shown at 107*1.5 = 160 against the rocker's 49. The lock
     * therefore sits about one rocker width to the right, with its top two thirds (74) of the
     * rocker height down.
     */
    public final void onRockerLockChanged(HandleModel.RockerBean rockerBean, AnalogStick finalAnalogStick, TextBindHandleView rockerView, boolean isChecked) {
        if (isChecked) {
            TextBindHandleView textBindHandleView
                    = addLockView(createLockKey(rockerBean, rockerBean.width / 3, (int) (rockerBean.width / ScreenUtils.getWidthRatio((Activity) context)) + rockerBean.x, (int) ((rockerBean.height * 2 / 3) / ScreenUtils.getHeightRatio((Activity) context)) + rockerBean.y));
            finalAnalogStick.setTextBindHandleView(textBindHandleView);
        } else {
            removeFromParent(rockerView);
            finalAnalogStick.setTextBindHandleView(null);
            rockerBean.lockKeyBean = null;
        }
    }

    /**
     * Same toggle as for analog sticks, but the place comes from the half-screen view's default
     * lock position, in pixels. It is converted to dp and divided by the screen ratios, so after
     * createLayoutParams scales it back it lands at that default left. The top is moved up by one
     * lock height, which is a third of areaWidth.
     */
    public final void onHalfScreenLockChanged(HandleModel.HalfScreenRockerBean rockerBean, HalfScreenRockerHandleView finalHalfScreenRockerHandleView, TextBindHandleView rockerView, boolean isChecked) {
        if (isChecked) {
            int lockSize = rockerBean.areaWidth / 3;
            TextBindHandleView textBindHandleView = addLockView(createLockKey(rockerBean, lockSize,
                    // 锁按钮位置根据半屏摇杆视图的默认锁位置计算
                    (int) (ScreenUtils.pxToDp(context, finalHalfScreenRockerHandleView.getLockDefaultLeft()) / ScreenUtils.getWidthRatio((Activity) context)),
                    (int) ((ScreenUtils.pxToDp(context, finalHalfScreenRockerHandleView.getLockDefalueTop()) - rockerBean.areaWidth / 3) / ScreenUtils.getHeightRatio((Activity) context))
            ));
            finalHalfScreenRockerHandleView.setTextBindHandleView(textBindHandleView);
        } else {
            removeFromParent(rockerView);
            finalHalfScreenRockerHandleView.setTextBindHandleView(null);
            rockerBean.lockKeyBean = null;
        }
    }

    /**
     * 根据摇杆的参数属性，重新创建一个HandleModel.KeyBean作为锁按钮
     */
    public final HandleModel.KeyBean createLockKey(HandleModel.HandleBaseBean baseBean, int heightAndWidth, int x, int y) {
        HandleModel.KeyBean keyBean = new HandleModel.KeyBean();
        switch (baseBean.propertyArray[0]) {
            case "rocker_l":
                keyBean.text = "LS开";
                keyBean.scanCodeArray = Collections.singletonList(64);
                break;
            case "rocker_r":
                keyBean.text = "RS开";
                keyBean.scanCodeArray = Collections.singletonList(128);
                break;
        }
        keyBean.propertyArray = new String[]{baseBean.propertyArray[0]};
        keyBean.height = heightAndWidth;
        keyBean.width = heightAndWidth;
        keyBean.textSize = ScreenUtils.dpToPx(context, heightAndWidth) / 13 + "f";
        keyBean.x = x;
        keyBean.y = y;
        if (baseBean instanceof HandleModel.RockerBean) {
            ((HandleModel.RockerBean) baseBean).lockKeyBean = keyBean;
        } else if (baseBean instanceof HandleModel.HalfScreenRockerBean) {
            ((HandleModel.HalfScreenRockerBean) baseBean).lockKeyBean = keyBean;
        }
        return keyBean;
    }

    /**
     * 添加半屏摇杆
     */
    public void addHalfScreenRocker(final HandleModel.HalfScreenRockerBean rockerBean, final List<HandleModel.HalfScreenRockerBean> halfScreenRockerBeans, int index) {
        // Beans with no property names, or whose first name is not "rocker_l", are skipped without
        // any view being created.
        if (rockerBean.propertyArray == null || rockerBean.propertyArray.length <= 0) {
            return;
        }
        // 只处理左侧半屏摇杆
        if (!rockerBean.propertyArray[0].equals("rocker_l")) {
            return;
        }
        HalfScreenRockerHandleView rockerView = new HalfScreenRockerHandleView(context, null);
        rockerView.setRockerImages(R.mipmap.ic_half_screen_rocker_bg1, R.mipmap.ic_half_screen_rocker_bg_press);
        rockerView.setRockerBackground(R.mipmap.ic_half_screen_rocker);
        rockerView.setHalfScreenRockerBean(rockerBean);
        final HalfScreenRockerHandleView finalHalfScreenRockerHandleView = rockerView;
        // Removal also takes away the bound lock view, which is a separate child of the layout.
        finalHalfScreenRockerHandleView.setRemoveListener(() -> {
            removeHalfScreenRocker(halfScreenRockerBeans, rockerBean, finalHalfScreenRockerHandleView);
        });
        rockerView.setAnalogStickListener(new HalfScreenRockerHandleView.AnalogStickListener() {
            // One timer per rocker view, shared by every onActiveChanged call for that view.
            public final HoldTimer holdTimer = new HoldTimer();

            @Override
            public void onMove(float angle, float influence) {
                // Stick movement goes straight to the stream listener as an angle and influence,
                // with a fixed third argument.
                listener.onTouchMove(angle, influence, 13107);
            }

            @Override
            public void onActiveChanged(boolean active) {
                // Only when the hold timer reports a hold for this change is the lock button's key
                // sent, once per scan code in its array, with the active flag as the pressed
                // state. This reads the lock view bound at that moment, so it follows lock
                // toggles.
                if (holdTimer.checkHold(active)) {
                    // 发送锁按钮绑定的键值
                    for (int scanCode : rockerView.getTextBindHandleView().getKeyBean().scanCodeArray) {
                        listener.onFullscreenChanged(active, scanCode);
                    }
                }
            }
        });
        // The view covers the left half of the screen and its full height, converted to dp because
        // createLayoutParams converts dp back to pixels. Its margins still come from the bean's x
        // and y.
        RelativeLayout.LayoutParams layoutParams = createLayoutParams(ScreenUtils.pxToDp(context, ScreenUtils.getScreenWidth() / 2), ScreenUtils.pxToDp(context, ScreenUtils.getScreenHeight()), rockerBean);
        final HandleModel.HalfScreenRockerBean finalRockerBean = rockerBean;

        container.addView(rockerView, index, layoutParams);
        if (finalRockerBean.isLock) {
            rockerView.setTextBindHandleView(addLockView(finalRockerBean.lockKeyBean));
        }
        rockerView.setLockChangeListener((TextBindHandleView rockerView1, boolean isChecked) -> {
            onHalfScreenLockChanged(rockerBean, finalHalfScreenRockerHandleView, rockerView1, isChecked);
        });
    }

    /**
     * Fixed 102 dp square image placed at the rocker area's left and top. Unlike
     * createLayoutParams, these values are not scaled by the screen ratios and are not written
     * back to the bean.
     */
    public final void addRockerPlaceholder(HandleModel.HalfScreenRockerBean halfScreenRockerBean) {
        if (halfScreenRockerBean == null) {
            return;
        }
        int width = ScreenUtils.dpToPx(context, 102);
        int height = ScreenUtils.dpToPx(context, 102);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        int x = ScreenUtils.dpToPx(context, halfScreenRockerBean.areaLeft);
        int y = ScreenUtils.dpToPx(context, halfScreenRockerBean.areaTop);
        layoutParams.setMargins(x, y, 0, 0);
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.mipmap.ic_half_screen_rocker);
        iv.setBackgroundResource(R.mipmap.ic_half_screen_rocker_bg1);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        container.addView(iv, layoutParams);
    }

    /**
     * 添加按键
     */
    public void addKey(final HandleModel.KeyBean keyBean, final List<HandleModel.KeyBean> keyBeans) {
        // The removal listener deletes this key's bean from keyBeans and removes the view, keeping
        // the list the same as the keys on screen.
        ControllerGameHandleTextView handleTextView = new ControllerGameHandleTextView(context);
        handleTextView.setHandleKey(keyBean);
        handleTextView.setClickType(keyBean.typePress);
        handleTextView.setScanCodeArray(keyBean.scanCodeArray);
        handleTextView.setControllerListener(listener);
        handleTextView.setRemoveViewListener(() -> removeKey(keyBeans, keyBean, handleTextView));

        setKeyBackground(keyBean, handleTextView);
        handleTextView.setText(keyBean.text);
        int white = context.getResources().getColor(R.color.c_ffffff);
        handleTextView.setTextColor(white);
        handleTextView.setGravity(Gravity.CENTER);
        // An empty or null textSize falls back to 12 sp. Otherwise the string is parsed as a
        // float, so forms such as "12f" used by the default layout are accepted.
        if (TextUtils.isEmpty(keyBean.textSize)) {
            handleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        } else {
            handleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(keyBean.textSize));
        }

        RelativeLayout.LayoutParams layoutParams = createLayoutParams(keyBean.width, keyBean.height, keyBean);
        container.addView(handleTextView, layoutParams);
    }

    /**
     * 按键的背景
     */
    public final void setKeyBackground(HandleModel.KeyBean keyBean, ControllerGameHandleTextView handleTextView) {
        int backgroundResource = 0;
        int pressedResource = 0;
        if (keyBean.propertyArray.length > 1) {
            backgroundResource = R.drawable.selector_handle_base;
            pressedResource = R.mipmap.select_keyboard_background;
        } else {
            switch (keyBean.propertyArray[0]) {
                case "LS":
                case "RS":
                case "A":
                case "B":
                case "X":
                case "Y":
                case "Start":
                case "Pause":
                    backgroundResource = R.drawable.selector_handle_base;
                    pressedResource = R.mipmap.select_keyboard_background;
                    break;
                case "LT":
                    backgroundResource = R.drawable.selector_handle_lt;
                    pressedResource = R.mipmap.icon_handle_lt_pressed;
                    break;
                case "RT":
                    backgroundResource = R.drawable.selector_handle_rt;
                    pressedResource = R.mipmap.icon_handle_rt_pressed;
                    break;
                case "LB":
                    backgroundResource = R.drawable.selector_handle_lb;
                    pressedResource = R.mipmap.icon_handle_lb_pressed;
                    break;
                case "RB":
                    backgroundResource = R.drawable.selector_handle_rb;
                    pressedResource = R.mipmap.icon_handle_rb_pressed;
                    break;
            }
        }
        handleTextView.setBackgroundResources(pressedResource, backgroundResource);
    }

    /**
     * The lock button is a plain child of the current container, separate from its rocker, so
     * rockers keep a reference to it (setTextBindHandleView) and remove it themselves.
     */
    public final TextBindHandleView addLockView(HandleModel.KeyBean keyBean) {
        //锁文字
        TextBindHandleView handleTextView = new TextBindHandleView(context);
        handleTextView.setHandleKey(keyBean);
        RelativeLayout.LayoutParams layoutParams = createLayoutParams(keyBean.width, keyBean.height, keyBean);
        container.addView(handleTextView, layoutParams);
        return handleTextView;
    }

    public void addDirection(final HandleModel.DirectionBean directionBean, final List<HandleModel.DirectionBean> directionBeans) {
        DirectionHandleView directionHandleView = new DirectionHandleView(context);
        directionHandleView.setControllerListener(listener);
        directionHandleView.setDirection(directionBean);
        directionHandleView.setDeleteCallback(() -> {
            removeDirection(directionBeans, directionBean, directionHandleView);
        });
        RelativeLayout.LayoutParams layoutParams = createLayoutParams(directionBean.width, directionBean.height, directionBean);
        container.addView(directionHandleView, layoutParams);
    }

    /**
     * The four remove methods share the same steps: take the bean out of the caller's list so a
     * later save omits it, then detach the view. The rocker versions also detach the bound lock
     * view.
     */
    public final void removeKey(List<HandleModel.KeyBean> beanList, HandleModel.KeyBean bean, ControllerGameHandleTextView view) {
        beanList.remove(bean);
        removeFromParent(view);
    }

    public final void removeHalfScreenRocker(List<HandleModel.HalfScreenRockerBean> beanList, HandleModel.HalfScreenRockerBean bean, HalfScreenRockerHandleView view) {
        beanList.remove(bean);
        if (view.getTextBindHandleView() != null) {
            removeFromParent(view.getTextBindHandleView());
        }
        removeFromParent(view);
    }

    public final void removeRocker(List<HandleModel.RockerBean> beanList, HandleModel.RockerBean bean, AnalogStick view) {
        beanList.remove(bean);
        if (view.getTextBindHandleView() != null) {
            removeFromParent(view.getTextBindHandleView());
        }
        removeFromParent(view);
    }

    public final void removeDirection(List<HandleModel.DirectionBean> beanList, HandleModel.DirectionBean bean, DirectionHandleView view) {
        beanList.remove(bean);
        removeFromParent(view);
    }

    /**
     * A control may sit in the overlay or the base container, whichever was current when it was
     * added, so it is removed from its own parent.
     */
    public static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Width and height in dp become pixels, and -1 for both means wrap content. Design coordinates
     * x and y are scaled by the screen ratios into showX and showY, which are stored back on the
     * bean and then used as dp margins. For example, x 34 with a width ratio of 1.5 gives showX 51
     * and a left margin of dpToPx(51).
     */
    public final RelativeLayout.LayoutParams createLayoutParams(int width, int height, HandleModel.HandleBaseBean baseBean) {
        RelativeLayout.LayoutParams layoutParams;
        if (width == -1 && height == -1) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(context, width), ScreenUtils.dpToPx(context, height));
        }
        baseBean.showX = (int) (baseBean.x * ScreenUtils.getWidthRatio((Activity) context));
        baseBean.showY = (int) (baseBean.y * ScreenUtils.getHeightRatio((Activity) context));
        layoutParams.leftMargin = ScreenUtils.dpToPx(context, baseBean.showX);
        layoutParams.topMargin = ScreenUtils.dpToPx(context, baseBean.showY);
        return layoutParams;
    }

    /**
     * Mode 0 reports to the overlay with type 2 and mode 1 with type 3, using 0 for success with
     * the model and 1 for failure with the error. Only a successful mode 1 also sets the float
     * panel lock. Other modes are ignored.
     */
    public void requestHandleList(int appID, int mode) {
        HttpManager.getInstance().getApiService()
                .fetchHandle(appID, mode)
                .enqueue(new ModelCallback<HandleModel>() {
                    @Override
                    public void onSuccess(HandleModel bean) {
                        if (mode == 0) {
                            overlay.handleResponse(0, 2, bean, null);
                        } else if (mode == 1) {
                            overlay.handleResponse(0, 3, bean, null);
                            FloatPanelManager.panelLocked = true;
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (mode == 0) {
                            overlay.handleResponse(1, 2, null, error);
                        } else if (mode == 1) {
                            overlay.handleResponse(1, 3, null, error);
                        }
                    }
                });
    }

    /**
     * Appends one control to the live layout in the base container. The bean goes into its list
     * before the view is made, so the view's removal listener deletes from that same list.
     */
    public void addHandle(int appID, HandleModel.HandleBaseBean baseBean) {
        this.container = baseContainer;
        if (baseBean == null) {
            return;
        }
        // The lazily created layout has key, direction and rocker lists, and the half-screen list
        // is made on demand below. gameId is set only here, so a layout that already exists keeps
        // its own gameId.
        if (handleBean == null) {
            handleBean = new HandleModel.HandleBean();
            HandleModel.HandleListBean handleListBean = new HandleModel.HandleListBean();
            List<HandleModel.KeyBean> keyBeans = new ArrayList<>();
            List<HandleModel.DirectionBean> directionBeans = new ArrayList<>();
            List<HandleModel.RockerBean> rockerBeans = new ArrayList<>();
            handleListBean.keyList = keyBeans;
            handleListBean.directionList = directionBeans;
            handleListBean.rockerList = rockerBeans;
            handleBean.gameId = appID;
            handleBean.handleListBean = handleListBean;
        }
        if (baseBean instanceof HandleModel.KeyBean) {
            if (handleBean.handleListBean.keyList == null) {
                handleBean.handleListBean.keyList = new ArrayList<>();
            }
            handleBean.handleListBean.keyList.add((HandleModel.KeyBean) baseBean);
            addKey((HandleModel.KeyBean) baseBean, handleBean.handleListBean.keyList);
        } else if (baseBean instanceof HandleModel.RockerBean) {
            if (handleBean.handleListBean.rockerList == null) {
                handleBean.handleListBean.rockerList = new ArrayList<>();
            }
            handleBean.handleListBean.rockerList.add((HandleModel.RockerBean) baseBean);
            addRocker((HandleModel.RockerBean) baseBean, handleBean.handleListBean.rockerList);
        } else if (baseBean instanceof HandleModel.DirectionBean) {
            if (handleBean.handleListBean.directionList == null) {
                handleBean.handleListBean.directionList = new ArrayList<>();
            }
            handleBean.handleListBean.directionList.add((HandleModel.DirectionBean) baseBean);
            addDirection((HandleModel.DirectionBean) baseBean, handleBean.handleListBean.directionList);
        } else if (baseBean instanceof HandleModel.HalfScreenRockerBean) {
            if (handleBean.handleListBean.halfScreenRockerList == null) {
                handleBean.handleListBean.halfScreenRockerList = new ArrayList<>();
            }
            handleBean.handleListBean.halfScreenRockerList.add((HandleModel.HalfScreenRockerBean) baseBean);
            // Added at child index 1, the same as applyHandle outside overlay mode.
            addHalfScreenRocker((HandleModel.HalfScreenRockerBean) baseBean, handleBean.handleListBean.halfScreenRockerList, 1);
        }
    }

    /**
     * Returns the snapshot from the last applyHandle or successful save, not the live data that
     * edits change.
     */
    public HandleModel.HandleBean getHandleList() {
        return clonedHandle;
    }

    /**
     * 构建默认的键盘（不为空白键盘）
     */
    public void buildDefaultHandle(int gameId, int mode, MyControllerBean controllerBean, ControllerImageListener imageListener) {
        HandleModel.HandleBean handleBean = new HandleModel.HandleBean();
        HandleModel.HandleListBean handleListBean = new HandleModel.HandleListBean();
        List<HandleModel.KeyBean> keyList = new ArrayList<>();
        List<HandleModel.DirectionBean> directionList = new ArrayList<>();
        List<HandleModel.RockerBean> rockerList = new ArrayList<>();
        // 先创建数据实体
        for (String name : handleNames) {
            // All three beans are made on every pass, and only the one that matches the name is
            // added to a list.
            HandleModel.KeyBean keyBean = new HandleModel.KeyBean();
            HandleModel.RockerBean rockerBean = new HandleModel.RockerBean();
            HandleModel.DirectionBean directionBean = new HandleModel.DirectionBean();
            switch (name) {
                case "LT":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "12f";
                    keyBean.scanCodeArray = Collections.singletonList(4369);
                    keyBean.height = 57;
                    keyBean.width = 57;
                    keyBean.x = 34;
                    keyBean.y = 60;
                    keyList.add(keyBean);
                    break;
                case "RT":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "12f";
                    keyBean.scanCodeArray = Collections.singletonList(8738);
                    keyBean.height = 57;
                    keyBean.width = 57;
                    keyBean.x = 548;
                    keyBean.y = 60;
                    keyList.add(keyBean);
                    break;
                case "LB":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "12f";
                    keyBean.scanCodeArray = Collections.singletonList(256);
                    keyBean.height = 57;
                    keyBean.width = 57;
                    keyBean.x = 92;
                    keyBean.y = 107;
                    keyList.add(keyBean);
                    break;
                case "RB":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "12f";
                    keyBean.scanCodeArray = Collections.singletonList(512);
                    keyBean.height = 57;
                    keyBean.width = 57;
                    keyBean.x = 490;
                    keyBean.y = 107;
                    keyList.add(keyBean);
                    break;
                case "Pause":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "12f";
                    keyBean.scanCodeArray = Collections.singletonList(32);
                    keyBean.height = 43;
                    keyBean.width = 43;
                    keyBean.x = 167;
                    keyBean.y = 34;
                    keyList.add(keyBean);
                    break;
                case "Start":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "12f";
                    keyBean.scanCodeArray = Collections.singletonList(16);
                    keyBean.height = 43;
                    keyBean.width = 43;
                    keyBean.x = 429;
                    keyBean.y = 34;
                    keyList.add(keyBean);
                    break;
                case "LS":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "12f";
                    keyBean.scanCodeArray = Collections.singletonList(64);
                    keyBean.height = 43;
                    keyBean.width = 43;
                    keyBean.x = 34;
                    keyBean.y = 162;
                    keyList.add(keyBean);
                    break;
                case "RS":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "12f";
                    keyBean.scanCodeArray = Collections.singletonList(128);
                    keyBean.height = 43;
                    keyBean.width = 43;
                    keyBean.x = 563;
                    keyBean.y = 162;
                    keyList.add(keyBean);
                    break;
                case "A":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "20f";
                    keyBean.scanCodeArray = Collections.singletonList(4096);
                    keyBean.height = 57;
                    keyBean.width = 57;
                    keyBean.x = 487;
                    keyBean.y = 285;
                    keyList.add(keyBean);
                    break;
                case "B":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "20f";
                    keyBean.scanCodeArray = Collections.singletonList(8192);
                    keyBean.height = 57;
                    keyBean.width = 57;
                    keyBean.x = 536;
                    keyBean.y = 237;
                    keyList.add(keyBean);
                    break;
                case "X":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "20f";
                    keyBean.scanCodeArray = Collections.singletonList(16384);
                    keyBean.height = 57;
                    keyBean.width = 57;
                    keyBean.x = 439;
                    keyBean.y = 237;
                    keyList.add(keyBean);
                    break;
                case "Y":
                    keyBean.text = name;
                    keyBean.propertyArray = new String[]{name};
                    keyBean.textSize = "20f";
                    keyBean.scanCodeArray = Collections.singletonList(-32768);
                    keyBean.height = 57;
                    keyBean.width = 57;
                    keyBean.x = 487;
                    keyBean.y = 188;
                    keyList.add(keyBean);
                    break;
                case "rocker_l":
                    rockerBean.propertyArray = new String[]{"rocker_l"};
                    rockerBean.height = 112;
                    rockerBean.width = 112;
                    rockerBean.x = 33;
                    rockerBean.y = 224;
                    rockerList.add(rockerBean);
                    break;
                case "Direction":
                    directionBean.propertyArray = new String[]{"Direction"};
                    directionBean.height = 100;
                    directionBean.width = 100;
                    directionBean.x = 168;
                    directionBean.y = 241;
                    directionList.add(directionBean);
                    break;
            }
        }
        handleListBean.keyList = keyList;
        handleListBean.rockerList = rockerList;
        handleListBean.directionList = directionList;
        handleBean.handleListBean = handleListBean;
        applyHandle(gameId, handleBean, mode, controllerBean, imageListener);
    }

    /**
     * 从服务器获取手柄数据，并且展示在手机界面上
     */
    public void applyController(MyControllerBean controllerBean, int mode, int runModel, ControllerImageListener imageListener) {
        HttpManager.getInstance().getApiService()
                .getControllerHandle(controllerBean.controllerID, mode, controllerBean.file_uid)
                .enqueue(new ModelCallback<HandleModel>() {
                    @Override
                    public void onSuccess(final HandleModel bean) {
                        // Each path ends in exactly one of applyHandle or buildDefaultHandle.
                        if (runModel == 2 || runModel == 3) {
                            //有控件时直接展示，否则构建默认手柄
                            boolean validBean = false;
                            HandleModel.HandleBean handleBean = bean.data;
                            if (handleBean != null && handleBean.handleListBean != null) {
                                List<HandleModel.DirectionBean> directionBeanList = handleBean.handleListBean.directionList;
                                if (directionBeanList != null && directionBeanList.size() > 0) {
                                    applyHandle(0, handleBean, runModel, controllerBean, imageListener);
                                    validBean = true;
                                } else {
                                    List<HandleModel.RockerBean> rockerBeanList = bean.data.handleListBean.rockerList;
                                    if (rockerBeanList != null && rockerBeanList.size() > 0) {
                                        applyHandle(0, handleBean, runModel, controllerBean, imageListener);
                                        validBean = true;
                                    } else {
                                        List<HandleModel.KeyBean> keyBeanList = bean.data.handleListBean.keyList;
                                        if (keyBeanList != null && keyBeanList.size() > 0) {
                                            applyHandle(0, handleBean, runModel, controllerBean, imageListener);
                                            validBean = true;
                                        } else {
                                            List<HandleModel.HalfScreenRockerBean> halfRockerBeanList = bean.data.handleListBean.halfScreenRockerList;
                                            if (halfRockerBeanList != null && halfRockerBeanList.size() > 0) {
                                                applyHandle(0, handleBean, runModel, controllerBean, imageListener);
                                                validBean = true;
                                            }
                                        }
                                    }
                                }
                            }
                            if (!validBean) {
                                buildDefaultHandle(0, runModel, controllerBean, imageListener);
                            }
                        } else {
                            // Other run modes only report success to the overlay. Mode 0 also
                            // opens the keyboard, preferring a live layout that already exists
                            // over the fetched data, and the host activity, if it is a
                            // BaseGamePlayActivity, is asked to refresh its controls.
                            overlay.handleResponse(0, 2, bean, null);
                            if (runModel == 0) {
                                if (handleBean == null) {
                                    handleBean = bean.data;
                                }
                                overlay.showKeyBoard(handleBean, controllerBean.controllerID);
                            }
                            if (context instanceof BaseGamePlayActivity) {
                                BaseGamePlayActivity activity = (BaseGamePlayActivity) context;
                                activity.refreshHandleView();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        // Every failure, whatever the run mode, is reported as type 2.
                        overlay.handleResponse(1, 2, null, error);
                    }
                });
    }

    /**
     * 发送保存手柄请求
     */
    public void queryHandle(final String remark, int controllerID, final GamePlayOverlay.OverlayCallback callback) {
        HandpadControllerBean handpadControllerBean = new HandpadControllerBean();
        handpadControllerBean.controllerID = controllerID;
        handpadControllerBean.name = remark;
        if (handleBean != null) {
            handpadControllerBean.handleList = handleBean.handleListBean;
        }
        HttpManager.getInstance().getApiService()
                .postPcController(handpadControllerBean)
                .enqueue(new ModelCallback<PostPCControllerResponse>() {
                    @Override
                    public void onSuccess(PostPCControllerResponse bean) {
                        overlay.handleResponse(0, 1, bean, null);
                        // Both branches show the keyboard with the ID the server returned and
                        // re-clone the live layout, so getHandleList now returns the saved
                        // version. With a callback, onDone runs first. Without one, a preview
                        // upload is started for the new controller ID.
                        if (callback != null) {
                            callback.onDone();
                            overlay.showKeyBoard(handleBean, bean.data.controllerID);
                            clonedHandle = CloudUtils.INSTANCE.cloneObj(handleBean);
                        } else {
                            overlay.showKeyBoard(handleBean, bean.data.controllerID);
                            clonedHandle = CloudUtils.INSTANCE.cloneObj(handleBean);
                            uploadImage(bean.data.controllerID, remark);
                        }
                        // Half-screen rockers are redrawn after success and after failure alike.
                        invalidateRockers();
                    }

                    @Override
                    public void onError(ApiError error) {
                        overlay.handleResponse(1, 1, null, error);
                        invalidateRockers();
                    }
                });
    }

    /**
     * 刷新容器中的半屏摇杆
     */
    public final void invalidateRockers() {
        if (container != null && container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof HalfScreenRockerHandleView) {
                    container.getChildAt(i).invalidate();
                }
            }
        }
    }

    /**
     * 截取容器并缩放成手柄预览图
     */
    public final void captureContainer(MyControllerBean controllerBean, ControllerImageListener imageListener) {
        // The container is snapshotted at its natural size, then scaled to the preview size. The
        // full-size bitmap is recycled once the scaled copy exists, and only the copy goes to the
        // listener.
        Bitmap srcBitmap = captureView(container);
        // 最终展示在手机上的图片宽120dp，高55dp
        Bitmap bitmap = Bitmap.createScaledBitmap(srcBitmap, ScreenUtils.dpToPx(context, 120), ScreenUtils.dpToPx(context, 55), true);
        srcBitmap.recycle();
        imageListener.onControllerBitmap(controllerBean, bitmap);
    }

    /**
     * 把控件转换成Bitmap
     */
    public final Bitmap captureView(View view) {
        // UNSPECIFIED specs let the view report its own desired size. Calling layout at (0, 0)
        // then gives a view that has never been attached a position, so draw renders into a bitmap
        // of exactly that size.
        int specW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(specW, specH);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * 上传手柄样式图片
     */
    public final void uploadImage(int fileId, final String name) {
        // The file ID is the controller ID from the save response, so the preview is tied to that
        // saved layout. Each result is only shown to the user as a short toast.
        FileInfo info = new FileInfo();
        info.fileId = fileId;
        info.name = name;
        HttpManager.getInstance().getApiService()
                .uploadFile(info)
                .enqueue(new ModelCallback<BaseModel>() {
                    @Override
                    public void onError(ApiError error) {
                        Toast.makeText(context, "上传失败，请修改后重试。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(BaseModel bean) {
                        Toast.makeText(context, "上传成功，请等审核通过。", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
