/*
 * Friendship badge. setRelation looks up an icon, label, text colour and rounded background for a
 * relationship code from 1 to 7 and applies all four together. Codes 1 to 5 share one colour and
 * one background, while 6 and 7 each have their own.
 */
package com.calnelor.live.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.ViewRelationBinding

/**
 * description: 好友关系View
 */
class RelationView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    val binding: ViewRelationBinding

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_relation, this,true)
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
    }

    /**
     * A code outside 1 to 7 gives 0 from this lookup and the colour and background lookups, and an
     * empty label. The badge then has no icon or background, and its text colour is fully
     * transparent.
     */
    fun getIconRes(relationship: Int): Int {
        return when (relationship) {
            1 -> R.mipmap.ic_friend_relation1
            2 -> R.mipmap.ic_friend_relation2
            3 -> R.mipmap.ic_friend_relation3
            4 -> R.mipmap.ic_friend_relation4
            5 -> R.mipmap.ic_friend_relation5
            6 -> R.mipmap.ic_friend_relation6
            7 -> R.mipmap.ic_friend_relation7
            else -> 0
        }
    }

    fun getTextColor(relationship: Int): Int {
        return when (relationship) {
            1 -> Color.parseColor("#FE9322")
            2 -> Color.parseColor("#FE9322")
            3 -> Color.parseColor("#FE9322")
            4 -> Color.parseColor("#FE9322")
            5 -> Color.parseColor("#FE9322")
            6 -> Color.parseColor("#E32FEC")
            7 -> Color.parseColor("#FF006A")
            else -> 0
        }
    }

    fun getBackgroundRes(relationship: Int): Int {
        return when (relationship) {
            1 -> R.drawable.shape_ffefde_50dp
            2 -> R.drawable.shape_ffefde_50dp
            3 -> R.drawable.shape_ffefde_50dp
            4 -> R.drawable.shape_ffefde_50dp
            5 -> R.drawable.shape_ffefde_50dp
            6 -> R.drawable.shape_fbe0fc_50dp
            7 -> R.drawable.shape_ffd9e9_50dp
            else -> 0
        }
    }

    fun getRelationText(relationship: Int): String {
        return when (relationship) {
            1 -> "徒弟"
            2 -> "师父"
            3 -> "兄弟"
            4 -> "基友"
            5 -> "死党"
            6 -> "闺蜜"
            7 -> "恋人"
            else -> ""
        }
    }

    /**
     * PersonnelControlView.bindMic calls this even while the badge is hidden, so zero and negative
     * ids reach these lookups and fall to their else branches.
     */
    fun setRelation(relationship: Int) {
        binding.icon.setImageResource(getIconRes(relationship))
        binding.text.text = getRelationText(relationship)
        binding.text.setTextColor(getTextColor(relationship))
        setBackgroundResource(getBackgroundRes(relationship))
    }

}
