/*
 * Holds the views of the live room screen, each looked up once by id in the constructor. The
 * PlainBinding base tags the root and does no binding work. Each field is final and set exactly
 * once. A view missing from the layout leaves its field null, as findViewById returns null for an
 * id it cannot find.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.live.R;
import com.calnelor.live.view.MessageControlView;
import com.calnelor.live.view.PersonnelControlView;
import com.calnelor.live.view.QueueView;
import com.calnelor.live.view.gift.RewardLayout;

/**
 * Binding of res/layout/activity_live.xml (LiveActivity). The field names are the ones LiveActivity
 * reads; the layout's head comment maps each to its view id. egofi and giftView are the same gift
 * banner.
 */
public class ActivityLiveBinding extends PlainBinding {
    public final RecyclerView uhjkw;
    public final PersonnelControlView gojnf;
    public final PersonnelControlView oioaj;
    public final PersonnelControlView pvowu;
    public final PersonnelControlView ujfej;
    public final PersonnelControlView ufiuf;
    public final PersonnelControlView ufobs;
    public final View wbiif;
    public final View pjhfp;
    public final View jfbil;
    public final View iihwj;
    public final View uwiub;
    public final View jvezn;
    public final View uvjjf;
    public final ImageView hwhfh;
    public final View hvjvu;
    public final View vffgw;
    public final View ovfui;
    public final View aovii;
    public final TextView javao;
    public final View pjlfi;
    public final MessageControlView aiwjr;
    public final View xluuh;
    public final View vevfo;
    public final View dhfdi;
    public final QueueView jhahf;
    public final RewardLayout egofi;
    public final RewardLayout giftView;
    public final TextView wjvfi;
    public final TextView bufaf;
    public final TextView jsfjj;
    public final TextView sfaji;
    public final TextView auuhd;
    public final View jnvnj;
    public final View giftRedDot;
    public final View freeGiftLayout;

    /**
     * The lookups run after super, so the root is already tagged as this binding's when the fields
     * are filled.
     */
    public ActivityLiveBinding(DataBindingComponent component, View root) {
        super(component, root);
        uhjkw = root.findViewById(R.id.rv_chat);
        // The six PersonnelControlView fields take slots 0 to 5 in declaration order: gojnf reads
        // personnel_control_view_0, oioaj reads _1, and so on up to ufobs at _5.
        gojnf = root.findViewById(R.id.personnel_control_view_0);
        oioaj = root.findViewById(R.id.personnel_control_view_1);
        pvowu = root.findViewById(R.id.personnel_control_view_2);
        ujfej = root.findViewById(R.id.personnel_control_view_3);
        ufiuf = root.findViewById(R.id.personnel_control_view_4);
        ufobs = root.findViewById(R.id.personnel_control_view_5);
        wbiif = root.findViewById(R.id.tv_back);
        pjhfp = root.findViewById(R.id.tv_exit_room);
        jfbil = root.findViewById(R.id.iv_full_screen);
        iihwj = root.findViewById(R.id.tv_title_full_screen);
        uwiub = root.findViewById(R.id.tv_stop_room);
        jvezn = root.findViewById(R.id.ll_bottom_bar);
        uvjjf = root.findViewById(R.id.tv_share_room);
        // hwhfh is the only field typed ImageView, so its image can be changed without a cast.
        hwhfh = root.findViewById(R.id.iv_mic_toggle);
        hvjvu = root.findViewById(R.id.tv_game_home);
        vffgw = root.findViewById(R.id.tv_gift_list);
        ovfui = root.findViewById(R.id.tv_menu);
        aovii = root.findViewById(R.id.tv_game_detail);
        javao = root.findViewById(R.id.tv_input_hint);
        pjlfi = root.findViewById(R.id.tv_charge);
        aiwjr = root.findViewById(R.id.message_control_view);
        xluuh = root.findViewById(R.id.rl_player);
        vevfo = root.findViewById(R.id.ll_portrait);
        dhfdi = root.findViewById(R.id.ll_title_bar);
        jhahf = root.findViewById(R.id.queue_view);
        // Both lookups return the same view, so a change made through either field shows through
        // the other.
        egofi = root.findViewById(R.id.reward_layout);
        giftView = root.findViewById(R.id.reward_layout);
        wjvfi = root.findViewById(R.id.tv_room_name);
        bufaf = root.findViewById(R.id.tv_hot);
        jsfjj = root.findViewById(R.id.tv_game_name);
        sfaji = root.findViewById(R.id.tv_game_name_detail);
        auuhd = root.findViewById(R.id.tv_num_of_people);
        jnvnj = root.findViewById(R.id.v_play_click);
        giftRedDot = root.findViewById(R.id.view_gift_red_dot);
        freeGiftLayout = root.findViewById(R.id.ll_free_gift);
    }
}
