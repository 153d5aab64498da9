/*
 * Offers a one-button picker for the half-screen rocker. The picker is inflated here and wired
 * back to this listener. Each tap builds a fresh half-screen rocker bean with fixed defaults and
 * hands it to the selection callback.
 */
package app.config.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import calratra.DirectionScheme;
import calratra.DirectionMode;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

public class HalfScreenRockerClickListener implements View.OnClickListener{
    public final Context context;
    public final ConfigBeanSelectListener callback;

    public HalfScreenRockerClickListener(Context context, ConfigBeanSelectListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with attachToRoot false, so the caller must add the returned view
        // to a parent itself.
        View contentView = inflater.inflate(R.layout.layout_config_half_screen_rocker, parent, false);
        contentView.findViewById(R.id.iv_rocker).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // A new bean is built on every click, so the callback never gets the same instance twice.
        // Nothing happens beyond building it when the callback is null.
        final KeyBoardModel.KeyBoardHalfScreenRockerBean bean = new KeyBoardModel.KeyBoardHalfScreenRockerBean();
        bean.x = 0;
        bean.y = 0;
        bean.areaWidth = 102;
        bean.areaHeight = 102;
        bean.areaLeft = 50;
        bean.areaTop = 50;
        bean.rockerType = DirectionMode.DIRECTION_8;
        bean.directionType = DirectionScheme.W_A_S_D_DIRECTION;
        if (this.callback != null) {
            this.callback.onKeyboardBeanSelected(bean);
        }
    }
}
