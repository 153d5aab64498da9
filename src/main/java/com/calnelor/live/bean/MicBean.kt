/*
 * Describes one microphone seat: its occupant's identity, stream id and status are fixed at
 * construction, while position, isSelf, applyControlBean, grant_control_priv and friendship_id are
 * var so they can be changed afterwards; isSelf defaults to false and applyControlBean to null.
 */
package com.calnelor.live.bean

data class MicBean(val control_p_num: Int,
                   var grant_control_priv: Boolean,
                   val head_img_url: String,
                   val nickname: String,
                   val sound_level_id: Int,
                   val audio_stream_id: Long,
                   val status: Int,
                   val uid: Long,
                   var position: Int,
                   var isSelf: Boolean = false,
                   var applyControlBean: ApplyControlBean? = null,
                   var friendship_id: Int) {

    /**
     * Lists every constructor property in declaration order, so a new field must be added here
     * too; applyControlBean prints through its own toString.
     */
    override fun toString(): String {
        return "MicBean(control_p_num=$control_p_num, grant_control_priv=$grant_control_priv, " +
                "head_img_url='$head_img_url', nickname='$nickname', sound_level_id=$sound_level_id, " +
                "audio_stream_id=$audio_stream_id, status=$status, uid=$uid, position=$position, " +
                "isSelf=$isSelf, applyControlBean=$applyControlBean, friendship_id=$friendship_id)"
    }
}
