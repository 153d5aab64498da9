/*
 * Polled with the current button state in two phases. While idle, it arms once more than 500 ms
 * have passed since the last arming. While armed, it returns true once more than 500 ms have
 * passed since arming.
 */
package app.platform;

/**
 * 长按检测器，用于检测用户是否长按某个按钮。
 * 该类通过维护状态和上次触发时间来判断是否达到长按条件。
 */
public class HoldTimer {
    public boolean active;             // 标志当前是否处于激活状态准备检测长按
    public long lastTimeMillis;        // 上次触发时间戳，用于计算时间差

    /**
     * 检测长按事件。
     *
     * @param isThisPressed 当前按钮是否被按下
     * @return 如果满足长按条件返回true，否则返回false
     */
    public boolean checkHold(boolean isThisPressed) {
        // 如果当前处于激活状态，需要进一步判断是否按下以及长按时间是否达标
        if (active) {
            // 若按钮未被按下，则重置激活状态
            if (!isThisPressed) {
                // Releasing the button disarms, but the time check below still runs, so the poll
                // that reports the release can itself return true.
                active = false;
            }

            // 计算从上次触发到现在的时间间隔，并检查是否大于500毫秒以判定为长按
            if (System.currentTimeMillis() - lastTimeMillis > 500) {
                return true;
            }
        } else {
            // 在非激活状态下，检查自上次触发以来是否已经超过500毫秒，
            // 若是，则进入激活状态并更新时间戳
            if (System.currentTimeMillis() - lastTimeMillis > 500) {
                active = true;
                // The idle branch ignores the press state. Because lastTimeMillis starts at 0, the
                // very first poll arms.
                lastTimeMillis = System.currentTimeMillis();
            }
        }

        // 默认情况下不认为是长按事件
        return false;
    }
}
