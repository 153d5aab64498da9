/*
 * On success, marks the host as followed whatever value arrives, skipping the flag when res has no
 * visitor, then refreshes the visitor view.
 */
package com.calnelor.live.liveuser

import app.network.ToastCallback
import com.calnelor.live.bean.RoomDetailRes

/**
 * 游客关注房主
 */
class VisitorFollowCallback(private val res: RoomDetailRes, private val visitor: Visitor) : ToastCallback<Boolean>() {
    override fun onSuccess(value: Boolean?) {
        handleFollowResult(value)
    }

    fun handleFollowResult(value: Boolean?) {
        res.visitor?.is_followed_host = true
        visitor.refreshView()
    }
}
