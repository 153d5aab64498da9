/*
 * A Function0 that does nothing; VisitorApplyMicCallback passes it to its dialog.
 */
package com.calnelor.live.liveuser

object VisitorStopMicAction : Function0<Unit> {
    override fun invoke() {
    }
}
