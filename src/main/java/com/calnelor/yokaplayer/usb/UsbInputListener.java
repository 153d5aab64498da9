/*
 * Receives stick moves, button presses and releases, and key characters from USB input.
 */
package com.calnelor.yokaplayer.usb;

public interface UsbInputListener {

    void onStick(short hAxis, short vAxis);

    void onButton(boolean isDown,byte btn);

    void onKeyChar(char c);
}
