/*
 * Holds the eight views of one personnel slot, found once by id under the given root. The avatar
 * and voice fields are ImageViews, the relation widget keeps its RelationView type, and the name
 * and player fields are TextViews.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.calnelor.cloudgame.live.R;
import com.calnelor.live.view.RelationView;

/** Binding of res/layout/view_personnel_control.xml. */
public class ViewPersonnelControlBinding extends PlainBinding {
    public final ImageView civAvatar;
    public final ImageView ivVoice;
    public final View ivGame;
    public final RelationView relationView;
    public final View tvHome;
    public final TextView tvName;
    public final TextView tvPlayer;
    public final View tvWantToPlay;

    /**
     * Each lookup searches only below root; a missing id leaves its field null.
     */
    public ViewPersonnelControlBinding(DataBindingComponent component, View root) {
        super(component, root);
        civAvatar = root.findViewById(R.id.civ_avatar);
        ivVoice = root.findViewById(R.id.iv_voice);
        ivGame = root.findViewById(R.id.iv_game);
        relationView = root.findViewById(R.id.relation_view);
        tvHome = root.findViewById(R.id.tv_home);
        tvName = root.findViewById(R.id.tv_name);
        tvPlayer = root.findViewById(R.id.tv_player);
        tvWantToPlay = root.findViewById(R.id.tv_want_to_play);
    }
}
