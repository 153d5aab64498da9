/*
 * Shows and hides a keyboard configuration panel inside a container frame layout. initPanel must
 * run first: it creates the KeyboardConfigPanel, whose content view is added and removed, and the
 * KeyboardConfigView, which receives text and mode calls. The static panelShown flag is shared by
 * all instances and records the latest show or hide. notifyAction passes an action code to the
 * listener and, for any action other than 11, then removes the panel.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.widget.FrameLayout;

import com.calnelor.cloudgame.http.model.KeyBoardModel;
import app.config.input.KeyboardConfigPanel;
import app.config.input.KeyboardConfigView;
import app.config.input.ConfigBeanSelectListener;

public class KeyBoardPanelManager {
    public final FrameLayout container;
    public final ConfigBeanSelectListener host;
    public KeyboardConfigPanel keyBoardView;
    public KeyboardConfigView keyBoardPanel;
    public static boolean panelShown;
    public PanelActionListener listener;
    public final Context context;

    public interface PanelActionListener {
        void onAction(int action);
    }

    public KeyBoardPanelManager(Context context, FrameLayout container, ConfigBeanSelectListener host) {
        this.context = context;
        this.container = container;
        this.host = host;
    }

    public void showPanel() {
        if (keyBoardView.getContentView().getParent() != null) {
            container.removeView(keyBoardView.getContentView());
        }
        container.addView(keyBoardView.getContentView());
        // The panel's alpha and visibility are refreshed each time it is added again.
        keyBoardView.updateAlphaVisibility();
        panelShown = true;
    }

    public void setPanelVisible(boolean visible) {
        container.removeView(keyBoardView.getContentView());
        panelShown = visible;
    }

    public void setListener(PanelActionListener listener) {
        this.listener = listener;
    }

    public void sendText(KeyBoardModel.KeyBoardTextBean textBean) {
        keyBoardPanel.applyKeyboardText(textBean);
    }

    public void setKeyBoardMode(int mode) {
        keyBoardPanel.showConfigView(mode);
    }

    public void initPanel() {
        keyBoardView = new KeyboardConfigPanel(context, this);
        keyBoardView.attachTo(container);
        keyBoardPanel = new KeyboardConfigView(context, container, this, host);
    }

    public void notifyAction(int action) {
        // With no listener set, nothing happens and the panel stays where it is.
        if (listener != null) {
            listener.onAction(action);
            // Action 11 leaves the panel shown; every other action removes it after the listener
            // has run.
            if (action != 11) {
                setPanelVisible(false);
            }
        }
    }

    public void refreshPanel() {
        keyBoardView.updateAlphaVisibility();
    }
}
