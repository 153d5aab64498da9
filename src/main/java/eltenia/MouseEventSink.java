/*
 * Receives button presses and releases, relative deltas and absolute positions; TouchPointer emits
 * them.
 */
package eltenia;

public interface MouseEventSink {
    void onPress(byte button);
    void onMove(int dx, int dy);
    void onRelease(byte button);
    void onAbsMove(int x, int y);
}
