package app.config.input;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import util.ScreenUtils;

/**
 * Offers the move-and-aim pad, a stick that moves the mouse. A click hands a new pad bean to the
 * listener.
 */
public class GestureZonePanel implements View.OnClickListener {
    public final Context context;
    public final ConfigBeanSelectListener listener;

    public GestureZonePanel(Context context, ConfigBeanSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public View createView(ViewGroup parent) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtils.dpToPx(context, 8);
        contentView.setPadding(pad, pad, pad, pad);
        TextView item = new TextView(context);
        item.setText("Move and aim");
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundResource(R.drawable.shape_key_border_normal);
        item.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(pad, pad, pad, pad);
        contentView.addView(item, params);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The same pad as the default layout's: it moves the mouse and sends no key.
        KeyBoardModel.KeyBoardMoveAndMouseBean bean = new KeyBoardModel.KeyBoardMoveAndMouseBean();
        bean.typePress = 0;
        bean.x = 100;
        bean.y = 100;
        bean.width = 102;
        bean.height = 102;
        bean.command = "无事件";
        bean.scanCode = KeyBoardModel.KeyBoardMoveAndMouseBean.JUST_MOVE;
        if (listener != null) {
            listener.onKeyboardBeanSelected(bean);
        }
    }
}
