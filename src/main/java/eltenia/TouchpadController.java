/*
 * Bridges Android input on one view to a YokaCapturePlayer. Touches go through handleTouch to a
 * single TouchPointer with id 0, which calls back into this class as its MouseEventSink. In
 * COMMOMN mode those callbacks reach the player; in ADJUST mode relative moves pan the picture and
 * the ScaleGestureDetector pinch zooms it, with pans paused while scaling. Captured mouse events
 * come through handleGenericMotion and hover events through handleHoverEvent, both diffing button
 * bits against lastButtonState. flags is shared with the pointer and the player, and setUp builds
 * the pointer and detector and requests pointer capture after 500 ms; with no player, events are
 * dropped.
 */
package eltenia;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.calnelor.yokaplayer.YokaCapturePlayer;

import iipjl.KeyState;

public class TouchpadController implements  MouseEventSink, ScaleGestureDetector.OnScaleGestureListener {
    public final View view;
    public YokaCapturePlayer player = null;
    /**
     * Bit 1 gates relative moves, bit 4 absolute moves, and TouchPointer reads bit 8 to mute
     * buttons.
     */
    public int flags = 1; // 默认仅启用相对移动 (位 1)
    public float sensitivity = 1; // 灵敏可调整
    public ScaleGestureDetector scaleDetector = null;
    /**
     * One slot, so only action index 0 maps to a pointer.
     */
    public final TouchPointer[] pointers = new TouchPointer[1];
    /**
     * Button bits from the previous generic or hover event, shared by both handlers to spot
     * transitions.
     */
    public int lastButtonState;
    /**
     * Last hover position; 0,0 stands for no hover seen yet.
     */
    public float lastX = 0;
    public float lastY = 0;
    public Handler handler = null;
    /**
     * Uptime of the last third-finger down, used to swallow up events for 300 ms afterwards.
     */
    public long lastThreePointerTime = 0;
    public MouseMode mode = MouseMode.COMMOMN;
    /**
     * True between onScaleBegin and onScaleEnd.
     */
    public boolean scaling = false;
    public int pointerIndex = 0;

    public TouchpadController(View view) {
        this.view = view;
        this.lastButtonState = 0;
        // Runs in the constructor so the pointer and detector exist before the first touch
        // arrives.
        setUp();
    }



    public void setPlayer(YokaCapturePlayer player) {
        this.player = player;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setMode(MouseMode mode) {
        this.mode = mode;
    }

    public void setScaleType(ImageView.ScaleType type){
        if(player != null){
            player.setScaleType(type);
        }
    }

    public boolean onTouchEvent(MotionEvent event){
        // Pinch detection runs only in ADJUST, but handleTouch runs in both modes.
        if (mode == MouseMode.ADJUST) {
            scaleDetector.onTouchEvent(event);
        }

        return handleTouch(event);
    }

    public boolean handleGenericMotion(MotionEvent event) {
        // Bitwise test, so sources that include the relative-mouse bits also qualify.
        if ((event.getSource() & InputDevice.SOURCE_MOUSE_RELATIVE) == InputDevice.SOURCE_MOUSE_RELATIVE) {

            // 处理相对移动
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // A source of exactly SOURCE_MOUSE_RELATIVE reads AXIS_X as the delta; combined
                // sources read AXIS_RELATIVE_X.
                int axisX = event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE
                        ? MotionEvent.AXIS_X
                        : MotionEvent.AXIS_RELATIVE_X;
                int axisY = event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE
                        ? MotionEvent.AXIS_Y
                        : MotionEvent.AXIS_RELATIVE_Y;

                // 处理批量历史数据
                final int historySize = event.getHistorySize();
                // Batched samples go out in order before the current one; zero deltas are skipped
                // and fractions truncate, so 2.7 becomes 2.
                for (int i = 0; i < historySize; i++) {
                    float dx = event.getHistoricalAxisValue(axisX, i);
                    float dy = event.getHistoricalAxisValue(axisY, i);
                    if (dx != 0 || dy != 0) {
                        onMove((int) dx, (int) dy);
                    }
                }

                // 处理实时数据
                float dx = event.getAxisValue(axisX);
                float dy = event.getAxisValue(axisY);
                if (dx != 0 || dy != 0) {
                    onMove((int) dx, (int) dy);
                }
            }
            // 处理滚轮事件
            else if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                // The float scroll value is cast to char before sending.
                if (player != null) player.sendMouseScroll((char) scroll);
            }

            // 处理按键状态
            int currentButtonState = event.getButtonState();
            // XOR keeps only changed bits: last 0 and now BUTTON_PRIMARY gives a press, and a
            // later 0 gives the release.
            int changedButtons = currentButtonState ^ lastButtonState;

            // 左键
            if ((changedButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
                int press = currentButtonState & MotionEvent.BUTTON_PRIMARY;
                if (press != 0) {
                    if (player != null) player.sendMouseButton(true, (byte) 1);
                } else {
                    if (player != null) player.sendMouseButton(false, (byte) 1);
                }
            }

            // 右键
            if ((changedButtons & (MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_STYLUS_PRIMARY)) != 0) {
                int press = currentButtonState & (MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_STYLUS_PRIMARY);
                if (press != 0) {
                    if (player != null) player.sendMouseButton(true, (byte) 3);
                } else {
                    if (player != null) player.sendMouseButton(false, (byte) 3);
                }
            }

            // 中键
            if ((changedButtons & (MotionEvent.BUTTON_TERTIARY | MotionEvent.BUTTON_STYLUS_SECONDARY)) != 0) {
                int press = currentButtonState & (MotionEvent.BUTTON_TERTIARY | MotionEvent.BUTTON_STYLUS_SECONDARY);
                if (press != 0) {
                    if (player != null) player.sendMouseButton(true, (byte) 2);
                } else {
                    if (player != null) player.sendMouseButton(false, (byte) 2);
                }
            }

            // Saved after the diff so the next event detects the next transition.
            lastButtonState = currentButtonState;
        }
        return true;
    }

    public void handleHoverEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            float x = event.getX();
            float y = event.getY();
            if (x == lastX && y == lastY) {
                return;
            }
            // 首个悬停事件只记录位置
            if (lastX != 0 || lastY != 0) {
                // Moving from 100,200 to 103,198 sends onMove(3, -2).
                onMove((int) (x - lastX), (int) (y - lastY));
            }
            lastX = x;
            lastY = y;
        } else if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (player != null) player.sendMouseScroll((char) scroll);
        }

        int changedButtons = event.getButtonState() ^ lastButtonState;

        // 左键状态在此不发送
        if ((changedButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
            event.getButtonState();
        }

        // 右键
        if ((changedButtons & (MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_STYLUS_PRIMARY)) != 0) {
            if ((event.getButtonState() & (MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_STYLUS_PRIMARY)) != 0) {
                if (player != null) player.sendMouseButton(true, (byte) 3);
            } else {
                if (player != null) player.sendMouseButton(false, (byte) 3);
            }
        }

        // 中键
        if ((changedButtons & (MotionEvent.BUTTON_TERTIARY | MotionEvent.BUTTON_STYLUS_SECONDARY)) != 0) {
            if ((event.getButtonState() & (MotionEvent.BUTTON_TERTIARY | MotionEvent.BUTTON_STYLUS_SECONDARY)) != 0) {
                if (player != null) player.sendMouseButton(true, (byte) 2);
            } else {
                if (player != null) player.sendMouseButton(false, (byte) 2);
            }
        }

        // Kept in step with handleGenericMotion so both diff against the same state.
        lastButtonState = event.getButtonState();
    }

    public void setFlags(int flags) {
        this.flags = flags;
        // Flags go to every pointer and to the player, so the bit meanings apply on both sides.
        for (TouchPointer pointer: pointers) {
            pointer.setFlags(this.flags);
        }
        if (player != null) {
            player.setMouseMode(this.flags);
        }
    }

    @Override
    public void onPress(byte button) {
        // In ADJUST mode button events from touches are dropped.
        if (player != null && mode == MouseMode.COMMOMN) {
            player.sendMouseButton(true, button);
        }
    }

    @Override
    public void onMove(int dx, int dy) {
        if (player == null) {
            return;
        }

        int displayWidth = view.getWidth();
        int displayHeight = view.getHeight();

        if (mode == MouseMode.COMMOMN) {
            // Bit 1 gates relative moves; deltas are scaled then truncated to short, so dx 7 at
            // sensitivity 1.5 gives 10.
            if ((flags & 1) == 1) {
                // 相对移动
                player.sendMouseMoveEvent((short)(dx * sensitivity), (short)(dy * sensitivity));
            }
        } else {
            // Pan by a fraction of the view size: dx 54 on a 1080 px wide view gives 0.05; paused
            // during a pinch.
            if (!scaling) {
                // 更新偏移
                player.translate((float) ((double)dx * 1.0 / displayWidth), (float) ((double)dy * 1.0 / displayHeight));
            }
        }
    }

    @Override
    public void onAbsMove(int x, int y) {
        if (player == null) {
            return;
        }

        // Absolute moves are dropped in ADJUST mode.
        if (mode != MouseMode.COMMOMN) {
            return;
        }

        int displayWidth = view.getWidth();
        int displayHeight = view.getHeight();

        // 位 4：绝对移动
        if ((flags & 4) == 4) {
            // Normalised to the view: x 540 on a 1080 px wide view gives 0.5.
            player.sendMouseAbsMoveEvent((float) ((double)x * 1.0 / displayWidth), (float) ((double)y * 1.0 / displayHeight));
        }
    }

    @Override
    public void onRelease(byte button) {
        if (player != null && mode == MouseMode.COMMOMN) {
            player.sendMouseButton(false, button);
        }
    }

    public final void setUp() {
        Context context = view.getContext();

        KeyState.init(context);

        // This class is the scale listener, so onScale and the begin and end callbacks drive
        // zooming.
        scaleDetector = new ScaleGestureDetector(context, this);

        for (int i = 0; i < pointers.length; ++i) {
            // Pointer ids equal array indexes and start with the controller's flags.
            pointers[i] = new TouchPointer(this, i);
            pointers[i].setFlags(flags);
        }

        // Main-looper handler for the delayed pointer-capture requests.
        handler = new Handler(context.getMainLooper());

        // Pointer capture and setDefaultFocusHighlightEnabled exist from API 26 on; the view is
        // made focusable for capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setFocusable(true);
            view.setDefaultFocusHighlightEnabled(false);
        }

        // Capture is requested 500 ms after setup rather than at once.
        handler.postDelayed(this::capturePointerDelayed, 500);
    }

    public final void capturePointerDelayed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.requestPointerCapture();
        }
    }

    /**
     * Whatever hasFocus is, each focus change re-requests capture after 500 ms.
     */
    public void onFocusChanged(boolean hasFocus) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            handler.postDelayed(this::capturePointer, 500);
        }
    }

    public final void capturePointer() {
        // No version check here; it is posted only from onFocusChanged behind that check.
        view.requestPointerCapture();
    }

    public final boolean handleTouch(MotionEvent event) {
        // Coordinates come from the pointer that caused this action.
        int actionIndex = event.getActionIndex();
        final int state = event.getActionMasked();
        final int x = (int) event.getX(actionIndex);
        final int y = (int) event.getY(actionIndex);

        // A third finger consumes every pointer, so its lifting later sends no click.
        if (state == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 3) {
            lastThreePointerTime = SystemClock.uptimeMillis();
            for (TouchPointer pointer : pointers) {
                pointer.consume(); // 消耗所有触点
            }
            return true;
        }

        // Any action index of 1 or more finds no pointer and returns false.
        TouchPointer pointer = getPointer(actionIndex);

        if (pointer == null) return false;
        else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pointer.onDown(x, y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    for (TouchPointer p : pointers) {
                        // 特判超出触点 (突然移动指针)
                        if (p.getPointerId() < event.getPointerCount()) {
                            int currentX = (int) event.getX(p.getPointerId());
                            int currentY = (int) event.getY(p.getPointerId());
                            p.onMove(currentX, currentY);
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    pointer.onDown(x, y);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // 抬起时处理多触点
                    if (event.getPointerCount() == 1 &&
                            SystemClock.uptimeMillis() - lastThreePointerTime < 300) {
                        return true; // 忽略手势结束后的抬起事件
                    }
                    pointer.onUp(x, y);
                    // 主指针抬起时检查第二触点
                    if (actionIndex == 0 &&
                            event.getPointerCount() > 1 &&
                            !pointer.isConsumed()) {
                        // 以第二触点的位置重新按下当前指针
                        pointer.onDown((int)event.getX(1), (int)event.getY(1));

                    }
                    break;

                default:
                    // Other actions, such as cancel, are left unhandled.
                    return false;
            }
        }
        return true;
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        if (player != null) {
            // Focus is normalised to 0..1 and the factor passed as a change, so 1.1 becomes 0.1.
            player.scaleByPoint(focusX / view.getWidth(), focusY / view.getHeight(), scaleFactor - 1);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        // Returning true lets the detector go on reporting this pinch.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    public void setInputListener(InputListener inputListener) {
    }

    public final TouchPointer getPointer(int index) {
        // Indexes past the single slot return null, which handleTouch treats as unhandled.
        if (index < pointers.length) {
            return pointers[index];
        }
        return null;
    }

    public void setPointerIndex(int pointerIndex) {
        this.pointerIndex = pointerIndex;
    }
}
