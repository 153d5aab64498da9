package app.config.input;

import android.content.Context;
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

/**
 * The keyboard-layout editor's combo-key bars (the counterpart of the gamepad's ComposeActionBar):
 * up to three keys picked from the key pad become one text key, pressed together in pick order.
 * A combo being edited starts with its keys and keeps its place and size.
 */
public class KeyboardTextEditor implements ConfigBeanSelectListener {
    public final Context context;
    public final FrameLayout container;
    public final KeyboardConfigView host;
    public final ConfigBeanSelectListener callback;
    public KeyBoardModel.KeyBoardTextBean composedKey;
    public final List<String> names = new ArrayList<>();
    public final List<Integer> codes = new ArrayList<>();
    public TextView[] keyTextViews;
    public FrameLayout[] keyLayouts;
    public ImageView[] deleteIcons;

    public KeyboardTextEditor(Context context, FrameLayout container, KeyboardConfigView host, ConfigBeanSelectListener callback) {
        this.context = context;
        this.container = container;
        this.host = host;
        this.callback = callback;
    }

    /**
     * bean is the combo to edit, or null for a new one.
     */
    public void show(KeyBoardModel.KeyBoardTextBean bean) {
        if (bean == null) {
            composedKey = new KeyBoardModel.KeyBoardTextBean();
            composedKey.x = 35;
            composedKey.y = 35;
            composedKey.width = 58;
            composedKey.height = 58;
        } else {
            composedKey = bean;
            codes.addAll(bean.scanCodeArray);
            for (int i = 0; i < codes.size(); i++) {
                names.add(bean.command != null && i < bean.command.size() ? bean.command.get(i) : String.valueOf(codes.get(i)));
            }
        }
        ViewGroup add = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_config_compose_bottom, container, false);
        ((TextView) add.findViewById(R.id.id_config_compose_tip)).setText(R.string.config_compose_tip);
        add.addView(new KeyPadPanel(context, this).createView(add));
        View top = LayoutInflater.from(context).inflate(R.layout.layout_config_compose_top, container, false);
        top.findViewById(R.id.id_cancel_add).setOnClickListener(v -> close(add, top));
        top.findViewById(R.id.id_confirm_add).setOnClickListener(v -> onConfirm(add, top));
        keyLayouts = new FrameLayout[]{top.findViewById(R.id.fl_compose_key_1), top.findViewById(R.id.fl_compose_key_2), top.findViewById(R.id.fl_compose_key_3)};
        keyTextViews = new TextView[]{top.findViewById(R.id.id_compose_key_1), top.findViewById(R.id.id_compose_key_2), top.findViewById(R.id.id_compose_key_3)};
        deleteIcons = new ImageView[]{top.findViewById(R.id.id_compose_delete_1), top.findViewById(R.id.id_compose_delete_2), top.findViewById(R.id.id_compose_delete_3)};
        container.addView(add);
        container.addView(top);
        refreshKeyViews();
    }

    public final void close(View add, View top) {
        container.removeView(add);
        container.removeView(top);
        host.dismiss();
    }

    /**
     * The key's label joins the names with "+", e.g. "Ctrl+C"; nothing is made without a key.
     */
    public final void onConfirm(View add, View top) {
        if (codes.isEmpty()) {
            Toast.makeText(context, "请选择组合键", Toast.LENGTH_SHORT).show();
            return;
        }
        close(add, top);
        composedKey.text = String.join("+", names);
        composedKey.command = new ArrayList<>(names);
        composedKey.scanCodeArray = new ArrayList<>(codes);
        callback.onKeyboardBeanSelected(composedKey);
    }

    @Override
    public void onKeyboardBeanSelected(KeyBoardModel.KeyBoardBaseBean bean) {
        if (codes.size() >= 3) {
            Toast.makeText(context, R.string.config_compose_max_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        KeyBoardModel.KeyBoardTextBean key = (KeyBoardModel.KeyBoardTextBean) bean;
        names.add(key.text);
        codes.add(key.scanCodeArray.get(0));
        refreshKeyViews();
    }

    @Override
    public void onHandleBeanSelected(HandleModel.HandleBaseBean bean) {
    }

    public final void refreshKeyViews() {
        for (int i = 0; i < keyLayouts.length; i++) {
            final int index = i;
            boolean used = i < names.size();
            deleteIcons[i].setVisibility(used ? View.VISIBLE : View.GONE);
            keyTextViews[i].setText(used ? names.get(i) : "");
            keyLayouts[i].setOnClickListener(used ? v -> {
                names.remove(index);
                codes.remove(index);
                refreshKeyViews();
            } : null);
        }
    }
}
