/*
 * Draws a joystick on the left part of the screen from three bitmaps (base, knob, direction arrow)
 * and turns touches into a normalised stick vector for an AnalogStickListener. Behaviour splits on
 * the shared static flag FloatPanelManager.floatShown. While it is set, a touch inside the base
 * drags the whole rocker between leftLimit and rightLimit, a short tap opens an edit dialog for
 * size and lock mode, and the final position is written back to the HalfScreenRockerBean in dp
 * scaled by the screen ratio. Otherwise a touch re-centres the base under the finger, the knob
 * follows it inside the base, and on release the base snaps back to the bean's stored position.
 * setHalfScreenRockerBean, setRockerImages and setRockerBackground must all have run before the
 * first draw, since onDraw checks only the bean.
 */
package com.calnelor.cloudgame.widget.handlerocker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.FloatPanelManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;

import util.DialogUtils;
import util.ScreenUtils;

import app.config.input.ConfigDoneListener;

import listener.KeyboardClickListener;

@SuppressWarnings("FieldCanBeLocal")
public class HalfScreenRockerHandleView extends View {

    /**
     * Outer reach of the knob in px, set to 80% of half the rocker width; together with minRadius
     * it gives the travel range that maps to an output magnitude of 1.
     */
    public float maxRadius = 0;

    public final Paint basePaint;
    public final Paint rockerPaint;
    /**
     * Centre of the base circle in view px; onDraw recomputes it from rockerLeft/rockerTop each
     * frame, and a play-mode ACTION_DOWN sets it to the touch point.
     */
    public final Point rockerCenter;
    /**
     * Centre of the knob in px. A 0 in either coordinate is treated by onDraw as unset and snaps
     * the knob back to the centre.
     */
    public Point rockerPosition;
    public Bitmap baseBitmap;
    public Bitmap arrowBitmap;
    public Rect baseSrcRect;
    public Rect arrowSrcRect;
    public Rect rockerSrcRect;
    public Bitmap rockerBitmap;
    /**
     * Top-left corner of the base's square box in view px; the base spans 2·rockerRadius from
     * here.
     */
    public int rockerLeft;
    public int rockerTop;
    public int rockerWidth;
    public int rockerHeight;
    /**
     * Half of the smaller of rockerWidth and rockerHeight, so the base is drawn as a square even
     * when the bean's area is not.
     */
    public int rockerRadius;

    /**
     * A sixth of the area width in px, computed as width/3/2 in integer steps; e.g. 200 px gives
     * 33.
     */
    public int knobRadius;
    /**
     * Angle of the last touch from rockerCenter in whole degrees, 0 to 360, clockwise from +x
     * because screen y points down; set by computeRockerPosition and read by onDraw for the arrow.
     */
    public double touchAngle;
    /**
     * Unclamped distance of the last touch from rockerCenter, truncated to int px; the arrow is
     * drawn only from 8 upward.
     */
    public int touchDistance;
    /**
     * True from a play-mode ACTION_DOWN until ACTION_UP or ACTION_CANCEL; gates stick output and
     * the arrow.
     */
    public boolean isTouching;
    public HandleModel.HalfScreenRockerBean rockerBean;

    /**
     * Base square rebuilt on every onDraw; the edit-mode hit tests in handleTouch and
     * dispatchTouchEvent read it, so they see the rectangle of the last frame drawn.
     */
    public Rect touchBounds;

    public int measuredWidth;
    public int measuredHeight;
    /**
     * Dashed lines at leftLimit and rightLimit, built in onMeasure and drawn only in edit mode to
     * show the drag range.
     */
    public Paint dashPaint;
    public Path boundaryPath;

    public KeyboardClickListener lockChangeListener;

    public TextBindHandleView getTextBindHandleView() {
        return textBindHandleView;
    }

    /**
     * Also routes the bound view's edit-mode clicks to showEditDialog, which, unlike onViewClick,
     * opens the dialog without checking FloatPanelManager.floatShown.
     */
    public void setTextBindHandleView(TextBindHandleView textBindHandleView) {
        this.textBindHandleView = textBindHandleView;
        if (textBindHandleView != null) {
            textBindHandleView.setOnEditModeClickListener(this::onEditModeClick);
        }
    }

    public TextBindHandleView textBindHandleView;

    public void setLockChangeListener(KeyboardClickListener lockChangeListener) {
        this.lockChangeListener = lockChangeListener;
    }

    public HalfScreenRockerHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        rockerPaint = new Paint();
        rockerPaint.setAntiAlias(true);

        rockerCenter = new Point();
        rockerPosition = new Point();

        // Besides framework clicks, this fires from performClick in the edit-mode ACTION_UP branch
        // of handleTouch.
        setOnClickListener(this::onViewClick);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 2));
        dashPaint.setColor(Color.BLUE);

        // 设置 DashPathEffect。参数 intervals 定义了虚线段和间隔的长度，参数 phase 控制起始相位。
        float[] intervals = {10, 10, 10, 10};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 2);
        dashPaint.setPathEffect(dashPathEffect);
        boundaryPath = new Path();
        // setHalfScreenRockerBean later sets leftLimit to 50 dp, so the value here holds only
        // until a bean is set.
        leftLimit = (int) (ScreenUtils.getWidthRatio(getContext()) * 30);
        leftLimit = (int) (ScreenUtils.getWidthRatio(getContext()) * 230);
    }

    /**
     * Opens the editor only while the float panel flag is set, so a click during play has no
     * effect.
     */
    public final void onViewClick(View v) {
        if (FloatPanelManager.floatShown) {
            showEditDialog();
        }
    }

    public final void onEditModeClick(View v) {
        showEditDialog();
    }


    /**
     * Returns radians in [0, 2PI) with 0 along -y (up on screen), PI/2 along -x, PI along +y and
     * 3PI/2 along +x. (0, 0) returns PI.
     */
    public static double computeAngle(float x, float y) {
        // Each branch adds the atan of a positive ratio to its quadrant's start angle; e.g. (1,
        // -1), up and right, gives 3PI/2 + atan(1) = 7PI/4.
        double radian = 0d;
        if (x == 0) {
            return y < 0 ? radian : Math.PI;
        }
        if (y == 0) {
            if (x > 0) {
                return Math.PI * 3 / 2;
            }
            if (x < 0) {
                return Math.PI / 2;
            }
        }
        if (x > 0) {
            return y < 0 ? Math.PI * 3 / 2 + Math.atan(-y / x) : Math.atan(x / y) + Math.PI;
        }
        return y > 0 ? Math.PI / 2 + Math.atan(y / -x) : Math.atan(-x / -y);
    }

    /**
     * Rounds to the nearest whole degree and lifts negative results by one turn, so the signed
     * angle from computeRockerPosition (-PI to PI) lands in 0 to 360; e.g. -PI/4 gives -45, then
     * 315. NaN fails the >= test and stays NaN after the addition.
     */
    public final double toDegrees(double radian) {
        double angle = Math.round(radian / Math.PI * 180);
        if (!(angle >= 0)) {
            angle = angle + 360;
        }
        return angle;
    }

    /**
     * Inner offset subtracted from maxRadius to get the travel range; 20% of half the rocker
     * width.
     */
    public float minRadius = 0;

    /**
     * e.g. percentOf(150, 80) = 1.5 · 80 = 120.
     */
    public final float percentOf(float total, float percent) {
        return (total / 100) * percent;
    }


    /**
     * Distance in px up to which a touch in its first 150 ms gives no output yet; 20% of half the
     * rocker width.
     */
    public float deadZoneRadius = 0;
    /**
     * Becomes MOVED_ACTIVE once output starts and stays so until release resets it to NO_MOVEMENT.
     */
    public HalfScreenRockerHandleView.MovementState movementState = HalfScreenRockerHandleView.MovementState.NO_MOVEMENT;

    /**
     * Start of the dead-zone window, set on ACTION_DOWN and on each extra pointer down.
     */
    public long touchDownTime = 0;

    /**
     * handleTouch consumes almost everything; only actions that play mode does not handle reach
     * the default View handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event) || super.onTouchEvent(event);
    }

    public final boolean handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int touchX = (int) x;
        int touchY = (int) y;

        // Edit mode: the gesture moves the rocker instead of producing stick output, and every
        // event is consumed.
        if (FloatPanelManager.floatShown) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // lastX/lastY hold the previous point so each move adds only its own delta to
                    // the rocker box.
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // Whether the gesture drags the rocker is decided once, at down, from the base
                    // square of the last frame.
                    isDownInRocker = touchBounds.contains(touchX, touchY);
                    lastX = downX;
                    lastY = downY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDownInRocker) {
                        int deltaX = touchX - lastX;
                        int deltaY = touchY - lastY;

                        rockerLeft += deltaX;
                        rockerTop += deltaY;
                        // 限制左半部分的移动范围
                        int leftMinX = leftLimit;
                        // The box must fit wholly between the limits, so its left edge stops
                        // 2·rockerRadius short of rightLimit; e.g. rightLimit 800 and radius 100
                        // cap rockerLeft at 600.
                        int leftMaxX = rightLimit - 2 * rockerRadius;

                        rockerLeft = Math.min(Math.max(leftMinX, rockerLeft), leftMaxX);
                        rockerTop = Math.min(Math.max(0, rockerTop), measuredHeight - 2 * rockerRadius);
                        lastX = touchX;
                        lastY = touchY;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release within 8 px of the down point on both axes counts as a tap and
                    // opens the editor through the click listener; a longer move is a drag whose
                    // end position is persisted to the bean.
                    if (Math.abs(touchX - downX) <= 8 && Math.abs(touchY - downY) <= 8) {
                        performClick();
                    } else {
                        saveAreaPosition();
                    }
                    break;
            }
            return true;

        } else {

            // Play mode uses the masked action so a second finger arrives as ACTION_POINTER_DOWN.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownTime = System.currentTimeMillis();
                    // The base is re-centred on the finger: subtracting the radius places the box
                    // so that rockerCenter equals the touch point.
                    rockerLeft = touchX - rockerRadius;
                    rockerTop = touchY - rockerRadius;
                    int left = rockerLeft;
                    int top = rockerTop;
                    int right = left + rockerRadius;
                    int bottom = top + rockerRadius;
                    rockerCenter.set(right, bottom);
                    isTouching = true;
                }
                // ACTION_DOWN has no break and falls through to here, so the knob is placed on the
                // first event.
                case MotionEvent.ACTION_MOVE: {
                    // Compute the intended position of the rocker's
                    // inner circle.
                    float absoluteX = event.getX();
                    float absoluteY = event.getY();
                    // The knob follows the finger but stays inside the base; this call also
                    // updates touchAngle and touchDistance for the arrow.
                    Point rockerPos = computeRockerPosition(
                            rockerCenter, new Point((int) absoluteX, (int) absoluteY),
                            rockerRadius, knobRadius
                    );
                    rockerPosition = rockerPos;
                    moveRocker(rockerPosition.x, rockerPosition.y);
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger resets the state and restarts the 150 ms window, so the
                    // block below stops output again if the first pointer is within deadZoneRadius
                    // of the centre.
                    movementState = HalfScreenRockerHandleView.MovementState.MOVED_IN_DEAD_ZONE;
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    isTouching = false;
                    float releaseX = event.getX();
                    float releaseY = event.getY();
                    // On release the base returns to the bean's stored spot with the same dp-to-px
                    // and ratio conversion as setHalfScreenRockerBean, and the knob is re-centred
                    // on it.
                    rockerLeft = (int) (ScreenUtils.dpToPx(getContext(), rockerBean.areaLeft) * ScreenUtils.getWidthRatio(getContext())) + leftLimit;
                    rockerTop = (int) (ScreenUtils.dpToPx(getContext(), rockerBean.areaTop) * ScreenUtils.getHeightRatio(getContext()));
                    rockerPosition.set(rockerLeft + rockerRadius, rockerTop + rockerRadius);
                    invalidate();
                    break;
                }
                default:
                    // Other actions go to View.onTouchEvent and send no stick update.
                    return false;
            }


            // If the pointer is on the rocker, notify the associated
            // view
            if (isTouching) {

                // Offsets from the box centre; with a square base rockerWidth/2 equals
                // rockerRadius, so this is the touch minus rockerCenter.
                float relativeX = event.getX() - rockerLeft;
                float relativeY = event.getY() - rockerTop;

                // Compute the coordinates relative to the center
                // of the view.
                float relativeXToCenter = -(rockerWidth / 2 - relativeX);
                float relativeYToCenter = -(rockerHeight / 2 - relativeY);

                double distance = computeDistance(
                        relativeXToCenter, relativeYToCenter);
                double angle = computeAngle(
                        relativeXToCenter, relativeYToCenter
                );

                // Capping at maxRadius - minRadius, 0.6 of half the width, keeps each output
                // component within -1 to 1.
                if (distance > (maxRadius - minRadius))
                    distance = (maxRadius - minRadius);
                float minMaxRange = (maxRadius - minRadius);
                // computeAngle measures 0 along -y and PI/2 along -x. Rotating by PI/2 - angle
                // makes clippedX = cos(angle)·d and clippedY = sin(angle)·d.
                double rotatedAngle = Math.PI / 2 - angle;
                // e.g. a touch 30 px right of centre has angle 3PI/2, giving clippedX = 0 and
                // clippedY = -30.
                float clippedX = (float) (Math.sin(rotatedAngle) * distance);
                float clippedY = (float) (Math.cos(rotatedAngle) * distance);


                // Once active, output continues until release. Before that, a touch is held in the
                // dead zone only while it is both within 150 ms of the last down and no farther
                // than deadZoneRadius; after 150 ms any movement, however small, activates output.
                if (movementState == HalfScreenRockerHandleView.MovementState.MOVED_ACTIVE) {
                    movementState = HalfScreenRockerHandleView.MovementState.MOVED_ACTIVE;
                } else if (System.currentTimeMillis() - touchDownTime <= 150 && !(distance > deadZoneRadius)) {
                    movementState = HalfScreenRockerHandleView.MovementState.MOVED_IN_DEAD_ZONE;
                } else {
                    movementState = HalfScreenRockerHandleView.MovementState.MOVED_ACTIVE;
                }

                if (movementState == HalfScreenRockerHandleView.MovementState.MOVED_ACTIVE) {
                    // The arguments are swapped and one is negated to map this frame to the
                    // listener's axes. For example, a touch straight below the centre at full
                    // range gives (0, -1).
                    notifyMove(-clippedY / minMaxRange, clippedX / minMaxRange);
                    // In lock mode, onActiveChanged(true) fires on every active touch event, not
                    // only on the change.
                    if (analogStickListener != null) {
                        if (textBindHandleView != null && textBindHandleView.isLockMode()) {
                            analogStickListener.onActiveChanged(true);
                        }
                    }
                }


            } else {
                // Reached on release or cancel: the stick is zeroed and, in lock mode, reported
                // inactive.
                movementState = HalfScreenRockerHandleView.MovementState.NO_MOVEMENT;
                notifyMove(0, 0);
                if (analogStickListener != null) {
                    if (textBindHandleView != null && textBindHandleView.isLockMode()) {
                        analogStickListener.onActiveChanged(false);
                    }
                }
            }
        }
        return true;
    }

    public static double computeDistance(float deltaX, float deltaY) {
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Returns the knob centre for a touch: the touch point itself when the knob fits inside the
     * boundary circle, else the point at radius virtualBoundaryRadius - rockerInnerCircleRadius in
     * the touch's direction. E.g. radius 100, knob 33: a touch 50 px right stays put (83 ≤ 100),
     * and one 150 px right is pulled back to 67 px right.
     */
    public final Point computeRockerPosition(Point rockerCenter, Point touchPosition, float virtualBoundaryRadius, float rockerInnerCircleRadius) {

        float touchOffsetX = touchPosition.x - rockerCenter.x;
        float touchOffsetY = touchPosition.y - rockerCenter.y;

        float touchOffset = (float) Math.sqrt(touchOffsetX * touchOffsetX + touchOffsetY * touchOffsetY);

        double cosValue = touchOffsetX / touchOffset;
        double angleInRadians = Math.acos(cosValue);
        // acos alone gives only 0 to PI; the sign makes the angle negative above the centre, where
        // screen y is smaller.
        int signum = (touchPosition.y < rockerCenter.y) ? -1 : 1;

        double modifiedAngleInRadians = signum * angleInRadians;

        double modifiedAngleInDegrees = toDegrees(modifiedAngleInRadians);

        touchAngle = modifiedAngleInDegrees;
        // A touch exactly on the centre makes 0/0 = NaN above, so touchAngle becomes NaN; the
        // branch below still returns the touch point, and onDraw skips the arrow because
        // touchDistance is 0.
        touchDistance = (int) touchOffset;

        // Calculate the clipped radius of the rocker based on the maximum boundary
        float clippedRadius = virtualBoundaryRadius - rockerInnerCircleRadius;

        // If the touch offset is within the clipped radius, return the touch position
        if (touchOffset + rockerInnerCircleRadius <= virtualBoundaryRadius) {
            return touchPosition;
        } else {
            // If the touch offset is outside the clipped radius, adjust the rocker's position
            int newX = (int) (rockerCenter.x + (clippedRadius * Math.cos(modifiedAngleInRadians)));
            int newY = (int) (rockerCenter.y + (clippedRadius * Math.sin(modifiedAngleInRadians)));
            return new Point(newX, newY);
        }
    }


    /**
     * Stores the knob centre and requests a redraw; onDraw keeps it unless edit mode is on or a
     * coordinate is 0.
     */
    public final void moveRocker(float x, float y) {
        rockerPosition.set((int) x, (int) y);
        Log.i("HalfScreenHandle", "onTouchEvent: 移动位置 : x = " + rockerPosition.x + " y = " + rockerPosition.y);
        invalidate();
    }

    /**
     * Shows the normal-mode hint and arrow, disables the normal tab so it reads as selected,
     * clears isLock on the bean and hides the lock-switch preview; v is not used.
     */
    public final void showNormalMode(TextView tvNormal1, ImageView ivNormalArrow, TextView tvLock1, ImageView ivLockArrow, TextView tvNormal, TextView tvLock, TextView tvLockSwitch, View v) {
        tvNormal1.setVisibility(View.VISIBLE);
        ivNormalArrow.setVisibility(View.VISIBLE);
        tvLock1.setVisibility(View.GONE);
        ivLockArrow.setVisibility(View.GONE);
        tvNormal.setEnabled(false);
        tvLock.setEnabled(true);
        rockerBean.isLock = false;
        tvLockSwitch.setVisibility(View.GONE);
        if (lockChangeListener != null) {
            if (textBindHandleView != null) {
                lockChangeListener.onLockChanged(textBindHandleView, false);
            }
        }
    }

    /**
     * Counterpart of showNormalMode that sets isLock and shows the lock-switch preview.
     */
    public final void showLockMode(TextView tvLock1, ImageView ivLockArrow, TextView tvNormal1, ImageView ivNormalArrow, TextView tvLock, TextView tvNormal, TextView tvLockSwitch, View v) {
        tvLock1.setVisibility(View.VISIBLE);
        ivLockArrow.setVisibility(View.VISIBLE);
        tvNormal1.setVisibility(View.GONE);
        ivNormalArrow.setVisibility(View.GONE);
        tvLock.setEnabled(false);
        tvNormal.setEnabled(true);
        rockerBean.isLock = true;
        tvLockSwitch.setVisibility(View.VISIBLE);
        if (lockChangeListener != null) {
            if (textBindHandleView == null) {
                lockChangeListener.onLockChanged(textBindHandleView, true);
            }
        }
    }

    /**
     * Horizontal range in view px that the rocker box must stay within and where touches may
     * start; set to 50 dp and 40% of the screen width in setHalfScreenRockerBean.
     */
    public int leftLimit;
    public int rightLimit;

    /**
     * Edit-mode drag state: the down point for tap detection, the last point for per-move deltas,
     * and whether the drag began on the base.
     */
    public int downX,downY;
    public int lastX,lastY;
    public boolean isDownInRocker;
    /**
     * Filters only the down event; returning false there means the view gets no further events
     * from that gesture. Touches outside leftLimit to rightLimit are refused in both modes, and in
     * edit mode so are those outside the base square.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (FloatPanelManager.floatShown) {
                    if (!touchBounds.contains(x, y)) {
                        return false;
                    }
                }
                if (x < leftLimit || x > rightLimit) {
                    return false;
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Inverse of the conversion in setHalfScreenRockerBean: px back to dp, divided by the screen
     * ratio, with left measured from leftLimit. Results are truncated to int.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public final void saveAreaPosition() {
        rockerBean.areaTop = (int) (ScreenUtils.pxToDp(getContext(), rockerTop) / ScreenUtils.getHeightRatio(getContext()));
        rockerBean.areaLeft = (int) (ScreenUtils.pxToDp(getContext(), rockerLeft - leftLimit) / ScreenUtils.getWidthRatio(getContext()));
    }

    /**
     * Draws in order: dashed limits in edit mode, base, knob, then the rotated arrow. Base
     * geometry is rebuilt from rockerLeft/rockerTop each frame, so the handlers only move those
     * fields and call invalidate.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.e("HalfScreenHandle", "onDraw");
        if (rockerBean == null) {
            return;
        }
        if (FloatPanelManager.floatShown) {
            canvas.drawPath(boundaryPath, dashPaint);
        }

        rockerCenter.set(rockerLeft + (rockerRadius), rockerTop + (rockerRadius));


        // In edit mode the knob is always centred; in play mode a 0 coordinate marks an unset
        // position.
        if (FloatPanelManager.floatShown || rockerPosition.x == 0 || rockerPosition.y == 0) {
            rockerPosition.set(rockerCenter.x, rockerCenter.y);
        }


        // Replaced every frame; the edit-mode hit tests read this rectangle.
        touchBounds = new Rect(
                rockerCenter.x - rockerRadius,
                rockerCenter.y - rockerRadius,
                rockerCenter.x + rockerRadius,
                rockerCenter.y + rockerRadius
        );
        canvas.drawBitmap(
                baseBitmap, baseSrcRect, touchBounds,
                basePaint
        );

        Rect rockerRect = new Rect(
                rockerPosition.x - knobRadius,
                rockerPosition.y - knobRadius,
                rockerPosition.x + knobRadius,
                rockerPosition.y + knobRadius
        );


        canvas.drawBitmap(
                rockerBitmap, rockerSrcRect, rockerRect,
                rockerPaint
        );

        if (

                isTouching
                        && touchDistance >= 8) {
            // Adding 90° and wrapping turns touchAngle into the canvas rotation; e.g. a touch
            // straight up has touchAngle 270, giving 0 so the arrow bitmap is drawn unrotated, and
            // a touch to the right gives 90.
            float degree = (float) (touchAngle + 90);
            degree = degree % 360;
            canvas.save();
            canvas.rotate(
                    degree,
                    rockerCenter.x, rockerCenter.y
            );


            // Integer scaling of the base radius; e.g. 100 gives 39100 / 329 = 118 px, so the
            // arrow square overhangs the base.
            int radius = rockerRadius * 391 / 329;
            // 箭头
            Rect arrowRect = new Rect(
                    rockerCenter.x - radius, rockerCenter.y - radius,
                    rockerCenter.x + radius, rockerCenter.y + radius
            );
            canvas.drawBitmap(
                    arrowBitmap, arrowSrcRect, arrowRect,
                    basePaint
            );
            // Undoes the rotation so later drawing is not affected.
            canvas.restore();
        }
    }

    /**
     * Derives all geometry from the bean's dp sizes. If areaWidth converts to 300 px: knobRadius
     * 50, maxRadius 120, minRadius and deadZoneRadius 30, so 90 px of travel maps to full output.
     * leftLimit must be set before rockerLeft, which is offset by it.
     */
    public void setHalfScreenRockerBean(HandleModel.HalfScreenRockerBean rockerBean) {
        this.rockerBean = rockerBean;
        knobRadius = ScreenUtils.dpToPx(getContext(), rockerBean.areaWidth) / 3 / 2;
        rockerWidth = ScreenUtils.dpToPx(getContext(), rockerBean.areaWidth);
        rockerHeight = ScreenUtils.dpToPx(getContext(), rockerBean.areaHeight);
        maxRadius = percentOf(rockerWidth / 2, 80);
        deadZoneRadius = percentOf(rockerWidth / 2, 20);
        minRadius = percentOf(rockerWidth / 2, 20);
        rockerRadius = Math.min(rockerWidth / 2, rockerHeight / 2);
        leftLimit = ScreenUtils.dpToPx(getContext(), 50);
        rightLimit = (int) (ScreenUtils.getScreenWidth() * 0.4);
        rockerLeft = (int) (ScreenUtils.dpToPx(getContext(), this.rockerBean.areaLeft) * ScreenUtils.getWidthRatio(getContext())) + leftLimit;
        rockerTop = (int) (ScreenUtils.dpToPx(getContext(), this.rockerBean.areaTop) * ScreenUtils.getHeightRatio(getContext()));
    }

    /**
     * Knob image; the source rect covers the whole bitmap, so it is scaled into the knob square.
     */
    public void setRockerBackground(int bitmapResource) {
        rockerBitmap = BitmapFactory.decodeResource(getResources(), bitmapResource);
        rockerSrcRect = new Rect(0, 0, rockerBitmap.getWidth(), rockerBitmap.getHeight());
    }

    /**
     * Base and arrow images, each drawn whole and scaled into its destination square.
     */
    public void setRockerImages(int baseResource, int arrowResource) {
        baseBitmap = BitmapFactory.decodeResource(getResources(), baseResource);
        arrowBitmap = BitmapFactory.decodeResource(getResources(), arrowResource);
        baseSrcRect = new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
        arrowSrcRect = new Rect(0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight());
    }

    public final void notifyMove(float xPosition, float yPosition) {
        if (analogStickListener != null) {
            analogStickListener.onMove(xPosition, yPosition);
        }
    }

    /**
     * Rebuilds the dashed boundary at the current limits and records the measured height that
     * clamps rockerTop.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        boundaryPath.reset();
        boundaryPath.moveTo(leftLimit, 0);
        boundaryPath.lineTo(leftLimit, measuredHeight);
        boundaryPath.moveTo(rightLimit, 0);
        boundaryPath.lineTo(rightLimit, measuredHeight);
    }

    /***********
     * 监听
     */
    public AnalogStickListener analogStickListener;
    /**
     * Called from the dialog's delete button.
     */
    public ConfigDoneListener removeListener;

    public void setAnalogStickListener(AnalogStickListener analogStickListener) {
        this.analogStickListener = analogStickListener;
    }

    public void setRemoveListener(ConfigDoneListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface AnalogStickListener {
        /**
         * Each component lies in -1 to 1; right of centre gives positive x and a touch below the
         * centre gives negative y.
         */
        void onMove(float xPosition, float yPosition);

        /**
         * Sent only while the bound TextBindHandleView is in lock mode: true on each active touch
         * event, false on release.
         */
        void onActiveChanged(boolean active);
    }

    /***********
     * 枚举
     */
    public enum MovementState {
        /**
         * NO_MOVEMENT after release; MOVED_IN_DEAD_ZONE while a new touch is still small and
         * recent; MOVED_ACTIVE once output is sent.
         */
        NO_MOVEMENT,
        MOVED_IN_DEAD_ZONE,
        MOVED_ACTIVE
    }


    /**
     * Builds a modal editor, not closable by back or outside touch, with delete, back, normal/lock
     * tabs and a size slider. It writes straight into rockerBean and this view's geometry, so
     * changes apply live.
     */
    public final void showEditDialog() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_handle_controller_view, null, false);
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setView(inflate);
        Window window = alertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ScreenUtils.dpToPx(getContext(), 450);
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.dimAmount = 0.1f;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        DialogUtils.show(alertDialog);

        inflate.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> onDeleteClick(alertDialog, v));
        inflate.findViewById(R.id.id_back).setOnClickListener(v -> dismissDialog(alertDialog, v));
        inflate.findViewById(R.id.cl_mode).setVisibility(View.VISIBLE);
        TextView tvLockSwitch = inflate.findViewById(R.id.tv_lock_switch);
        tvLockSwitch.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams tvLockSwitchLp = tvLockSwitch.getLayoutParams();
        // The lock-switch preview is a third of the area each way, with text size width/13 in
        // integer division; e.g. 300 px gives 100 px and size 7.
        tvLockSwitchLp.width = ScreenUtils.dpToPx(getContext(), rockerBean.areaWidth) / 3;
        tvLockSwitchLp.height = ScreenUtils.dpToPx(getContext(), rockerBean.areaHeight) / 3;
        tvLockSwitch.setLayoutParams(tvLockSwitchLp);
        tvLockSwitch.setTextSize(tvLockSwitchLp.width / 13);
        tvLockSwitch.setText("LS开");
        TextView tvNormal = inflate.findViewById(R.id.tv_normal);
        TextView tvLock = inflate.findViewById(R.id.tv_lock);
        TextView tvNormal1 = inflate.findViewById(R.id.tv_normal_hint);
        TextView tvLock1 = inflate.findViewById(R.id.tv_lock_hint);
        ImageView ivNormalArrow = inflate.findViewById(R.id.iv_normal_arrow);
        ImageView ivLockArrow = inflate.findViewById(R.id.iv_lock_arrow);
        tvNormal.setOnClickListener(v -> showNormalMode(tvNormal1, ivNormalArrow, tvLock1, ivLockArrow, tvNormal, tvLock, tvLockSwitch, v));
        tvLock.setOnClickListener(v -> showLockMode(tvLock1, ivLockArrow, tvNormal1, ivNormalArrow, tvLock, tvNormal, tvLockSwitch, v));
        // Clicking the saved mode's tab syncs hints and preview to rockerBean.isLock and also runs
        // that mode's listener notification.
        if (rockerBean.isLock) {
            tvLock.performClick();
        } else {
            tvNormal.performClick();
        }
        TextView textView = inflate.findViewById(R.id.id_handle_view);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = ScreenUtils.dpToPx(getContext(), rockerBean.areaWidth);
        layoutParams.height = ScreenUtils.dpToPx(getContext(), rockerBean.areaHeight);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.mipmap.ic_half_screen_all);
        SeekBar seekBar = inflate.findViewById(R.id.id_seekbar);
        // The slider is offset by 67 dp: progress 33 means a 100 dp area and progress 0 the
        // smallest, 67 dp.
        seekBar.setProgress( rockerBean.areaWidth - 67);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int size = progress + 67;
                layoutParams.width = ScreenUtils.dpToPx(getContext(), size);
                layoutParams.height = ScreenUtils.dpToPx(getContext(), size);
                textView.setLayoutParams(layoutParams);
                // The lock-switch preview and the bound view are resized only while lock mode is
                // on.
                if (rockerBean.isLock) {
                    tvLockSwitchLp.width = ScreenUtils.dpToPx(getContext(), size) / 3;
                    tvLockSwitchLp.height = ScreenUtils.dpToPx(getContext(), size) / 3;
                    tvLockSwitch.setLayoutParams(tvLockSwitchLp);
                    tvLockSwitch.setTextSize(tvLockSwitchLp.width / 13);
                    if (textBindHandleView != null) {
                        ViewGroup.LayoutParams textBindHandleViewLp = textBindHandleView.getLayoutParams();
                        textBindHandleViewLp.width = tvLockSwitchLp.width;
                        textBindHandleViewLp.height = tvLockSwitchLp.height;
                        textBindHandleView.setTextSize(tvLockSwitchLp.width / 13);
                        textBindHandleView.setLayoutParams(textBindHandleViewLp);
                    }

                }

                // Same geometry as setHalfScreenRockerBean, but square, with width and height both
                // set to size.
                knobRadius = ScreenUtils.dpToPx(getContext(), size) / 3 / 2;
                rockerWidth = ScreenUtils.dpToPx(getContext(), size);
                rockerHeight = ScreenUtils.dpToPx(getContext(), size);
                rockerRadius = Math.min(rockerWidth / 2, rockerHeight / 2);
                maxRadius = percentOf(rockerWidth / 2, 80);
                deadZoneRadius = percentOf(rockerWidth / 2, 20);
                minRadius = percentOf(rockerWidth / 2, 20);
                rockerBean.areaWidth = size;
                rockerBean.areaHeight = size;
                // A larger size can push the box past the limits, so it is re-clamped and saved
                // before redrawing.
                rockerLeft = Math.min(Math.max(leftLimit, rockerLeft), rightLimit - 2 * rockerRadius);

                rockerTop = Math.min(Math.max(0, rockerTop), measuredHeight - 2 * rockerRadius);
                saveAreaPosition();
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    /**
     * Bottom edge of the rocker area box in px, top plus full height.
     */
    public int getLockDefalueTop() {
        return rockerTop + rockerHeight;
    }

    /**
     * Right edge of the rocker area box in px, left plus full width.
     */
    public int getLockDefaultLeft() {
        return rockerLeft + rockerWidth;
    }

    /**
     * Without a removeListener the dialog stays open.
     */
    public final void onDeleteClick(AlertDialog alertDialog, View v) {
        if (removeListener != null) {
            removeListener.onDone();
            alertDialog.dismiss();
        }
    }

    public static void dismissDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }
}
