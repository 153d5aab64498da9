/*
 * Inflates a mouse-button picker and, on each tap, builds a KeyBoardMouseBean for the chosen
 * button and hands it to the selection callback. All six buttons share one click handler. It
 * starts from common defaults, then fills in the command label and scan code from the tapped
 * view's id.
 */
package app.config.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

public class MouseButtonPanel implements View.OnClickListener {
    public final Context context;
    public final ConfigBeanSelectListener inputCallback;

    public MouseButtonPanel(Context context, ConfigBeanSelectListener listener) {
        this.context = context;
        this.inputCallback = listener;
    }

    /**
     * Inflated without attaching, so the caller adds it with its own layout params. Each of the
     * six ids must exist in the layout, or findViewById returns null and setOnClickListener
     * throws.
     */
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_config_mouse_view, parent, false);
        view.findViewById(R.id.id_left_mouse).setOnClickListener(this);
        view.findViewById(R.id.id_right_mouse).setOnClickListener(this);
        view.findViewById(R.id.id_middle_wheel).setOnClickListener(this);
        view.findViewById(R.id.id_up_wheel).setOnClickListener(this);
        view.findViewById(R.id.id_down_wheel).setOnClickListener(this);
        view.findViewById(R.id.id_up_down).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Defaults shared by every button are press type 0, position 35,35 and a 58 by 58 size.
        // Only the up-down case changes the size.
        KeyBoardModel.KeyBoardMouseBean bean = new KeyBoardModel.KeyBoardMouseBean();
        bean.typePress = 0;
        bean.x = 35;
        bean.y = 35;
        bean.width = 58;
        bean.height = 58;

        // An id not matched below leaves command and scanCode unset, yet the bean is still sent to
        // the callback.
        int id = view.getId();
        if (id == R.id.id_left_mouse) {
            bean.command = "左键";
            bean.scanCode = 10000;
        } else if (id == R.id.id_right_mouse) {
            bean.command = "右键";
            bean.scanCode = 10001;
        } else if (id == R.id.id_middle_wheel) {
            bean.command = "中键";
            bean.scanCode = 10004;
        } else if (id == R.id.id_up_wheel) {
            bean.command = "上滚";
            bean.scanCode = 10002;
        } else if (id == R.id.id_down_wheel) {
            bean.command = "下滚";
            bean.scanCode = 10003;
        } else if (id == R.id.id_up_down) {
            // The up-down scroll control is a narrow 15 by 94 bar rather than the 58 by 58 square.
            bean.width = 15;
            bean.height = 94;
            bean.command = "上下滚";
            bean.scanCode = 10005;
        }
        // With no callback set, the built bean is discarded.
        if (this.inputCallback != null) {
            this.inputCallback.onKeyboardBeanSelected(bean);
        }
    }
}
