/*
 * Handles the server's answer to a visitor's mic request: failures and non-200 replies are
 * ignored, body code 0 replaces the visitor's publisher, and code 2 shows the returned message in
 * a dialog that cannot be cancelled.
 */
package com.calnelor.live.liveuser

import com.calnelor.cloudgame.bean.BaseHttpRes
import com.calnelor.live.bean.ApplyMicRes
import dialog.ConfirmDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VisitorApplyMicCallback(private val visitor: Visitor) : Callback<Any?> {
    override fun onFailure(call: Call<Any?>, t: Throwable) {
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (response.code() != 200) {
            return
        }
        val baseHttpRes = response.body() as BaseHttpRes<ApplyMicRes?>?
        val code = if (baseHttpRes != null) baseHttpRes.code else null
        // A null code and every code other than 0 and 2 reach the return with no effect.
        if (code == null || code != 2) {
            if (code != null && code == 0) {
                // 0：换成新的流，条件满足时开始
                // Stop the previous publisher before replacing it so two streams are never
                // published at once.
                visitor.micAudio?.stop()
                val micAudio = ZegoStreamPublisher(id = baseHttpRes?.data?.stream_id ?: 0L)
                visitor.micAudio = micAudio
                // The new publisher is kept even when a check fails; it only starts when mic
                // permission, the room and the speak settings all allow speaking.
                if (visitor.activity!!.checkMicPermission() && visitor.activity!!.roomDetail()!!.isCanSpeak) {
                    if (visitor.activity!!.speakSettings().isCanSpeak) {
                        micAudio.start()
                        visitor.activity!!.onSpeakStarted()
                    }
                }
            }
            return
        }
        // 2：弹窗显示返回的提示
        ConfirmDialog(visitor.activity!!,
            baseHttpRes?.msg!!,
            VisitorStopMicAction,
            cancelable = false).show()
    }
}
