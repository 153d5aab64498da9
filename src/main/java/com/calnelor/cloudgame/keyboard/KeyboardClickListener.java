/*
 * Receives key touch events, where onPress gets first set to true on the initial press and false
 * on repeats.
 */
package com.calnelor.cloudgame.keyboard;

import android.view.View;

public interface KeyboardClickListener {
    void onLongPress(View textView, KeyCodeBean bean);

    void onRelease(View textView, KeyCodeBean bean);

    void onPress(View textView, KeyCodeBean bean, boolean first);
}
