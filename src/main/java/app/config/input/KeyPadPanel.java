package app.config.input;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.keyboard.KeyCodeBean;
import com.calnelor.cloudgame.keyboard.KeyLayouts;

import java.util.ArrayList;

import util.ScreenUtils;

/**
 * The keyboard-layout editor's key picker: the keys of the PC keyboard, row by row. A tap hands a
 * new one-key text key (its HID code, at 35,35, 58 by 58) to the listener.
 */
public class KeyPadPanel {
    public static final KeyCodeBean[][][] LAYOUTS = {KeyLayouts.browserKeys, KeyLayouts.primaryLayout, KeyLayouts.navigationKeypad};

    public final Context context;
    public final ConfigBeanSelectListener listener;

    public KeyPadPanel(Context context, ConfigBeanSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public View createView(ViewGroup parent) {
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        int height = ScreenUtils.dpToPx(context, 34);
        int margin = ScreenUtils.dpToPx(context, 3);
        for (KeyCodeBean[][] layout : LAYOUTS) {
            for (KeyCodeBean[] keys : layout) {
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                for (KeyCodeBean key : keys) {
                    // Spacers and the keys that send a typed sequence instead of one code are left out.
                    if (key.getKeyCode() == 0) {
                        continue;
                    }
                    TextView item = new TextView(context);
                    item.setText(labelOf(key));
                    item.setTextColor(Color.WHITE);
                    item.setGravity(Gravity.CENTER);
                    item.setBackgroundResource(R.drawable.shape_key_border_normal);
                    item.setOnClickListener(v -> listener.onKeyboardBeanSelected(createKey(key)));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(context, key.getWidth() * 2 / 3), height);
                    params.setMargins(margin, margin, margin, margin);
                    row.addView(item, params);
                }
                rows.addView(row);
            }
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(rows);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 180)));
        return scrollView;
    }

    /**
     * Letters are shown in capitals, as on a keyboard.
     */
    public static String labelOf(KeyCodeBean key) {
        String name = key.getKeyName();
        return name.length() == 1 ? name.toUpperCase() : name;
    }

    public static KeyBoardModel.KeyBoardTextBean createKey(KeyCodeBean key) {
        KeyBoardModel.KeyBoardTextBean bean = new KeyBoardModel.KeyBoardTextBean();
        bean.text = labelOf(key);
        bean.scanCodeArray = new ArrayList<>();
        bean.scanCodeArray.add(key.getKeyCode());
        bean.command = new ArrayList<>();
        bean.command.add(labelOf(key));
        bean.typePress = 0;
        bean.x = 35;
        bean.y = 35;
        bean.width = 58;
        bean.height = 58;
        return bean;
    }
}
