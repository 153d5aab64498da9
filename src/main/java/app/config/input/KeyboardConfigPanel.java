/*
 * Drives the top bar of the key-layout editor. attachTo inflates the bar, highlights its tip text
 * and routes the close, add, reset, save and alpha buttons to onClick. Most actions are forwarded
 * to the KeyBoardPanelManager host, either as numeric action codes or as a keyboard mode. The add
 * button opens a popup menu whose items pick that mode. attachTo must run first, because every
 * other method reads root or contentView.
 */
package app.config.input;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity;
import com.calnelor.cloudgame.gameplay.KeyBoardPanelManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import utils.DialogFactory;
import util.DialogUtils;
import util.ScreenUtils;

public class KeyboardConfigPanel implements View.OnClickListener {
    public final Context context;
    public final KeyBoardPanelManager host;
    public ViewGroup root;
    public View contentView;
    public KeyboardConfigPanel(Context context, KeyBoardPanelManager host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Precondition: the container must hold a view with id id_keyboard_root, because
     * updateAlphaVisibility, called at the end, looks it up and uses it without a null check.
     */
    public void attachTo(ViewGroup container) {
        this.root = container;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_config_keyboard_or_handle_top,
                container,false);
        contentView.findViewById(R.id.id_close_config).setOnClickListener(this);
        TextView tip = contentView.findViewById(R.id.id_config_tip);
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.c_2BABE7));
        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.c_2BABE7));
        SpannableString spannableString = new SpannableString(context.getString(R.string.config_keyboard_tip));
        // The highlights cover characters 4–9 and 14–19, so the config_keyboard_tip string needs
        // at least 19 characters.
        spannableString.setSpan(span1,4,9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span2,14,19,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tip.setText(spannableString);
        contentView.findViewById(R.id.id_add_key).setOnClickListener(this);
        contentView.findViewById(R.id.id_reset).setOnClickListener(this);
        contentView.findViewById(R.id.id_save).setOnClickListener(this);
        contentView.findViewById(R.id.id_change_alpha).setOnClickListener(this);
        updateAlphaVisibility();
    }

    /**
     * Each call inflates a new popup, 43dp tall and wrap-content wide. It drops 3dp below the bar,
     * shifted 7dp toward the start and aligned to its end edge. Because it is outside-touchable
     * and not focusable, a tap outside closes it.
     */
    public final void showAddMenu() {
        View popupContentView = LayoutInflater.from(context).inflate(R.layout.popup_window_config_keyboard_add, null);
        PopupWindow popupWindow = new PopupWindow(popupContentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils.dpToPx(context, 43));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.showAsDropDown(contentView,
                -ScreenUtils.dpToPx(context, 7),
                ScreenUtils.dpToPx(context, 3),
                Gravity.END);
        // One lambda serves all six items and captures this popup, so a tap on any item dismisses
        // the popup that item belongs to.
        View.OnClickListener clickListener = v -> onAddMenuItemClick(popupWindow, v);
        popupContentView.findViewById(R.id.id_add_keyboard).setOnClickListener(clickListener);
        popupContentView.findViewById(R.id.id_add_mouse).setOnClickListener(clickListener);
        popupContentView.findViewById(R.id.id_add_rocker).setOnClickListener(clickListener);
        popupContentView.findViewById(R.id.id_add_compose_keyboard).setOnClickListener(clickListener);
        popupContentView.findViewById(R.id.id_move_and_mouse).setOnClickListener(clickListener);
        popupContentView.findViewById(R.id.id_half_screen_joystick).setOnClickListener(clickListener);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Closing asks for confirmation. The dialog gets saveChanges and exitEditing as its two
        // actions: the first sends the same code 10 as the save button, the second sends 12.
        if (viewId == R.id.id_close_config) {
            DialogUtils.show(DialogFactory.createConfirmDialog(
                    context,
                    context.getString(R.string.edit_no_save),
                    context.getString(R.string.save),
                    context.getString(R.string.exit),
                    context.getString(R.string.edit_no_save_tip),
                    this::saveChanges,
                    this::exitEditing));

        } else if (viewId == R.id.id_add_key) {
            showAddMenu();

        } else if (viewId == R.id.id_reset) {
            host.notifyAction(11);

        } else if (viewId == R.id.id_save) {
            host.notifyAction(10);

        } else if (viewId == R.id.id_change_alpha) {
            // The alpha dialog lives on the activity, so the button does nothing when the context
            // is not a BaseGamePlayActivity.
            if (context instanceof BaseGamePlayActivity) {
                ((BaseGamePlayActivity) context).showAlphaDialog();
            }

        }
    }

    /**
     * The popup is dismissed before the choice is handled. An unrecognised id therefore just
     * closes the menu.
     */
    public final void onAddMenuItemClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        int viewId = v.getId();
        if (viewId == R.id.id_add_keyboard) {
            host.setKeyBoardMode(1);

        } else if (viewId == R.id.id_add_mouse) {
            host.setKeyBoardMode(2);

        } else if (viewId == R.id.id_add_rocker) {
            host.setKeyBoardMode(3);

        }else if (viewId == R.id.id_add_compose_keyboard) {
            // The combination-key item does not change the keyboard mode. It calls sendText with
            // null instead.
            host.sendText(null);

        }else if (viewId == R.id.id_move_and_mouse) {
            host.setKeyBoardMode(4);

        }else if (viewId == R.id.id_half_screen_joystick) {
            host.setKeyBoardMode(5);
        }
    }

    public final void saveChanges(View v) {
        host.notifyAction(10);
    }

    public final void exitEditing(View v) {
        host.notifyAction(12);
    }

    /**
     * The alpha button is shown only when the keyboard root has at least one child that is not the
     * capture surface. For example, children [surface] give GONE, while [surface, key view] give
     * VISIBLE. An empty root also gives GONE, since the loop never runs.
     */
    public void updateAlphaVisibility() {
        ViewGroup keyBoardContainer = root.findViewById(R.id.id_keyboard_root);
        int showAlpha = View.GONE;
        for (int i = 0; i < keyBoardContainer.getChildCount(); i++) {
            View childView = keyBoardContainer.getChildAt(i);
            if (!(childView instanceof YokaCaptureGLSurfaceView)) {
                showAlpha = View.VISIBLE;
                break;
            }
        }
        View view = contentView.findViewById(R.id.id_change_alpha);
        view.setVisibility(showAlpha);
    }
}
