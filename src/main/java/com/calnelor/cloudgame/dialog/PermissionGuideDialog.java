/*
 * Explains one permission before it is requested. The title, text and icon come from
 * PermissionDescriptions at the given index, and both buttons go through a single click handler.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;

import gameplay.device.PermissionDescriptions;

public class PermissionGuideDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Index into three parallel lists, so it must be valid for each of them.
     */
    public int index;

    public PermissionGuideDialog(Context context, int index) {
        super(context, null);
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler and are told apart by view id.
        int id = view.getId();
        if (id == R.id.tv_confirm) {
            confirm();
        } else if (id == R.id.tv_cancel) {
            notifyCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_permission_guide);

        ((TextView)getView(TextView.class, R.id.tv_title)).setText((CharSequence) PermissionDescriptions.titles.get(index));
        ((TextView)getView(TextView.class, R.id.tv_content)).setText((CharSequence) PermissionDescriptions.descriptions.get(index));
        ((ImageView)getView(ImageView.class, R.id.iv_permission)).setImageResource((Integer) PermissionDescriptions.icons.get(index));

        // Listeners are set after the content because the buttons exist only once the layout is
        // inflated.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

    }
}
