/*
 * Routes a successful reply to handleVoidResult, which does nothing with the value.
 */
package com.calnelor.live.liveuser

import app.network.ToastCallback

class VisitorVoidCallback : ToastCallback<Boolean>() {
    override fun onSuccess(value: Boolean?) {
        handleVoidResult(value)
    }

    fun handleVoidResult(value: Boolean?) {
    }
}
