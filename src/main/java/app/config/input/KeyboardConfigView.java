/*
 * Builds the bottom sheet for adding on-screen controls and also opens the text editor for text
 * controls. showConfigView inflates a tip layout and colours three fixed character ranges of its
 * tip text. It then picks one of five panel builders by the given code, adds that panel's view and
 * shows the sheet through DialogFactory.showTip. Every panel and the text editor report selections
 * to the same ConfigBeanSelectListener. The KeyBoardPanelManager is told to make its panel visible
 * or to show it again.
 */
package app.config.input;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.KeyBoardPanelManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import utils.DialogFactory;
import util.ScreenUtils;

public class KeyboardConfigView {
    public final Context context;
    public final FrameLayout container;
    public final ConfigBeanSelectListener inputCallback;
    public final KeyBoardPanelManager listener;

    public KeyboardConfigView(Context context, FrameLayout container, KeyBoardPanelManager listener, ConfigBeanSelectListener inputCallback) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.inputCallback = inputCallback;
    }

    /**
     * Hands the editor the shared container, this view and the same selection callback. Only after
     * the editor is shown does it set the manager's panel visible.
     */
    public void applyKeyboardText(KeyBoardModel.KeyBoardTextBean textBean) {
        new KeyboardTextEditor(context, container, this, inputCallback).show(textBean);
        listener.setPanelVisible(true);
    }

    /**
     * The code picks the panel: 1 keypad, 2 mouse buttons, 3 keyboard rocker, 4 gesture zone, 5
     * half-screen rocker. Any other value returns after the tip is built, so nothing is shown.
     */
    public void showConfigView(int scanCode) {
        ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_config_keyboard_bottom, null);

        TextView tvTip = parent.findViewById(R.id.id_config_keyboard_add_tip);

        // Three separate span objects are needed, because setting one span object again on the
        // same Spannable moves it instead of adding a second range.
        final ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        final ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));
        final ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_2BABE7));

        SpannableString span = new SpannableString(context.getString(R.string.config_keyboard_add_tip));
        // The offsets 0–4, 9–11 and 16–21 are fixed indices into the localized string. Rewording
        // it can misplace the colour, and setSpan throws if the text is shorter than 21
        // characters.
        span.setSpan(colorSpan1, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(colorSpan2, 9, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(colorSpan3, 16, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvTip.setText(span);

        View view = null;
        ViewGroup.LayoutParams layoutParams = null;
        switch (scanCode) {
            case 1:
                // The keypad keeps the height from its own layout, while cases 2 to 5 override it
                // to 156dp.
                view = new KeyPadPanel(context, inputCallback).createView(parent);
                layoutParams = view.getLayoutParams();
                break;
            case 2:
                view = new MouseButtonPanel(context, inputCallback).createView(parent);
                layoutParams = view.getLayoutParams();
                // dpToPx scales 156dp by screen density, for example about 312px at density 2.0.
                layoutParams.height = ScreenUtils.dpToPx(context, 156);
                break;
            case 3:
                view = new KeyboardRockerClickListener(context, inputCallback).createView(parent);
                layoutParams = view.getLayoutParams();
                layoutParams.height = ScreenUtils.dpToPx(context, 156);
                break;
            case 4:
                view = new GestureZonePanel(context, inputCallback).createView(parent);
                layoutParams = view.getLayoutParams();
                layoutParams.height = ScreenUtils.dpToPx(context, 156);
                break;
            case 5:
                view = new HalfScreenRockerClickListener(context, inputCallback).createView(parent);
                layoutParams = view.getLayoutParams();
                layoutParams.height = ScreenUtils.dpToPx(context, 156);
                break;
            default:
                break;
        }
        // Only the default branch leaves view null, so unknown codes stop here without adding or
        // showing anything.
        if (view == null) {
            return;
        }

        parent.addView(view, layoutParams);
        DialogFactory.showTip(parent);
    }

    /**
     * Dismissal is delegated: the manager is asked to show its panel again.
     */
    public void dismiss() {
        listener.showPanel();
    }
}
