/*
 * Holds the six views of the queue panel, two CheckBoxes and four plain Views, each found once by
 * id under the root.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingComponent;

import com.calnelor.cloudgame.live.R;

/** Binding of res/layout/view_queue.xml. */
public class ViewQueueBinding extends PlainBinding {
    /**
     * These two keep the CheckBox type so their checked state can be read or set without a cast.
     */
    public final CheckBox checkbox1;
    public final CheckBox checkbox2;
    public final View llAccount;
    public final View tvAddSteamAccout;
    public final View tvOfficialAccountOver;
    public final View tvSelectArea;

    public ViewQueueBinding(DataBindingComponent component, View root) {
        super(component, root);
        checkbox1 = root.findViewById(R.id.checkbox1);
        checkbox2 = root.findViewById(R.id.checkbox2);
        llAccount = root.findViewById(R.id.ll_account);
        tvAddSteamAccout = root.findViewById(R.id.tv_add_steam_accout);
        tvOfficialAccountOver = root.findViewById(R.id.tv_official_account_over);
        tvSelectArea = root.findViewById(R.id.tv_select_area);
    }
}
