/*
 * Lets the user build one combination key from up to three picked handle keys. show() adds a
 * bottom panel with a tip and a key panel, plus a top bar with three slots, cancel and confirm.
 * Picks arrive through onHandleBeanSelected into selectedKeys, and refreshKeyViews mirrors that
 * list into the slots. Confirm merges the picks into composedKey for the host's callback; confirm
 * with picks and cancel both remove the two views and close the host. show() must run before any
 * pick, since it fills the slot arrays.
 */
package app.config.input;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import java.util.ArrayList;
import java.util.List;

public class ComposeActionBar implements ConfigBeanSelectListener {
    public final Context context;
    public final FrameLayout container;
    /**
     * Slot views for the picked keys, indexed alike across these three arrays; null until show()
     * runs.
     */
    public TextView[] keyTextViews;
    public FrameLayout[] keyLayouts;
    public ImageView[] deleteIcons;
    public KeyboardConfigHandle host;
    /**
     * One result bean, given a fixed position and size here and an empty scan code list that
     * onConfirm appends to.
     */
    public HandleModel.KeyBean composedKey = new HandleModel.KeyBean();
    /**
     * Picked KeyBean objects in pick order; position i is shown in slot i.
     */
    public List selectedKeys = new ArrayList<>();

    public ComposeActionBar(Context context, FrameLayout container, KeyboardConfigHandle host) {
        this.context = context;
        this.container = container;
        this.host = host;
        composedKey.x = 35;
        composedKey.y = 35;
        composedKey.width = 58;
        composedKey.height = 58;
        composedKey.scanCodeArray = new ArrayList<>();
        composedKey.textSize = "12f";
    }

    /**
     * With no picks only a toast appears. Otherwise text joins each key's text with '+', and only
     * the first scan code and first property of each key are copied: picks with texts A and B give
     * text A+B, two scan codes and a two-entry propertyArray.
     */
    public final void onConfirm(ViewGroup add, View top, View v) {
        if (selectedKeys.size() > 0) {
            container.removeView(add);
            container.removeView(top);
            host.close();
            StringBuilder stringBuilder = new StringBuilder();
            composedKey.propertyArray = new String[selectedKeys.size()];
            for (int i = 0; i < selectedKeys.size(); i++) {
                stringBuilder.append(((HandleModel.KeyBean) selectedKeys.get(i)).text);
                if (i != selectedKeys.size() - 1) {
                    stringBuilder.append("+");
                }
                composedKey.scanCodeArray.add(((HandleModel.KeyBean) selectedKeys.get(i)).scanCodeArray.get(0));
                composedKey.propertyArray[i] = ((HandleModel.KeyBean) selectedKeys.get(i)).propertyArray[0];
            }
            composedKey.text = stringBuilder.toString();
            host.getCallback().onHandleBeanSelected(composedKey);
        } else {
            Toast.makeText(context, "请选择组合键", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The tag is the slot index set by refreshKeyViews. Unboxing it to int makes remove() delete
     * by position, so later keys shift left before the slots are redrawn.
     */
    public final void removeKeyAt(View v) {
        int index = (Integer) v.getTag();
        selectedKeys.remove(index);
        refreshKeyViews();
    }

    /**
     * Builds nothing; selectedKeys keeps its contents.
     */
    public final void onCancel(ViewGroup add, View top, View v) {
        container.removeView(add);
        container.removeView(top);
        host.close();
    }

    public void show() {
        ViewGroup add = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_config_compose_bottom, container, false);
        TextView tvTip = add.findViewById(R.id.id_config_compose_tip);
        ForegroundColorSpan frColor = new ForegroundColorSpan(context.getResources().getColor(R.color.c_00FFCE));
        ForegroundColorSpan fgColor = new ForegroundColorSpan(context.getResources().getColor(R.color.c_00FFCE));
        String string = context.getString(R.string.config_compose_tip);
        SpannableString spannableString = new SpannableString(string);
        // The tip string must be at least 18 characters long or setSpan throws. Two span objects
        // are needed because setting one span again only moves it.
        spannableString.setSpan(frColor, 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(fgColor, 17, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTip.setText(spannableString);

        HandleConfigViewFactory panel = new HandleConfigViewFactory(this.context, this);
        View view = panel.create(add, 2);
        add.addView(view);

        ImageView[] iv = new ImageView[3];
        TextView[] tvText = new TextView[3];
        FrameLayout[] frameLayouts = new FrameLayout[3];
        View top = LayoutInflater.from(this.context).inflate(R.layout.layout_config_compose_top, container, false);
        top.findViewById(R.id.id_cancel_add).setOnClickListener(v -> onCancel(add, top, v));
        top.findViewById(R.id.id_confirm_add).setOnClickListener(v -> onConfirm(add, top, v));

        frameLayouts[0] = top.findViewById(R.id.fl_compose_key_1);
        frameLayouts[1] = top.findViewById(R.id.fl_compose_key_2);
        frameLayouts[2] = top.findViewById(R.id.fl_compose_key_3);
        keyLayouts = frameLayouts;

        tvText[0] = top.findViewById(R.id.id_compose_key_1);
        tvText[1] = top.findViewById(R.id.id_compose_key_2);
        tvText[2] = top.findViewById(R.id.id_compose_key_3);
        keyTextViews = tvText;

        iv[0] = top.findViewById(R.id.id_compose_delete_1);
        iv[1] = top.findViewById(R.id.id_compose_delete_2);
        iv[2] = top.findViewById(R.id.id_compose_delete_3);
        deleteIcons = iv;

        // The top bar is added last, so it draws above the bottom panel.
        container.addView(add);
        container.addView(top);
    }

    @Override
    public void onKeyboardBeanSelected(KeyBoardModel.KeyBoardBaseBean keyboardBean) {

    }

    @Override
    public void onHandleBeanSelected(HandleModel.HandleBaseBean model) {
        // Three matches the slot count; a further pick only shows a toast.
        if (selectedKeys.size() >= 3) {
            Toast.makeText(context, R.string.config_compose_max_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // Other bean kinds are skipped, but the slots are still redrawn.
        if (model instanceof HandleModel.KeyBean) {
            selectedKeys.add((HandleModel.KeyBean) model);
        }
        refreshKeyViews();
    }

    /**
     * Filled slots get the key's text, a delete icon and a click handler tagged with their index.
     * Empty slots are blanked and lose the handler, so tapping them does nothing.
     */
    public final void refreshKeyViews() {
        for (int i = 0; i < keyLayouts.length; i++) {
            if (selectedKeys.size() > i) {
                deleteIcons[i].setVisibility(View.VISIBLE);
                keyTextViews[i].setText(((HandleModel.KeyBean) selectedKeys.get(i)).text);
                keyLayouts[i].setTag(i);
                keyLayouts[i].setOnClickListener(v -> removeKeyAt(v));
            } else {
                deleteIcons[i].setVisibility(View.GONE);
                keyTextViews[i].setText("");
                keyLayouts[i].setOnClickListener(null);
            }
        }
    }


}
