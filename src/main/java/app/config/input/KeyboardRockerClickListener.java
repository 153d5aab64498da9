/*
 * Offers two rocker choices, a keyboard rocker and a direction rocker, which share this listener.
 * A click builds a rocker bean with fixed position and size. The bean is tagged by which button
 * was pressed and passed to the selection callback.
 */
package app.config.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

public class KeyboardRockerClickListener implements View.OnClickListener {
    public final Context context;
    public final ConfigBeanSelectListener callback;
    public KeyboardRockerClickListener(Context context, ConfigBeanSelectListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.layout_config_rocker_view, parent, false);
        contentView.findViewById(R.id.id_keyboard_rocker).setOnClickListener(this);
        contentView.findViewById(R.id.id_direction_rocker).setOnClickListener(this);
        return contentView;
    }
    @Override
    public void onClick(View v) {
        // Defaults: position (100, 100), size 102×102 and rockerType 2, the same for both buttons.
        // Only directionType differs.
        KeyBoardModel.KeyBoardRockerBean bean = new KeyBoardModel.KeyBoardRockerBean();
        bean.x = 100;
        bean.y = 100;
        bean.width = 102;
        bean.height = 102;
        bean.rockerType = 2;

        int viewId = v.getId();
        // The keyboard rocker gives directionType 0 and the direction rocker gives 1. For any
        // other view id the bean keeps its own default.
        if (viewId == R.id.id_keyboard_rocker) {
            bean.directionType = 0;
        } else if (viewId == R.id.id_direction_rocker) {
            bean.directionType = 1;
        }
        if (callback != null) {
            callback.onKeyboardBeanSelected(bean);
        }
    }
}
