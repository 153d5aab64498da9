/*
 * Queue panel that offers an official-account option (checkbox1) and a Steam option (checkbox2),
 * which the two listeners keep mutually exclusive. bindOptions decides which options and hints are
 * visible and preselects one. setOnClickSelectArea reports the chosen option as a type code when
 * tvSelectArea is tapped.
 */
package com.calnelor.live.view

import listener.KeyboardHeightCallback
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.ViewQueueBinding

/**
 * description: 排队界面
 */
class QueueView(context: Context?, set: AttributeSet?) : LinearLayout(context, set) {

    private val binding: ViewQueueBinding
    /**
     * Turns true on the first bindOptions call and is never reset in this class.
     */
    var isInit = false

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_queue,this,true)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // Checking either box unchecks the other, while unchecking one leaves both boxes
        // unchecked.
        binding.checkbox1.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) binding.checkbox2.isChecked = false
        }
        binding.checkbox2.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) binding.checkbox1.isChecked = false
        }
    }

    fun bindOptions(isShowAccount: Boolean,
                    isHaveOfficial: Boolean,
                    accountCount: Int,
                    isSteam: Boolean,
                    onClickAddSteamAccoutListener: View.OnClickListener) {
        isInit = true
        binding.tvSelectArea.visibility = VISIBLE
        binding.llAccount.visibility = if (isShowAccount) VISIBLE else GONE
        binding.checkbox1.visibility = if (isHaveOfficial && accountCount > 0) VISIBLE else GONE
        binding.tvOfficialAccountOver.visibility = if (isHaveOfficial && accountCount <= 0) VISIBLE else GONE
        binding.checkbox2.visibility = if (isSteam) VISIBLE else GONE
        binding.tvAddSteamAccout.visibility = if (isSteam) GONE else VISIBLE
        binding.tvAddSteamAccout.setOnClickListener(onClickAddSteamAccoutListener)
        // Preselection prefers the official option when any accounts remain, then Steam. For
        // example, isHaveOfficial with accountCount 0 and isSteam true checks checkbox2.
        if (isHaveOfficial && accountCount > 0) {
            binding.checkbox1.isChecked = true
            binding.checkbox2.isChecked = false
        } else if (isSteam) {
            binding.checkbox1.isChecked = false
            binding.checkbox2.isChecked = true
        } else {
            binding.checkbox1.isChecked = false
            binding.checkbox2.isChecked = false
        }
    }

    fun setOnClickSelectArea(onClickListener: KeyboardHeightCallback) {
        binding.tvSelectArea.setOnClickListener{
            // Reports 3 for a visible, checked Steam box, otherwise 1 for a visible, checked
            // official box, otherwise 0. Checking visibility keeps a hidden but still checked box
            // from being reported.
            val type1 = if (binding.checkbox1.visibility == VISIBLE && binding.checkbox1.isChecked) 1 else 0
            val type2 = if (binding.checkbox2.visibility == VISIBLE && binding.checkbox2.isChecked) 3 else type1
            onClickListener.invoke(type2)
        }
    }

}
