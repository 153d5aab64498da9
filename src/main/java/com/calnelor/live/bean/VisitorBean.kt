/*
 * Holds a visitor's state; connect_seq, control_apply_id, apply_expire_deadline, is_followed_host
 * and is_text_forbidden are var, so callers may change them in place.
 */
package com.calnelor.live.bean

data class VisitorBean(val audio_stream_id: Long, var connect_seq: String,
                       var control_apply_id: Int, var apply_expire_deadline: Long,
                       val control_p_num: Int, val has_control: Int,
                       val has_mic_set: Boolean, var is_followed_host: Boolean,
                       var is_text_forbidden: Boolean)
