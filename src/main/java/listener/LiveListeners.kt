package listener

import com.calnelor.live.bean.MicBean

/** The queue view's area choice: the account type picked (0 none, 1 official, 3 Steam). */
typealias KeyboardHeightCallback = (Int) -> Unit

/** A seat chosen or let go in the members tab. */
typealias OnSelectPersonnelListener = (MicBean, Boolean) -> Unit
