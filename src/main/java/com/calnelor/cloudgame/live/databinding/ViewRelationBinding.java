/*
 * Holds the icon and text of the relation view, both found once by id under the given root; no
 * binding logic runs here.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.calnelor.cloudgame.live.R;

/** Binding of res/layout/view_relation.xml. */
public class ViewRelationBinding extends PlainBinding {
    public final ImageView icon;
    public final TextView text;

    public ViewRelationBinding(DataBindingComponent component, View root) {
        super(component, root);
        icon = root.findViewById(R.id.icon);
        text = root.findViewById(R.id.text);
    }
}
