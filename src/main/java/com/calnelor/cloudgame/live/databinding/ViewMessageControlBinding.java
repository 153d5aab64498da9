/*
 * Holds the twenty views of the message control panel, each found once by id below the given root,
 * with no binding logic of its own. Fields are declared and filled in alphabetical order of their
 * ids.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.calnelor.cloudgame.live.R;
import com.calnelor.cloudgame.thridlibrary.SlidingTabLayout;
import com.calnelor.live.view.AutoScrollTextView;

/** Binding of res/layout/view_message_control.xml. */
public class ViewMessageControlBinding extends PlainBinding {
    public final View close;
    public final EditText etContentMc;
    public final ImageView ivExpand;
    public final ImageView ivToggle;
    public final View llChatMc;
    public final View llContainer;
    public final View llContentMc;
    public final View llMicrophoneControlMc;
    public final View llRoot;
    public final View llSelfMicrophoneMc;
    public final View llTitleMc;
    public final SlidingTabLayout tabLayout;
    public final TextView tvControlMc;
    public final TextView tvEmpowerMc;
    public final TextView tvMicControlMc;
    public final View tvNotSpeak;
    public final AutoScrollTextView tvRecentMessage;
    public final View tvSeletcMemberHintMc;
    public final TextView tvSendMc;
    public final ViewPager2 viewPager;

    /**
     * As in the other live bindings, super runs first so the root is tagged before the lookups. An
     * id missing from the inflated layout leaves its field null.
     */
    public ViewMessageControlBinding(DataBindingComponent component, View root) {
        super(component, root);
        close = root.findViewById(R.id.close);
        etContentMc = root.findViewById(R.id.et_content_mc);
        ivExpand = root.findViewById(R.id.iv_expand);
        ivToggle = root.findViewById(R.id.iv_toggle);
        llChatMc = root.findViewById(R.id.ll_chat_mc);
        llContainer = root.findViewById(R.id.ll_container);
        llContentMc = root.findViewById(R.id.ll_content_mc);
        llMicrophoneControlMc = root.findViewById(R.id.ll_microphone_control_mc);
        llRoot = root.findViewById(R.id.ll_root);
        llSelfMicrophoneMc = root.findViewById(R.id.ll_self_microphone_mc);
        llTitleMc = root.findViewById(R.id.ll_title_mc);
        // tabLayout is a SlidingTabLayout and viewPager a ViewPager2, each found independently;
        // nothing in this binding links the two.
        tabLayout = root.findViewById(R.id.tab_layout);
        tvControlMc = root.findViewById(R.id.tv_control_mc);
        tvEmpowerMc = root.findViewById(R.id.tv_empower_mc);
        tvMicControlMc = root.findViewById(R.id.tv_mic_control_mc);
        tvNotSpeak = root.findViewById(R.id.tv_not_speak);
        tvRecentMessage = root.findViewById(R.id.tv_recent_message);
        tvSeletcMemberHintMc = root.findViewById(R.id.tv_seletc_member_hint_mc);
        tvSendMc = root.findViewById(R.id.tv_send_mc);
        viewPager = root.findViewById(R.id.view_pager);
    }
}
