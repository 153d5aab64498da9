/*
 * Turns one finger's touch sequence into mouse events for a MouseEventSink. onDown records the
 * origin and time, and for pointer 0 arms a 300 ms main-looper timer that presses the button if
 * the touch is still uncancelled. onMove forwards relative and absolute motion for pointer 0, and
 * trackMovement cancels the long press once the finger leaves a 20 px box or travels 25 px. onUp
 * then releases a held long-press button, clicks for a short tap, or adds a button 3 click for an
 * unmoved long hold. consume lets a multi-finger gesture swallow the touch; flags bit 8 mutes
 * buttons and bit 4 allows absolute moves on down.
 */
package eltenia;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;

public class TouchPointer {
    public final MouseEventSink sink;
    public final int pointerId;
    public int lastX = 0, lastY = 0, originX = 0, originY = 0;
    public long downTime = 0;
    public boolean cancelled;
    public int flags = 1;
    /**
     * System long-press time, used only by isLongPress; the timer itself uses a fixed 300 ms.
     */
    public static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean pressSent; // 是否已发送按下事件
    public boolean consumed; // 触点是否被消耗
    /**
     * Path length in pixels since the last down, summed by trackMovement and compared with 25.
     */
    public double movedDistance;

    /**
     * Posted by scheduleLongPress; if it fires before movement cancels the touch, it sets
     * pressSent so onUp releases the held button instead of clicking.
     */
    public final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // 长按触发的场景：未移动、保持按下
            if (!cancelled) {
                pressSent = true;
                pressButton(buttonForPointer());
            }
        }
    };

    public TouchPointer(MouseEventSink sink, int pointerId) {
        this.sink = sink;
        this.pointerId = pointerId;
    }

    public void setFlags(int value) {
        flags = value;
    }

    /**
     * 根据当前指针 ID 选择对应的按键。
     */
    public final byte buttonForPointer() {
        // Pointer id 1 maps to button 3 and every other id to button 1.
        return pointerId == 1 ? (byte) 3 : (byte) 1;
    }

    // 位 8：不发送左右键
    public final void pressButton(byte button) {
        // Bit 8 mutes buttons: flags 9 sends nothing, flags 5 sends the press.
        if ((flags & 8) != 8) {
            sink.onPress(button);
        }
    }

    public final void releaseButton(byte button) {
        if ((flags & 8) != 8) {
            sink.onRelease(button);
        }
    }

    public final void releaseSecondary() {
        releaseButton((byte) 3);
    }

    /**
     * 在给定坐标按下指针。
     */
    public boolean onDown(int x, int y) {
        // 这里要给摩擦设置死区
        int disX = Math.abs(x - lastX);
        // Both distances use the previous touch's last position, so they must be taken before
        // lastX and lastY are overwritten below; last 100, new 115 gives 15, inside the 20 px dead
        // zone.
        int disY = Math.abs(y - lastY);

        // Origin restarts here; isWithinSlop measures every later position from it.
        lastX = x;
        originX = x;
        lastY = y;
        originY = y;
        // Wall-clock down time, compared in isShortTap and isLongPress.
        downTime = System.currentTimeMillis();
        // Reset per-touch state so a cancel, press or consume from the previous touch cannot leak
        // into this one.
        cancelled = false;
        pressSent = false;
        consumed = false;
        movedDistance = 0;

        if (pointerId == 0) {
            // 仅在主指针启动长按定时器。
            scheduleLongPress();
        }

        if ((flags & 4) == 4) {
            // 如果坐标在容差范围内则跳过绝对移动来减少抖动。
            if (disX > 20 || disY > 20) {
                // Previous 100,100 and new 110,130 give disY 30, so the absolute move is sent.
                sink.onAbsMove(x, y);
            }
        }

        return true;
    }


    /**
     * 处理移动事件，可能发送移动数据或更新绝对位置。
     */
    public boolean onMove(int x, int y) {
        // Identical coordinates return early, so no zero deltas reach the sink and no tracking
        // runs.
        if (x == lastX && y == lastY) {
            return true; // 位置未变化，无需处理
        }

        // Only pointer 0 moves the cursor; other pointers just track their last position.
        if (pointerId == 0) {
            trackMovement(x, y); // 跟踪移动轨迹或距离

            // Deltas, like trackMovement above, read lastX and lastY before the update below; last
            // 50 and now 58 gives dx 8.
            int dx = x- lastX;
            int dy = y- lastY;

            sink.onMove(dx, dy); // 发送相对移动事件
            sink.onAbsMove(x, y); // 发送绝对移动事件
        }

        // 更新最后的位置
        lastX = x;
        lastY = y;
        return true;
    }


    /**
     * 通过发送按钮释放事件处理抬起手指。
     */
    public void onUp(int x, int y) {
        // No cancelLongPress here because consume already removed the timer.
        if (consumed) {
            return; // 特判消耗触点 (由多触点操作触发)
        }

        cancelLongPress();
        final byte button = buttonForPointer();

        // A fired long press only needs its release; otherwise a quick unmoved touch becomes a
        // click.
        if (pressSent) {
            // 此前已进入长按发送过按下事件，释放时补充抬起事件
            releaseButton(button);
        } else if (isShortTap()) {
            // 短按视为单击
            pressButton(button);
            // Press now and release 100 ms later on the main looper, giving the receiver a visible
            // click.
            handler.postDelayed(() -> pressDelayed(button), 100);
        }

        // Checked apart from the branches above: an unmoved touch held at least LONG_PRESS_TIMEOUT
        // ms and never cancelled also gets a button 3 click released after 100 ms.
        if (isLongPress() && !cancelled) {
            // 长按且未被取消，模拟右键单击
            pressButton((byte) 3);
            handler.postDelayed(this::releaseSecondary, 100); // 延迟释放右键
        }
    }

    public final void pressDelayed(byte button) {
        // 延迟释放按键
        releaseButton(button);
    }

    public final void cancelLongPress() {
        handler.removeCallbacks(longPressRunnable);
    }

    public final void scheduleLongPress() {
        // Fixed 300 ms delay, independent of LONG_PRESS_TIMEOUT.
        handler.postDelayed(longPressRunnable, 300);
    }

    public final boolean isLongPress() {
        long duration = System.currentTimeMillis() - downTime;
        // Uses the final position: origin 100 and last 118 is inside the box, so holding past the
        // timeout counts.
        return isWithinSlop(lastX, lastY) && duration >= LONG_PRESS_TIMEOUT;
    }

    public final boolean isShortTap() {
        long duration = System.currentTimeMillis() - downTime;
        // Inside the box, a 200 ms touch is a tap and a 260 ms touch is not.
        return isWithinSlop(lastX, lastY) && duration <= 250;
    }

    public final boolean isWithinSlop(int x, int y) {
        int deltaX = Math.abs(x - originX);
        int deltaY = Math.abs(y - originY);
        // A square box with inclusive bounds: an offset of 20 passes, 21 fails.
        return deltaX <= 20 && deltaY <= 20;
    }

    public boolean isConsumed() {
        return consumed;
    }

    /**
     * 标记当前触点为已消耗，后续抬起事件将被忽略
     */
    public void consume() {
        // Set first so the later onUp for this touch returns at once.
        consumed = true;
        cancelLongPress();
        // Only a long press that already sent its press needs a matching release.
        if (pressSent) {
            releaseButton(buttonForPointer());
        }
    }

    public int getPointerId() {
        return this.pointerId;
    }

    public final void trackMovement(int x, int y) {
        // Once cancelled or once the long press has fired, tracking stops.
        if (cancelled || pressSent) {
            return;
        }

        // Leaving the 20 px box cancels the long press at once.
        if (!isWithinSlop(x, y)) {
            cancelled = true;
            cancelLongPress();
            return;
        }

        // Euclidean step length from the last position: a 3,4 step adds 5, so five such steps
        // reach 25 and cancel even inside the box.
        movedDistance += Math.sqrt(Math.pow(x- lastX, 2) + Math.pow(y- lastY, 2));
        if (movedDistance >= 25) {
            cancelled = true;
            cancelLongPress();
        }
    }
}
