/*
 * Manages a floating menu view inside a container frame layout. initViews creates the
 * FloatController attached to the container and a KeyboardConfigHandle, and wires the controller's
 * close and menu callbacks so they detach the view and pass a state code to stateListener.
 * showFloatView moves the controller's root view into the container and refreshes its buttons,
 * while removeFloatView detaches it; both update the static floatShown flag, which every instance
 * shares. initViews must run before showFloatView, removeFloatView, setMode or refreshLayout, and
 * setStateListener must be called before any close or menu callback fires.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.config.input.KeyboardConfigHandle;
import app.config.input.ConfigBeanSelectListener;
import log.Logger;

public class FloatPanelManager {
    public final FrameLayout container;
    public final ConfigBeanSelectListener host;
    public final Context context;
    public KeyboardConfigHandle layoutManager;
    public FloatController floatController;
    /**
     * Static lock flag shared by all instances; GamePlayOverlay.handleSelection skips action 2
     * while it is true.
     */
    public static boolean panelLocked;
    public FloatStateListener stateListener;
    //浮动界面显示
    public static boolean floatShown;

    public interface FloatStateListener {
        void onStateChanged(int state);
    }

    public FloatPanelManager(Context context, FrameLayout container, ConfigBeanSelectListener host) {
        this.context = context;
        this.container = container;
        this.host = host;
    }

    public static FloatStateListener getStateListener(FloatPanelManager manager) {
        return manager.stateListener;
    }

    public void showFloatView() {
        try {
            View root = floatController.getRootView();
            // With no root view nothing is added and floatShown keeps its previous value.
            if (root == null) return;
            //先从原父布局移除
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            // addView throws IllegalStateException if the view still has a parent, which is why
            // the removal above comes first.
            container.addView(root);
            floatShown = true;
            refreshLayout();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void initViews() {
        floatController = new FloatController(context, this);
        floatController.attachTo(container);
        //设置菜单栏操作按钮
        floatController.setCloseListener(new FloatController.CloseListener() {
            @Override
            public void onClose() {
                removeFloatView();
                // Closing reports state 1 to the listener after the view has been removed.
                getStateListener(FloatPanelManager.this).onStateChanged(1);

            }
        });
        //设置菜单栏按钮的回调
        floatController.setMenuListener(state -> {
            // Only state 3 also hides the menu; every state, including 3, is still passed on to
            // the listener.
            if (state == 3) {
                removeFloatView();
            }
            getStateListener(FloatPanelManager.this).onStateChanged(state);
        });
        layoutManager = new KeyboardConfigHandle(context, this, container, host);
    }

    public void setStateListener(FloatStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setMode(int mode) {
        layoutManager.showHandleTip(mode);
    }

    /**
     * 移除菜单栏
     */
    public void removeFloatView() {
        container.removeView(floatController.getRootView());
        floatShown = false;
    }

    /**
     * 刷新按钮布局
     */
    public void refreshLayout() {
        floatController.refreshButtons();
    }

}
