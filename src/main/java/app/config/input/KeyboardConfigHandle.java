/*
 * Shows the bottom tip for adding a handle or a combination key, depending on the mode passed in.
 * It keeps the context, the float panel host, the container and the selection callback. A mode of
 * 1 builds a handle configuration view and shows it inside the tip through DialogFactory. A mode
 * of 2 opens a ComposeActionBar in the container instead. close() hands control back to the host's
 * float view.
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

import com.calnelor.cloudgame.gameplay.FloatPanelManager;
import com.calnelor.cloudgame.gameplay.R;

import utils.DialogFactory;

public class KeyboardConfigHandle {
    public final Context context;
    public final FloatPanelManager host;
    public final FrameLayout container;
    public final ConfigBeanSelectListener callback;
    public KeyboardConfigHandle(Context context, FloatPanelManager host, FrameLayout container, ConfigBeanSelectListener callback){
        this.context = context;
        this.host = host;
        this.container = container;
        this.callback = callback;
    }
    public ConfigBeanSelectListener getCallback() {
        return callback;
    }
    public void showHandleTip(int model) {
        ViewGroup tipContentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_config_handle_bottom, null);
        TextView tip = tipContentView.findViewById(R.id.id_config_handle_add_tip);
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.c_2BABE7));
        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.c_2BABE7));
        ForegroundColorSpan span3 = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.c_2BABE7));
        // Spans cover characters 0–4, 9–11 and 16–21 of the resource string, so that string must
        // be at least 21 characters long or setSpan throws. The inclusive flags let each highlight
        // grow when text is typed at its edges.
        SpannableString spannableString = new SpannableString(context.getString(R.string.config_keyboard_add_tip));
        spannableString.setSpan(span1,0,4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span2,9,11,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span3,16,21,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tip.setText(spannableString);
        View contentView = null;
        ViewGroup.LayoutParams layoutParams = null;
        // Mode 1 fills contentView. Mode 2 opens its own bar and returns before any tip is shown.
        // Any other value leaves contentView null, so nothing is displayed.
        switch (model) {
            case 1:
                //手柄配置
                HandleConfigViewFactory modeViewFactory = new HandleConfigViewFactory(context,callback);
                contentView = modeViewFactory.create(tipContentView,1);
                layoutParams = contentView.getLayoutParams();
                break;
            case 2:
                //游戏组合键配置
                new ComposeActionBar(context, container, this).show();
                return;
            default:
                break;

        }
        // Reached for any mode other than 1 and 2, and makes the call a no-op.
        if (contentView == null) {
            return;
        }
        tipContentView.addView(contentView,layoutParams);
        DialogFactory.showTip(tipContentView);
    }

    /**
     * Only asks the host to show its float view again; no state here is reset.
     */
    public void close() {
        host.showFloatView();
    }
}
