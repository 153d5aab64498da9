/*
 * Draws one mic seat for operator selection. bindMic maps a MicBean's status, payType and flags
 * onto the avatar, name, badges and relation tag. It also records whether the seat is occupied
 * (status 2). The two setVoice overloads change the voice icon only while that flag from the last
 * bindMic is set.
 */
package com.calnelor.live.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.ViewPersonnelControlBinding
import com.calnelor.live.bean.MicBean
import com.calnelor.live.util.loadImage

/**
 * description: 操作员麦位View
 */
class PersonnelControlView(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr){

    private lateinit var binding: ViewPersonnelControlBinding
    /**
     * Set by bindMic and true only for status 2. It gates both setVoice overloads, so voice input
     * before the first bind has no effect.
     */
    private var voiceForever = false
    /**
     * count and countValue collect voice samples between decisions in setVoice(Int). Both reset
     * after every tenth sample and whenever the seat is not occupied.
     */
    var count = 0
    var countValue = 0

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_personnel_control,this,true)
        binding.ivVoice.setImageResource(R.mipmap.ic_sound_g)
    }

    fun bindMic(bean: MicBean, isHomeEffect: Boolean, payType: Int, isShowName: Boolean) {
        // Status 1 shows the add-mic icon and 3 the closed-mic icon. Any other status loads the
        // user's head image.
        if (bean.status == 1) {
            binding.civAvatar.setImageResource(R.mipmap.ic_add_mic)
        } else if (bean.status == 3) {
            binding.civAvatar.setImageResource(R.mipmap.ic_close_mic)
        } else {
            binding.civAvatar.loadImage(bean.head_img_url)
        }

        voiceForever = bean.status == 2
        if (!voiceForever) binding.ivVoice.visibility = View.GONE
        binding.tvName.visibility = if (isShowName) View.VISIBLE else View.GONE
        binding.tvName.text = bean.nickname ?: ""
        binding.tvHome.visibility = if (isHomeEffect) View.VISIBLE else View.GONE

        binding.ivGame.visibility = View.GONE
        binding.tvPlayer.visibility = View.GONE

        // payType 1 shows the game icon and 2 the player-number label, each only when
        // grant_control_priv is set. Any other payType shows the game icon whenever isHomeEffect
        // is true.
        when (payType) {
            1 -> binding.ivGame.visibility = if (bean.grant_control_priv) View.VISIBLE else View.GONE
            2 -> {
                binding.tvPlayer.visibility = if (bean.grant_control_priv) View.VISIBLE else View.GONE
                binding.tvPlayer.text = "P${bean.control_p_num}"
            }
            else -> binding.ivGame.visibility = if (isHomeEffect) View.VISIBLE else View.GONE
        }

        binding.tvWantToPlay.visibility = if (bean.applyControlBean != null) View.VISIBLE else View.GONE
        // Hidden in home-effect mode or for a friendship_id of zero or less, yet setRelation still
        // runs with that id.
        binding.relationView.visibility = if (isHomeEffect || bean.friendship_id <= 0) View.GONE else View.VISIBLE
        binding.relationView.setRelation(bean.friendship_id)
    }

    fun setAvatarForeground(drawable: Drawable?) {
        binding.civAvatar.setForeground(drawable)
    }

    fun setVoice(isVoice: Boolean) {
        if (!voiceForever) return
        binding.ivVoice.visibility = if (isVoice) View.VISIBLE else View.GONE
    }

    fun setVoice(voiceValue: Int) {
        if (!voiceForever) {
            count = 0
            countValue = 0
            return
        }
        count++
        countValue += voiceValue
        // Decides once per ten samples on their sum. For example, ten samples of 6 sum to 60,
        // which is above 50, so the icon shows; ten samples of 5 sum to exactly 50 and hide it.
        if (count < 10) return
        binding.ivVoice.visibility = if (countValue > 50) View.VISIBLE else View.GONE
        count = 0
        countValue = 0
    }

}
