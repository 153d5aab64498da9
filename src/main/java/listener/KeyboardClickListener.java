package listener;

import com.calnelor.cloudgame.widget.handlerocker.TextBindHandleView;

/**
 * Told when a stick's lock mode is switched on or off in its edit dialog; view is the stick's
 * lock key, if it has one yet.
 */
public interface KeyboardClickListener {
    /**
     * locked is the mode after the switch.
     */
    void onLockChanged(TextBindHandleView view, boolean locked);
}
