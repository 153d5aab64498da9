/*
 * Builds the editor's top bar from a layout and turns its taps into calls on three collaborators:
 * the host FloatPanelManager for the add modes, a CloseListener and a MenuListener. attachTo must
 * run first, since it sets container and rootView, which refreshButtons, the click handler and
 * showAddMenu all read. The caller places getRootView() on screen itself, because attachTo
 * inflates without attaching. The click paths call both listeners directly, so set them before the
 * bar is shown.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import util.DialogUtils;
import util.ScreenUtils;
import utils.DialogFactory;

/**
 * The top bar of the gamepad-layout editor (the counterpart of the keyboard's
 * KeyboardConfigPanel). Add opens the button picker (mode 1) or the combo-key editor (mode 2);
 * Save, Reset and Exit go to the menu listener as states 1, 2 and 3; Close asks whether to save
 * first.
 */
public class FloatController implements View.OnClickListener {

    public interface CloseListener {
        void onClose();
    }

    public interface MenuListener {
        void onMenu(int state);
    }

    public final Context context;
    public final FloatPanelManager host;
    public ViewGroup container;
    public View rootView;
    public CloseListener closeListener;
    public MenuListener menuListener;

    public FloatController(Context context, FloatPanelManager host) {
        this.context = context;
        this.host = host;
    }

    public void attachTo(FrameLayout container) {
        this.container = container;
        // attachToRoot is false, so the container only supplies layout params here and the view is
        // not added to it.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_config_keyboard_or_handle_top, container, false);
        ((TextView) rootView.findViewById(R.id.id_config_tip)).setText(R.string.config_keyboard_tip);
        // The layout is shared with the keyboard editor, so the alpha control is hidden and the
        // keyboard tip text is set for this bar.
        rootView.findViewById(R.id.id_change_alpha).setVisibility(View.GONE);
        rootView.findViewById(R.id.id_close_config).setOnClickListener(this);
        rootView.findViewById(R.id.id_add_key).setOnClickListener(this);
        rootView.findViewById(R.id.id_reset).setOnClickListener(this);
        rootView.findViewById(R.id.id_save).setOnClickListener(this);
    }

    public View getRootView() {
        return rootView;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Reset is offered only once some control lies over the video.
     */
    public void refreshButtons() {
        // The search runs under the whole container, not under rootView. If id_keyboard_root is
        // missing, the loop never runs and Reset stays hidden. With children [surface, button,
        // button], the loop stops at index 1 and shows Reset.
        ViewGroup keyboardRoot = container.findViewById(R.id.id_keyboard_root);
        int visibility = View.GONE;
        for (int i = 0; keyboardRoot != null && i < keyboardRoot.getChildCount(); i++) {
            if (!(keyboardRoot.getChildAt(i) instanceof YokaCaptureGLSurfaceView)) {
                visibility = View.VISIBLE;
                break;
            }
        }
        rootView.findViewById(R.id.id_reset).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_close_config) {
            // The dialog's two callbacks are closeListener.onClose and menuListener.onMenu(3);
            // which button fires which follows the argument order DialogFactory expects.
            DialogUtils.show(DialogFactory.createConfirmDialog(context,
                    context.getString(R.string.edit_no_save),
                    context.getString(R.string.save),
                    context.getString(R.string.exit),
                    context.getString(R.string.edit_no_save_tip),
                    view -> closeListener.onClose(),
                    view -> menuListener.onMenu(3)));
        } else if (id == R.id.id_add_key) {
            showAddMenu();
        } else if (id == R.id.id_reset) {
            menuListener.onMenu(2);
        } else if (id == R.id.id_save) {
            menuListener.onMenu(1);
        }
    }

    /**
     * The keyboard editor's add menu, with its two gamepad items: a button and a combo key.
     */
    public final void showAddMenu() {
        ViewGroup menu = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_window_config_keyboard_add, null);
        // A new popup is made on every tap. It is not focusable, so it takes neither focus nor the
        // back key.
        PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // Only direct children are walked: the two wanted items get handlers, and every other
        // child of the menu is hidden.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            int id = item.getId();
            if (id == R.id.id_add_keyboard || id == R.id.id_add_compose_keyboard) {
                item.setOnClickListener(view -> {
                    popupWindow.dismiss();
                    // id is a fresh local on each pass, so each lambda keeps its own item's id:
                    // id_add_keyboard gives mode 1 and id_add_compose_keyboard gives mode 2.
                    host.setMode(id == R.id.id_add_keyboard ? 1 : 2);
                });
            } else {
                item.setVisibility(View.GONE);
            }
        }
        // The popup is aligned to the bar's end edge, then moved 7 dp by a negative x offset and 3
        // dp down.
        popupWindow.showAsDropDown(rootView, -ScreenUtils.dpToPx(context, 7), ScreenUtils.dpToPx(context, 3), Gravity.END);
    }
}
