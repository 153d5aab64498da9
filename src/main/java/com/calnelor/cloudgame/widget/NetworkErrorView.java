/*
 * A frame that inflates one layout with an icon, an error message and a no-data message. Each show
 * method first hides all three and then reveals only the parts it has input for, so every call
 * replaces the previous state instead of adding to it.
 */
package com.calnelor.cloudgame.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;

public class NetworkErrorView extends FrameLayout {

    public ImageView iconView;
    public TextView errorText;
    public TextView noDataText;

    public NetworkErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void hideAll() {
        iconView.setVisibility(GONE);
        errorText.setVisibility(GONE);
        noDataText.setVisibility(GONE);
    }

    /**
     * The text shows only for a non-empty message and the icon only for a positive resource id;
     * the click listener goes on the icon alone.
     */
    public void showNoDataView(int iconRes, String message, OnClickListener listener) {
        hideAll();
        if (!TextUtils.isEmpty(message)) {
            noDataText.setVisibility(VISIBLE);
            noDataText.setText(message);
        }
        if (iconRes > 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconRes);
            iconView.setOnClickListener(listener);
        }
    }

    /**
     * With an empty message everything stays hidden and the listener is not attached.
     */
    public void showErrorText(String message, OnClickListener listener) {
        hideAll();
        if (!TextUtils.isEmpty(message)) {
            errorText.setVisibility(VISIBLE);
            errorText.setText(message);
            errorText.setOnClickListener(listener);
        }
    }

    public final void initViews() {
        // Inflating without attaching and then calling addView puts the layout in as this frame's
        // single child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.network_error_layout, this, false);
        iconView = view.findViewById(R.id.id_show_image);
        errorText = view.findViewById(R.id.error_text);
        noDataText = view.findViewById(R.id.no_data_text);

        addView(view);
    }
}
