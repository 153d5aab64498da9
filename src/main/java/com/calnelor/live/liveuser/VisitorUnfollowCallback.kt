/*
 * On success, marks the host as not followed whatever value arrives, skipping the flag when res
 * has no visitor, then refreshes the visitor view.
 */
package com.calnelor.live.liveuser

import app.network.ToastCallback
import com.calnelor.live.bean.RoomDetailRes

/**
 * 游客取消关注房主
 */
class VisitorUnfollowCallback(private val res: RoomDetailRes, private val visitor: Visitor) : ToastCallback<Boolean>() {
    override fun onSuccess(value: Boolean?) {
        handleUnfollowResult(value)
    }

    fun handleUnfollowResult(value: Boolean?) {
        res.visitor?.is_followed_host = false
        visitor.refreshView()
    }
}
