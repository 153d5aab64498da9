/*
 * Implements an on-screen analog joystick that only accepts presses inside a vertical band between
 * leftBound and rightBound. The static KeyBoardPanelManager.panelShown flag picks one of two
 * modes. In edit mode a drag moves the whole joystick and a short tap opens a dialog to resize it,
 * change its direction mode and key scheme, or delete it; the layout is written back to the bound
 * KeyBoardHalfScreenRockerBean. In play mode a press re-centres the joystick under the finger,
 * each move keeps the knob inside the ring, and the knob's angle and distance become DirectionFlag
 * callbacks on RockerListener. setHalfScreenRockerBean, loadBitmaps and setRockerBackground are
 * expected to run before the first draw, because once the bean is set onDraw uses the sizes and
 * bitmaps they provide.
 */
package com.calnelor.cloudgame.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import calratra.DirectionFlag;
import calratra.DirectionScheme;
import calratra.DirectionMode;

import app.config.input.ConfigDoneListener;

import com.calnelor.cloudgame.gameplay.KeyBoardPanelManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import util.DialogUtils;
import util.ScreenUtils;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_UP;
import static calratra.DirectionFlag.DIRECTION_CENTER;
import static calratra.DirectionFlag.DIRECTION_DOWN;
import static calratra.DirectionFlag.DIRECTION_DOWN_LEFT;
import static calratra.DirectionFlag.DIRECTION_DOWN_RIGHT;
import static calratra.DirectionFlag.DIRECTION_LEFT;
import static calratra.DirectionFlag.DIRECTION_RIGHT;
import static calratra.DirectionFlag.DIRECTION_UP;
import static calratra.DirectionFlag.DIRECTION_UP_LEFT;
import static calratra.DirectionFlag.DIRECTION_UP_RIGHT;
import static java.lang.Math.acos;
import static java.lang.Math.sqrt;

/**
 * 游戏半屏摇杆（模拟手柄左边摇感方向键）
 */
public class HalfScreenRockerView extends View {

    /**
     * Persisted layout and settings: areaLeft/areaTop are dp values divided by the screen ratio,
     * and areaWidth/areaHeight are dp sizes. Edit mode writes position, size and both selected
     * modes back into this object.
     */
    public KeyBoardModel.KeyBoardHalfScreenRockerBean halfScreenBean;
    /**
     * Mode that dispatchDirection switches on. It is copied from the bean when the bean is bound
     * and again whenever a mode is picked in the edit dialog.
     */
    public DirectionMode rockerType;

    /**
     * 摇杆外圆背景
     */
    public Bitmap rockerBitmap;
    /**
     * Arrow overlay, drawn rotated toward the knob while showDirection is true and the knob is at
     * least 8 px from the centre.
     */
    public Bitmap directionBitmap;

    /**
     * 摇杆中心圆背景
     */
    public Bitmap backgroundBitmap;

    /**
     * Each source rect covers its whole bitmap, so drawBitmap scales the full image into whatever
     * destination rect onDraw builds.
     */
    public Rect rockerSrcRect;
    public Rect directionSrcRect;

    public Rect backgroundSrcRect;

    /**
     * Horizontal limits of the usable band, in px. dispatchTouchEvent refuses any press outside
     * them, and dragging clamps the joystick's left edge to them. setHalfScreenRockerBean sets
     * their final values.
     */
    public int leftBound, rightBound;

    //高
    public int measuredHeight;
    //宽
    public int measuredWidth;

    //摇杆半径
    public int radius;

    //按钮半径
    public int knobRadius;

    //按钮相对摇杆中心的距离
    public double distance;

    /**
     * Whole degrees from 0 to 359, counted clockwise from the right because screen y grows
     * downward. computeKnobPosition sets it, and onDraw reads it to rotate the arrow.
     */
    public double angle;

    /**
     * True only when the edit-mode press lands inside areaRect. It decides whether later moves
     * shift the joystick.
     */
    public boolean dragging;

    /**
     * Edit-mode press position. The release point is compared with it to tell a tap (at most 8 px
     * on both axes) from a drag.
     */
    public int downX, downY;
    /**
     * Previous move position. Each ACTION_MOVE adds only the delta since this point, so the
     * joystick follows the finger without jumping its corner to the finger.
     */
    public int lastX, lastY;

    /**
     * Set on a play-mode press and cleared on release or cancel. It controls whether the direction
     * arrow is drawn.
     */
    public boolean showDirection;

    /**
     * Screen bounds of the outer ring, rebuilt on every onDraw. Hit tests therefore use the last
     * drawn position, not the live centerX/centerY.
     */
    public Rect areaRect;

    /**
     * Joystick size in px, converted from the bean's dp size. radius is half of the smaller of the
     * two dimensions.
     */
    public int areaWidth;

    public int areaHeight;

    /**
     * Top-left corner of the ring's square in view px. The visual centre is (centerX + radius,
     * centerY + radius).
     */
    public int centerX;
    public int centerY;

    /**
     * Called by the delete button in the edit dialog.
     */
    public ConfigDoneListener removeListener;
    /**
     * MOVE reports a direction on every knob update. STATE_CHANGE reports only when the direction
     * differs from lastDirection.
     */
    public CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;

    public RockerListener rockerListener;
    /**
     * Last direction sent in STATE_CHANGE mode, used to suppress repeats. notifyStart and
     * notifyFinish reset it to CENTER, so the first non-centre direction of each gesture is always
     * reported.
     */
    public DirectionFlag lastDirection = DIRECTION_CENTER;

    /**
     * 传递事件的模式
     */
    public enum CallBackMode {
        /**
         * 连续的回调方向的滑动标记
         */
        CALL_BACK_MODE_MOVE,
        /**
         * 方向改变时多对外回调
         */
        CALL_BACK_MODE_STATE_CHANGE
    }

    /**
     * 绘制
     */
    public final Paint paint = new Paint();
    /**
     * Separate paint used only for the knob bitmap.
     */
    public final Paint knobPaint;

    /**
     * Centre of the ring in view px. It is recomputed on every draw and on each play-mode press,
     * and computeKnobPosition measures from it.
     */
    public final Point centerPoint;
    /**
     * Current knob centre. A zero on either axis is treated as unset, and onDraw snaps the knob
     * back to the ring centre.
     */
    public Point knobPoint;

    //请在按钮移动回调重计算摇杆角度
    public void setOnAngleChangeListener(OnAngleChangeListener listener) {
    }


    /**
     * Prepares the antialiased paints and the point objects, routes clicks to onRockerClicked, and
     * builds the dashed blue stroke that marks the band edges in edit mode.
     */
    public HalfScreenRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        knobPaint = new Paint();
        knobPaint.setAntiAlias(true);
        centerPoint = new Point();
        knobPoint = new Point();
        // A click only arrives through performClick in handleTouch after a short edit-mode tap.
        // onRockerClicked then checks panelShown again before opening the dialog.
        this.setOnClickListener(this::onRockerClicked);


        //绘制分割区域线
        boundaryPaint = new Paint();
        boundaryPaint.setAntiAlias(true);
        boundaryPaint.setStyle(Paint.Style.STROKE);
        boundaryPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 2));
        boundaryPaint.setColor(Color.BLUE);
        // Dash pattern of 10 px on and 10 px off, repeated, starting with a phase of 2.
        PathEffect effect = new DashPathEffect(new float[]{10, 10, 10, 10}, 2);
        boundaryPaint.setPathEffect(effect);
        boundaryPath = new Path();

        leftBound = (int) (ScreenUtils.getWidthRatio(getContext()) * 30);
        // Provisional value scaled by the screen width ratio. setHalfScreenRockerBean replaces it
        // with 50 dp.
        leftBound = (int) (ScreenUtils.getWidthRatio(getContext()) * 230);


    }

    /**
     * Decodes the outer-ring and arrow images and records their full-size source rects. onDraw
     * dereferences both, so this has to run before drawing.
     */
    public void loadBitmaps(int rockerRes, int directionResId) {
        rockerBitmap = BitmapFactory.decodeResource(getResources(), rockerRes);
        directionBitmap = BitmapFactory.decodeResource(getResources(), directionResId);
        rockerSrcRect = new Rect(0, 0, rockerBitmap.getWidth(), rockerBitmap.getHeight());
        directionSrcRect = new Rect(0, 0, directionBitmap.getWidth(), directionBitmap.getHeight());
    }

    /**
     * Stores the knob centre, truncating to int, logs it, and schedules a redraw.
     */
    public final void setRockerBackgroundPosition(float x, float y) {
        knobPoint.set((int) x, (int) y);


        Log.i("HalfScreenRockerView", "onTouchEvent: 移动位置 : x = " + knobPoint.x + " y = " + knobPoint.y);
        invalidate();
    }


    /**
     * Dashed vertical lines at leftBound and rightBound. onMeasure builds the path, and onDraw
     * draws it only in edit mode.
     */
    public Paint boundaryPaint;
    public Path boundaryPath;


    /**
     * Only ACTION_DOWN is filtered here; returning false refuses the whole gesture, so its later
     * events are not delivered to this view. In edit mode a press outside the drawn ring is
     * refused, and in both modes a press left of leftBound or right of rightBound is refused. For
     * example, with bounds 100 and 960, a press at x = 80 returns false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyBoardPanelManager.panelShown && !areaRect.contains(x, y)) {
                return false;
            }
            if (x < leftBound || x > rightBound) {
                return false;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Converts radians to degrees rounded to a whole number and maps negatives into 0–359.
     * Example: −π/2 gives −90, plus 360 gives 270, which is straight up on screen.
     */
    public final double toDegrees(double a) {
        a = Math.round(a / Math.PI * 180);
        if (a >= 0) {
            //右边0度，俯视顺时针计数
            return a;
        } else {
            //负角度加360，俯视顺时针计数
            return a + 360;
        }
    }




    /**
     * 根据可能出现的点计算最终的按钮中心点
     * 关键是根据需求、设计好摇杆处的逻辑
     *
     * @param center 摇杆背景控件中心点
     * @param knob   按钮中心点
     * @return 在给出点的基础上，根据需求修正过的正确的按钮点
     */
    public final Point computeKnobPosition(Point center, Point knob, float rockerRadius, float knobRadius) {
        // acos(dX / r) gives 0..π, and the ±1 factor makes points above the centre negative,
        // matching screen y-down. Example: centre (200,200) and touch (200,100) give dX = 0, r =
        // 100, acos = π/2, and a factor of −1, so −π/2 becomes 270° (up). Both angle and distance
        // are stored as side effects and dispatched before the knob is clamped. The returned Point
        // is the input object when no clamp is needed, and a new Point otherwise.
        Point renewKnob = knob;
        float knobTrueRadius;

        float dX = renewKnob.x - center.x;
        float dY = renewKnob.y - center.y;

        //renewKnob 离center 的距离；
        knobTrueRadius = (float) sqrt(dX * dX + dY * dY);
        // Holds only a ±1 sign: −1 when the touch is above the centre.
        int sin = renewKnob.y < center.y ? -1 : 1;
        angle = acos(dX / knobTrueRadius) * sin;
        angle = toDegrees(angle);
        distance = knobTrueRadius;
        // Uses the unclamped distance, so the reported direction follows the finger even outside
        // the ring.
        dispatchDirection(angle, distance);//传递摇杆角度
        Log.i("HalfScreenRockerView", "getRockerPositionPoint: 角度 :" + angle + "距离：" + knobTrueRadius);


        // Keeps the whole knob disk inside the ring. Otherwise the knob moves to the same angle at
        // distance rockerRadius − knobRadius. Example: radius 150, knobRadius 25, touch 300 px to
        // the right gives a knob at center.x + 125.
        if (knobTrueRadius + knobRadius <= rockerRadius) {
            renewKnob = knob;
        } else {
            double rad = acos(dX / knobTrueRadius) * (renewKnob.y < center.y ? -1 : 1);
            renewKnob = new Point(
                    (int) (center.x + (rockerRadius - knobRadius) * Math.cos(rad)),
                    (int) (center.y + (rockerRadius - knobRadius) * Math.sin(rad)));
        }
        return renewKnob;
    }


    /**
     * 处理摇杆点击，编辑状态下弹出编辑弹窗
     */
    public final void onRockerClicked(View v) {
        // Opens the editor only in edit mode. In play mode a click does nothing.
        if (KeyBoardPanelManager.panelShown) {
            showEditDialog();
        }
    }


    /**
     * The dialog closes only when a remove listener is set; otherwise the delete tap has no
     * effect.
     */
    public final void onDeleteClicked(AlertDialog dialog, View v) {
        if (removeListener != null) {
            removeListener.onDone();
            dialog.dismiss();
        }
    }

    /**
     * Maps a mode to its option view in the dialog's order: 4-way, 8-way, vertical, horizontal.
     * Any other mode falls back to the first view.
     */
    public final TextView getRockerTypeView(TextView[] tvs, DirectionMode type) {
        switch (type) {
            case DIRECTION_4_ROTATE_45:
                return tvs[0];
            case DIRECTION_8:
                return tvs[1];
            case DIRECTION_2_VERTICAL:
                return tvs[2];
            case DIRECTION_2_HORIZONTAL:
                return tvs[3];
        }
        return tvs[0];
    }

    /**
     * The tag is the index set in showEditDialog. The tapped option is disabled to mark it
     * selected, and the previous choice is re-enabled before the bean is overwritten, because that
     * lookup reads the old bean value. The view's own rockerType is updated too, so
     * dispatchDirection uses the new mode at once.
     */
    public final void onRockerTypeSelected(TextView[] tvs, View view) {
        int type = (int) view.getTag();
        view.setEnabled(false);
        getRockerTypeView(tvs, halfScreenBean.rockerType).setEnabled(true);
        halfScreenBean.rockerType = toRockerType(type);
        this.rockerType = halfScreenBean.rockerType;


    }

    /**
     * Index order 0–3 must match the rockerTypeViews array and getRockerTypeView. An unknown index
     * yields the rotated 4-way mode.
     */
    public final DirectionMode toRockerType(int type) {
        switch (type) {
            case 0:
                return DirectionMode.DIRECTION_4_ROTATE_45;
            case 1:
                return DirectionMode.DIRECTION_8;
            case 2:
                return DirectionMode.DIRECTION_2_VERTICAL;
            case 3:
                return DirectionMode.DIRECTION_2_HORIZONTAL;
        }
        return DirectionMode.DIRECTION_4_ROTATE_45;
    }

    /**
     * Index order 0–2 must match the directionTypeViews array. The result is only stored in the
     * bean; dispatchDirection here does not read it.
     */
    public final DirectionScheme toDirectionType(int type) {
        switch (type) {
            case 0:
                return DirectionScheme.W_A_S_D_DIRECTION;
            case 1:
                return DirectionScheme.L_U_R_D_DIRECTION;
            case 2:
                return DirectionScheme.DIRECTION_2468;
        }
        return DirectionScheme.W_A_S_D_DIRECTION;
    }

    /**
     * Same pattern as onRockerTypeSelected: disable the tapped option, re-enable the old one using
     * the bean's previous value, then store the new scheme.
     */
    public final void onDirectionTypeSelected(TextView[] tvs, View view) {
        int type = (int) view.getTag();
        view.setEnabled(false);
        getDirectionTypeView(tvs, halfScreenBean.directionType).setEnabled(true);
        halfScreenBean.directionType = toDirectionType(type);
    }


    /**
     * 根据目标按钮展示类型划分view 控件
     */
    public final TextView getDirectionTypeView(TextView[] tvs, DirectionScheme directionScheme) {
        // Index order WASD = 0, arrows = 1, 2468 = 2 matches toDirectionType and the array built
        // in showEditDialog. Any other scheme maps to index 0.
        switch (directionScheme) {
            case W_A_S_D_DIRECTION:
                return tvs[0];
            case L_U_R_D_DIRECTION:
                return tvs[1];
            case DIRECTION_2468:
                return tvs[2];
        }
        return tvs[0];
    }


    /**
     * 按角度和距离分发方向，距离不超过20时为中心点；俯视顺时针计数，右边0度，下边90度，左边180，上边270
     */
    public final void dispatchDirection(double angle, double distance) {
        // Called from computeKnobPosition on every knob update. Without a listener nothing is
        // computed or reported.
        if (rockerListener == null) {
            return;
        }
        // The dead zone is 20 raw px, not dp. Because angle is a whole number from 0 to 359, the
        // half-open sector ranges below cover every value once.
        if (CallBackMode.CALL_BACK_MODE_MOVE == callBackMode) {
            if (distance <= 20f) {
                rockerListener.onDirectionChanged(DIRECTION_CENTER);
                return;
            }
            switch (rockerType) {
                case DIRECTION_4_ROTATE_45:
                    // Four 90° sectors centred on the axes. Example: 300° falls in 225–315 and
                    // reports UP.
                    if (315 <= angle && angle < 360 || 0 <= angle && angle < 45) {
                        rockerListener.onDirectionChanged(DIRECTION_RIGHT);
                    } else if (45 <= angle && angle < 135) {
                        rockerListener.onDirectionChanged(DIRECTION_DOWN);
                    } else if (135 <= angle && angle < 225) {
                        rockerListener.onDirectionChanged(DIRECTION_LEFT);
                    } else if (225 <= angle && angle < 315) {
                        rockerListener.onDirectionChanged(DIRECTION_UP);
                    }
                    break;
                case DIRECTION_8:
                    // Axis sectors are 30° wide and diagonal sectors 60° wide. Example: 50° falls
                    // in 15–75 and reports DOWN_RIGHT.
                    if (0 <= angle && angle < 15 || 345 <= angle && angle < 360) {
                        rockerListener.onDirectionChanged(DIRECTION_RIGHT);
                    } else if (15 <= angle && angle < 75) {
                        rockerListener.onDirectionChanged(DIRECTION_DOWN_RIGHT);
                    } else if (75 <= angle && angle < 105) {
                        rockerListener.onDirectionChanged(DIRECTION_DOWN);
                    } else if (105 <= angle && angle < 165) {
                        rockerListener.onDirectionChanged(DIRECTION_DOWN_LEFT);
                    } else if (165 <= angle && angle < 195) {
                        rockerListener.onDirectionChanged(DIRECTION_LEFT);
                    } else if (195 <= angle && angle < 255) {
                        rockerListener.onDirectionChanged(DIRECTION_UP_LEFT);
                    } else if (255 <= angle && angle < 285) {
                        rockerListener.onDirectionChanged(DIRECTION_UP);
                    } else if (285 <= angle && angle < 345) {
                        rockerListener.onDirectionChanged(DIRECTION_UP_RIGHT);
                    }
                    break;
                case DIRECTION_2_VERTICAL:
                    if (0 <= angle && angle < 180) {
                        rockerListener.onDirectionChanged(DIRECTION_DOWN);
                    } else if (180 <= angle && angle < 360) {
                        rockerListener.onDirectionChanged(DIRECTION_UP);
                    }
                    break;
                case DIRECTION_2_HORIZONTAL:
                    if (0 <= angle && angle < 90 || 270 <= angle && angle < 360) {
                        rockerListener.onDirectionChanged(DIRECTION_RIGHT);
                    } else if (90 <= angle && angle < 270) {
                        rockerListener.onDirectionChanged(DIRECTION_LEFT);
                    }
                    break;
                // Quadrants that yield only diagonals. Example: 100° reports DOWN_LEFT.
                case DIRECTION_4_ROTATE_0:
                    if (0 <= angle && angle < 90) {
                        rockerListener.onDirectionChanged(DIRECTION_DOWN_RIGHT);
                    } else if (90 <= angle && angle < 180) {
                        rockerListener.onDirectionChanged(DIRECTION_DOWN_LEFT);
                    } else if (180 <= angle && angle < 270) {
                        rockerListener.onDirectionChanged(DIRECTION_UP_LEFT);
                    } else if (270 <= angle && angle < 360) {
                        rockerListener.onDirectionChanged(DIRECTION_UP_RIGHT);
                    }
                    break;
                default:
            }

        } else if (CallBackMode.CALL_BACK_MODE_STATE_CHANGE == callBackMode) {
            // CENTER is sent once when the knob enters the dead zone, not on every update while it
            // stays there.
            if (distance <= 20f) {
                if (lastDirection != DIRECTION_CENTER) {
                    lastDirection = DIRECTION_CENTER;
                    rockerListener.onDirectionChanged(DIRECTION_CENTER);
                }
                return;
            }
            switch (rockerType) {
                case DIRECTION_4_ROTATE_45:
                    // The conditions are separate ifs, but their ranges do not overlap, so at most
                    // one fires. Example: moves at 10°, 20° and 40° produce a single RIGHT
                    // callback.
                    if (0 <= angle && angle < 45 || 315 <= angle && angle < 360) {
                        if (lastDirection != DIRECTION_RIGHT) {
                            lastDirection = DIRECTION_RIGHT;
                            rockerListener.onDirectionChanged(DIRECTION_RIGHT);
                        }
                    }
                    if (45 <= angle && angle < 135) {
                        if (lastDirection != DIRECTION_DOWN) {
                            lastDirection = DIRECTION_DOWN;
                            rockerListener.onDirectionChanged(DIRECTION_DOWN);
                        }
                    }
                    if (135 <= angle && angle < 225) {
                        if (lastDirection != DIRECTION_LEFT) {
                            lastDirection = DIRECTION_LEFT;
                            rockerListener.onDirectionChanged(DIRECTION_LEFT);
                        }
                    }
                    if (225 <= angle && angle < 315) {
                        if (lastDirection != DIRECTION_UP) {
                            lastDirection = DIRECTION_UP;
                            rockerListener.onDirectionChanged(DIRECTION_UP);
                        }
                    }
                    break;
                case DIRECTION_8:
                    if (0 <= angle && angle < 15 || 345 <= angle && angle < 360) {
                        if (lastDirection != DIRECTION_RIGHT) {
                            lastDirection = DIRECTION_RIGHT;
                            rockerListener.onDirectionChanged(DIRECTION_RIGHT);
                        }
                    }
                    if (15 <= angle && angle < 75) {
                        if (lastDirection != DIRECTION_DOWN_RIGHT) {
                            lastDirection = DIRECTION_DOWN_RIGHT;
                            rockerListener.onDirectionChanged(DIRECTION_DOWN_RIGHT);
                        }
                    }
                    if (75 <= angle && angle < 105) {
                        if (lastDirection != DIRECTION_DOWN) {
                            lastDirection = DIRECTION_DOWN;
                            rockerListener.onDirectionChanged(DIRECTION_DOWN);
                        }
                    }
                    if (105 <= angle && angle < 165) {
                        if (lastDirection != DIRECTION_DOWN_LEFT) {
                            lastDirection = DIRECTION_DOWN_LEFT;
                            rockerListener.onDirectionChanged(DIRECTION_DOWN_LEFT);
                        }
                    }
                    if (165 <= angle && angle < 195) {
                        if (lastDirection != DIRECTION_LEFT) {
                            lastDirection = DIRECTION_LEFT;
                            rockerListener.onDirectionChanged(DIRECTION_LEFT);
                        }
                    }
                    if (195 <= angle && angle < 255) {
                        if (lastDirection != DIRECTION_UP_LEFT) {
                            lastDirection = DIRECTION_UP_LEFT;
                            rockerListener.onDirectionChanged(DIRECTION_UP_LEFT);
                        }
                    }
                    if (255 <= angle && angle < 285) {
                        if (lastDirection != DIRECTION_UP) {
                            lastDirection = DIRECTION_UP;
                            rockerListener.onDirectionChanged(DIRECTION_UP);
                        }
                    }
                    if (285 <= angle && angle < 345) {
                        if (lastDirection != DIRECTION_UP_RIGHT) {
                            lastDirection = DIRECTION_UP_RIGHT;
                            rockerListener.onDirectionChanged(DIRECTION_UP_RIGHT);
                        }
                    }
                    break;
                case DIRECTION_2_VERTICAL:
                    if (0 <= angle && angle < 180) {
                        if (lastDirection != DIRECTION_DOWN) {
                            lastDirection = DIRECTION_DOWN;
                            rockerListener.onDirectionChanged(DIRECTION_DOWN);
                        }
                    }
                    if (180 <= angle && angle < 360) {
                        if (lastDirection != DIRECTION_UP) {
                            lastDirection = DIRECTION_UP;
                            rockerListener.onDirectionChanged(DIRECTION_UP);
                        }
                    }
                    break;
                case DIRECTION_2_HORIZONTAL:
                    if (0 <= angle && angle < 90 || 270 <= angle && angle < 360) {
                        if (lastDirection != DIRECTION_RIGHT) {
                            lastDirection = DIRECTION_RIGHT;
                            rockerListener.onDirectionChanged(DIRECTION_RIGHT);
                        }
                    }
                    if (90 <= angle && angle < 270) {
                        if (lastDirection != DIRECTION_LEFT) {
                            lastDirection = DIRECTION_LEFT;
                            rockerListener.onDirectionChanged(DIRECTION_LEFT);
                        }
                    }
                    break;
                // Same quadrant split as the MOVE branch, with callbacks only when the quadrant
                // changes.
                case DIRECTION_4_ROTATE_0:
                    if (0 <= angle && angle < 90) {
                        if (lastDirection != DIRECTION_DOWN_RIGHT) {
                            lastDirection = DIRECTION_DOWN_RIGHT;
                            rockerListener.onDirectionChanged(DIRECTION_DOWN_RIGHT);
                        }
                    }
                    if (90 <= angle && angle < 180) {
                        if (lastDirection != DIRECTION_DOWN_LEFT) {
                            lastDirection = DIRECTION_DOWN_LEFT;
                            rockerListener.onDirectionChanged(DIRECTION_DOWN_LEFT);
                        }
                    }
                    if (180 <= angle && angle < 270) {
                        if (lastDirection != DIRECTION_UP_LEFT) {
                            lastDirection = DIRECTION_UP_LEFT;
                            rockerListener.onDirectionChanged(DIRECTION_UP_LEFT);
                        }
                    }
                    if (270 <= angle && angle < 360) {
                        if (lastDirection != DIRECTION_UP_RIGHT) {
                            lastDirection = DIRECTION_UP_RIGHT;
                            rockerListener.onDirectionChanged(DIRECTION_UP_RIGHT);
                        }
                    }
                    break;
                default:
            }
        }


    }

    /**
     * 核心绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.e("HalfScreenRockerView", "onDraw " + KeyBoardPanelManager.panelShown);
        // Nothing is drawn until a bean is bound, which also means the bitmaps and sizes are not
        // touched before then.
        if (halfScreenBean == null) {
            return;
        }

        // Band edges are shown only while editing.
        if (KeyBoardPanelManager.panelShown) {
            canvas.drawPath(boundaryPath, boundaryPaint);
        }
        //绘制摇杆背景
        centerPoint.set(centerX + radius, centerY + radius);
        // In edit mode the knob always sits at the centre. In play mode a zero coordinate counts
        // as no knob position.
        if (KeyBoardPanelManager.panelShown || knobPoint.x == 0 || knobPoint.y == 0) {
            //按钮居中
            knobPoint.set(centerPoint.x, centerPoint.y);
        }
        // Rebuilt on every draw; dispatchTouchEvent and the edit drag hit-test against this rect.
        areaRect = new Rect(
                centerPoint.x - radius,
                centerPoint.y - radius,
                centerPoint.x + radius,
                centerPoint.y + radius);
        canvas.drawBitmap(rockerBitmap, rockerSrcRect, areaRect, paint);

        //绘制按钮背景
        Rect r = new Rect(knobPoint.x - knobRadius,
                knobPoint.y - knobRadius,
                knobPoint.x + knobRadius,
                knobPoint.y + knobRadius);
        // The knob bitmap is scaled into a square 2 × knobRadius wide around knobPoint.
        canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, r, knobPaint);

        if (showDirection) {
            // The arrow is hidden within 8 px of the centre, where the angle changes sharply with
            // tiny movements.
            if (distance >= 8) {
                //按角度旋转方向箭头
                canvas.save();
                // Rotation is 0 when the knob points up (270°), so the bitmap's unrotated
                // orientation stands for up. Right (0°) rotates it by 90.
                float rotateDegree = (float) (angle + 90) % 360;
                canvas.rotate(rotateDegree, centerPoint.x, centerPoint.y);
                // Integer scaling makes the arrow square larger than the ring. Example: radius 150
                // gives 150 × 391 / 329 = 178.
                int r2 = radius * 391 / 329;
                canvas.drawBitmap(directionBitmap, directionSrcRect,
                        new Rect(centerPoint.x - r2,
                                centerPoint.y - r2,
                                centerPoint.x + r2,
                                centerPoint.y + r2), paint);
                canvas.restore();
            }

        }

    }

    /**
     * Caches the measured size, which the vertical drag clamp uses. It also rebuilds the band-edge
     * path from the bounds current at measure time.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        boundaryPath.reset();
        boundaryPath.moveTo(leftBound, 0);
        boundaryPath.lineTo(leftBound, measuredHeight);
        boundaryPath.moveTo(rightBound, 0);
        boundaryPath.lineTo(rightBound, measuredHeight);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // handleTouch returns true for everything in edit mode. In play mode it returns false only
        // for actions other than down, move, up and cancel, such as extra pointers, and those fall
        // through to View's handling.
        return handleTouch(event) || super.onTouchEvent(event);
    }




    public interface OnAngleChangeListener {
    }

    /**
     * 设置按钮背景圆（滑动的小圆点），并加载
     */
    public void setRockerBackground(int backgroundRes) {
        // Decodes the knob image and its full source rect. onDraw dereferences both.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundRes);
        backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }


    /**
     * Inverse of the conversion in setHalfScreenRockerBean: px to dp, then divide by the screen
     * ratio, with areaLeft measured from leftBound. Example: ratio 1, density 2, centerX 250 and
     * leftBound 100 give areaLeft 75. The int cast truncates.
     */
    public final void saveBeanPosition() {
        //左上角为起点（0，0），而非中心点
        halfScreenBean.areaTop = (int) (ScreenUtils.pxToDp(getContext(), centerY) / ScreenUtils.getHeightRatio(getContext()));
        halfScreenBean.areaLeft = (int) (ScreenUtils.pxToDp(getContext(), (centerX - leftBound)) / ScreenUtils.getWidthRatio(getContext()));

    }

    /**
     * Resets the repeat filter so the next gesture starts from CENTER, then tells the listener
     * that input ended.
     */
    public final void notifyFinish() {
        lastDirection = DIRECTION_CENTER;
        if (rockerListener != null) {
            rockerListener.onFinish();
        }
    }

    /**
     * Called on every play-mode press before any direction is dispatched.
     */
    public final void notifyStart() {
        lastDirection = DIRECTION_CENTER;
        if (rockerListener != null) {
            rockerListener.onStart();
        }
    }

    /**
     * Builds a dialog 450 dp wide with a transparent background and light dimming. Back and
     * outside taps cannot dismiss it, so it closes only through its own delete or back buttons.
     */
    public final void showEditDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_half_screen_rocker_view, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(view);
        Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            //通过这里来调整大小
            lp.width = ScreenUtils.dpToPx(getContext(), 450);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //这里可以改变弹框背景透明度
            lp.dimAmount = 0.1f;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        DialogUtils.show(dialog);
        view.findViewById(R.id.id_delete_rocker).setOnClickListener(v -> onDeleteClicked(dialog, v));
        view.findViewById(R.id.id_back).setOnClickListener(v -> dialog.dismiss());
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.id_rocker_seekbar);
        // The seek bar stores size − 67, so progress 0 means a 67 dp joystick.
        seekBar.setProgress(halfScreenBean.areaWidth - 67);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int progressNew = progress + 67;
                // The knob radius is one sixth of the size. Example: progress 33 gives 100 dp,
                // which at density 2 is 200 px, so knobRadius is 33 and radius is 100.
                knobRadius = ScreenUtils.dpToPx(getContext(), progressNew) / 3 / 2;
                areaWidth = ScreenUtils.dpToPx(getContext(), progressNew);
                areaHeight = ScreenUtils.dpToPx(getContext(), progressNew);
                radius = Math.min(areaWidth / 2, areaHeight / 2);
                halfScreenBean.areaWidth = progressNew;
                halfScreenBean.areaHeight = progressNew;
                // Re-clamps after a resize so a larger ring still fits inside the band and the
                // view height. The new position is then saved and redrawn.
                centerX = Math.min(Math.max(leftBound, (centerX)), rightBound - radius * 2);
                centerY = Math.min(Math.max(0, (centerY)), measuredHeight - radius * 2);
                saveBeanPosition();
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        TextView[] directionTypeViews = new TextView[]{
                view.findViewById(R.id.tv_wasd),
                view.findViewById(R.id.tv_tblr),
                view.findViewById(R.id.tv_2468),
        };
        // Disabling the current option is how the selected choice is marked.
        getDirectionTypeView(directionTypeViews, halfScreenBean.directionType).setEnabled(false);

        for (int i = 0; i < 3; i++) {
            // The tag holds the index that onDirectionTypeSelected passes to toDirectionType.
            directionTypeViews[i].setTag(i);
            directionTypeViews[i].setOnClickListener(v -> onDirectionTypeSelected(directionTypeViews, v));
        }

        TextView[] rockerTypeViews = new TextView[]{
                view.findViewById(R.id.tv_direction_4),
                view.findViewById(R.id.tv_direction_8),
                view.findViewById(R.id.tv_tb),
                view.findViewById(R.id.tv_lr)
        };
        // Marks the current mode as selected, as above.
        getRockerTypeView(rockerTypeViews, halfScreenBean.rockerType).setEnabled(false);

        for (int i = 0; i < 4; i++) {
            // The tag holds the index that onRockerTypeSelected passes to toRockerType.
            rockerTypeViews[i].setTag(i);
            rockerTypeViews[i].setOnClickListener(v -> onRockerTypeSelected(rockerTypeViews, v));
        }


    }

    /**
     * Returns true for every edit-mode event. In play mode it returns true for press, move,
     * release and cancel, and false for other actions.
     */
    public final boolean handleTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (KeyBoardPanelManager.panelShown) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // A drag starts only from inside the ring as last drawn.
                    dragging = areaRect.contains(x, y);
                    lastX = downX;
                    lastY = downY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // 计算偏移量
                        int dx = x - lastX;
                        int dy = y - lastY;
                        // 移动摇杆
                        centerX += dx;
                        centerY += dy;
                        // Keeps the left edge between leftBound and rightBound − diameter, and the
                        // top between 0 and measuredHeight − diameter. Example: bounds 100 and 960
                        // with radius 100 limit centerX to 100..760.
                        centerX = Math.min(Math.max(leftBound, (centerX)), rightBound - radius * 2);
                        centerY = Math.min(Math.max(0, (centerY)), measuredHeight - radius * 2);

                        // 更新点击位置
                        lastX = x;
                        lastY = y;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 如果移动距离小于一个阈值，则认为是点击事件
                    if (Math.abs(x - downX) <= 8 && Math.abs(y - downY) <= 8) {
                        performClick();
                    }
                    // 否则认为是拖动事件，不执行点击事件
                    else {
                        saveBeanPosition();
                    }

                    break;
            }
            return true;
        } else {
            // Play mode. Release and cancel end the gesture, a move updates the knob, and any
            // other action except a press is declined.
            int action = event.getActionMasked();
            if (action != MotionEvent.ACTION_DOWN) {
                switch (action) {
                    case ACTION_CANCEL:
                    case ACTION_UP:
                        // Hides the arrow, notifies the listener, moves the joystick back to the
                        // saved bean position, and re-centres the knob there.
                        showDirection = false;
                        notifyFinish();
                        float touchX = event.getX();
                        float touchY = event.getY();

                        // Same dp-times-ratio-plus-leftBound conversion used in
                        // setHalfScreenRockerBean.
                        centerX = (int) (ScreenUtils.dpToPx(getContext(), halfScreenBean.areaLeft) * ScreenUtils.getWidthRatio(getContext())) + leftBound;
                        centerY = (int) (ScreenUtils.dpToPx(getContext(), halfScreenBean.areaTop) * ScreenUtils.getHeightRatio(getContext()));
                        knobPoint.set(centerX + radius, centerY + radius);
                        invalidate();
                        return true;
                }
                if (action != MotionEvent.ACTION_MOVE) {
                    return false;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The press re-centres the joystick under the finger: the corner is the touch
                // point minus radius. The following computeKnobPosition call sees distance 0, so
                // MOVE mode reports CENTER. STATE_CHANGE mode stays silent because lastDirection
                // was just reset.
                notifyStart();
                centerX = (int) event.getX() - radius;
                centerY = (int) event.getY() - radius;
                centerPoint.set(centerX + radius, centerY + radius);
                showDirection = true;
            }
            float touchX = event.getX();
            float touchY = event.getY();

            // Each move measures the finger against the centre fixed at press time, and the result
            // is clamped inside the ring.
            Point knob = computeKnobPosition(centerPoint, new Point((int) touchX, (int) touchY), radius, knobRadius);
            knobPoint = knob;
            // Logs the knob position and schedules the redraw.
            setRockerBackgroundPosition(knob.x, knob.y);

            return true;
        }

    }


    /**
     * 摇杆方向回调
     */
    public interface RockerListener {

        /**
         * 方向改变回调
         *
         * @param directionFlag {@link DirectionFlag}
         */
        void onDirectionChanged(DirectionFlag directionFlag);

        /**
         * Called when a play-mode press begins, before any direction callback.
         */
        void onStart();

        /**
         * 重置按钮回中心点状态
         */
        void onFinish();


    }

    /**
     * Converts the bean's dp values to px: radius is half the smaller side and knobRadius is one
     * sixth of the width. Example: 100 dp at density 2 gives 200 px, radius 100 and knobRadius 33.
     * The band spans 50 dp to 40% of the screen width, and the position is dp × ratio + leftBound.
     */
    public void setHalfScreenRockerBean(KeyBoardModel.KeyBoardHalfScreenRockerBean halfScreenBean) {
        this.halfScreenBean = halfScreenBean;
        this.knobRadius = ScreenUtils.dpToPx(getContext(), halfScreenBean.areaWidth) / 3 / 2;
        this.areaWidth = ScreenUtils.dpToPx(getContext(), halfScreenBean.areaWidth);
        this.areaHeight = ScreenUtils.dpToPx(getContext(), halfScreenBean.areaHeight);
        this.radius = Math.min(areaWidth / 2, areaHeight / 2);
        this.leftBound = ScreenUtils.dpToPx(getContext(), 50);
        this.rightBound = (int) (ScreenUtils.getScreenWidth() * 0.4);
        this.centerX = (int) (ScreenUtils.dpToPx(getContext(), this.halfScreenBean.areaLeft) * ScreenUtils.getWidthRatio(getContext())) + leftBound;
        this.centerY = ((int) (ScreenUtils.dpToPx(getContext(), this.halfScreenBean.areaTop) * ScreenUtils.getHeightRatio(getContext())));
        this.rockerType = halfScreenBean.rockerType;
    }


    public void setOnShakeListener(RockerListener listener) {
        // Receives direction, start and finish callbacks from play-mode touches.
        this.rockerListener = listener;
    }

    /**
     * 设置回调模式
     *
     * @param callBackMode {@link CallBackMode}
     */
    public void setCallBackMode(CallBackMode callBackMode) {
        // Takes effect on the next dispatch. Only STATE_CHANGE mode reads lastDirection.
        this.callBackMode = callBackMode;
    }

    public void setRemoveListener(ConfigDoneListener removeListener) {
        // Needed for the dialog's delete button to do anything.
        this.removeListener = removeListener;
    }

}
