/*
 * A joystick control that turns a finger's offset from the view centre into a knob position and a
 * normalized movement, reports it to registered listeners, and detects single and double taps on
 * each press. In onRockerTouch the distance and angle are computed and the distance is clamped to
 * the active ring. updateKnob then turns them back into knob coordinates and listener callbacks,
 * and a release resets the state and reports a zero move. While the floating edit panel is shown,
 * touches instead drag the view inside its parent and a short tap opens an edit dialog.
 * savePosition and the dialog's slider write the position and size back into the bound rocker
 * bean, and subclasses supply the knob bitmap and label text.
 */
package com.calnelor.cloudgame.widget.handlerocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.FloatPanelManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;

import util.DialogUtils;
import util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.input.ConfigDoneListener;

import listener.KeyboardClickListener;

/**
 * 摇杆型控件：利用内圆有限滑动展示用户操作，并通过内圆到外圆中心的单位向量表示用户滑动轨迹
 */
public abstract class AnalogStick extends VirtualControllerElement {
    public final boolean movable = true;
    /**
     * Decoded once in the constructor from the subclass's getBitmapId and drawn as the knob.
     */
    public Bitmap bitmap = null;
    public float outerRadius = 0;      //外圆参数 - 半径
    public float edgeMargin = 0;       //外圆参数 - 边缘触感距离
    public float deadZoneRadius = 0;   //外圆参数 - 盲区半径
    public double distance = 0.;       //锚点移动向量 - 长度
    public double angle = 0.;          //锚点移动向量 - 弧度
    public float knobX = 0;            //内圆位置 - X像素X位置
    public float knobY = 0;            //内圆位置 - Y像素Y位置
    public float knobRadius = 0;       //内圆参数 - 半径
    public final Paint ringPaint = new Paint();
    public final TextPaint textPaint = new TextPaint(
            Paint.ANTI_ALIAS_FLAG);
    /**
     * Set to MOVED_IN_DEAD_ZONE on each press, promoted by updateKnob and reset to NO_MOVEMENT on
     * release; onElementDraw uses it to choose where the knob is drawn.
     */
    public MovementState movementState = MovementState.NO_MOVEMENT;
    /**
     * Kind of the latest press; after a DOUBLE the next quick press counts as SINGLE again.
     */
    public ClickType clickType = ClickType.SINGLE;
    public final List<RockerListener> listeners = new ArrayList<>();
    /**
     * Time of the latest press in ms, used both for the 350 ms double-tap window and for the 150
     * ms dead-zone grace in updateKnob.
     */
    public long lastPressTime = 0L;
    /**
     * Touch point inside the view at drag start, subtracted in updatePosition so the grabbed point
     * stays under the finger.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    /**
     * Press point in parent coordinates, compared with the release point to tell a drag from a
     * tap.
     */
    public int downX, downY;

    /**
     * Euclidean length of the touch offset from the centre, stored as distance.
     */
    public static final double length(float x, float y) {
        return Math.sqrt((x * x) + (y * y));
    }

    /**
     * 根据触点坐标计算用户滑动<b>弧度</b>
     */
    public static final double computeAngle(float x, float y) {
        // Angles are measured from straight up and grow counterclockwise on screen, where y points
        // down: up 0, left PI/2, down PI, right 3PI/2. The axis cases avoid dividing by zero, and
        // x == 0 with y == 0 yields PI.
        if (x == 0) {
            return (y < 0 ? 0 : Math.PI);
        } else if (y == 0) {
            if (x > 0)
                return 3 * Math.PI / 2;
            else if (x < 0) return Math.PI / 2;
        }

        // Each quadrant adds an arctangent of a positive ratio to its starting angle, e.g. x=1,
        // y=-1 (up-right) gives 3PI/2 + PI/4 = 7PI/4, and x=-1, y=-1 (up-left) gives atan(1) =
        // PI/4.
        if (x > 0) {
            return (y < 0 ? 3 * Math.PI / 2 + Math.atan(-y / x) : Math.PI + Math.atan(x / y));
        } else {
            return (y > 0 ? Math.PI / 2 + Math.atan(y / -x) : 0. + Math.atan(-x / -y));
        }
    }

    /**
     * Centres the knob, decodes the subclass bitmap and routes clicks to onRockerClick, which
     * opens the edit dialog only while the float panel is shown.
     */
    public AnalogStick(RockerEventListener rockerEventListener, Context context, int id) {
        super(rockerEventListener, context, id);

        knobX = getWidth() / 2;
        knobY = getHeight() / 2;

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), getBitmapId());
        }

        setOnClickListener(this::onRockerClick);
    }

    abstract public String getHandleText();

    abstract public int getBitmapId();

    public enum ClickType {
        /**
         * 单击
         */
        SINGLE,
        /**
         * 双击
         */
        DOUBLE
    }

    public enum MovementState {
        /**
         * 未触摸移动
         */
        NO_MOVEMENT,
        /**
         * 触摸移动但在盲区
         */
        MOVED_IN_DEAD_ZONE,
        /**
         * 触点位于滑动区间，给出摇杆实时位移
         */
        MOVED_ACTIVE
    }

    /**
     * 根据触点距离与弧度更新内圆位置，处于激活状态时通知位移
     */
    public final void updateKnob() {

        // 内圆可移动的最大距离
        final float activeRange = outerRadius - edgeMargin;

        // sin(PI/2 - angle) equals cos(angle) and cos(PI/2 - angle) equals sin(angle), which
        // inverts computeAngle: angle 0 with distance 30 gives Y 30 and X 0, so the knob sits 30
        // px above the centre; angle PI/2 moves it left instead.
        final float movementYScreen = (float) (Math.sin(Math.PI / 2 - angle) * distance);
        final float movementXScreen = (float) (Math.cos(Math.PI / 2 - angle) * distance);

        //不断更新小圆圈的位置
        knobX = getWidth() / 2 - movementXScreen;
        knobY = getHeight() / 2 - movementYScreen;


        // A press stays in the dead zone only while it has not yet gone active, is within 150 ms
        // of the press and is no farther than deadZoneRadius; once active it stays active until
        // release, and after 150 ms even a small offset goes active.
        if (movementState != MovementState.MOVED_ACTIVE &&
                System.currentTimeMillis() - lastPressTime <= 150L &&
                !(distance > deadZoneRadius)
        ) {// 按下后短时间内且未超出盲区半径，仍视为在盲区
            movementState = MovementState.MOVED_IN_DEAD_ZONE;
        } else {
            //按住->移动
            movementState = MovementState.MOVED_ACTIVE;
        }

        if (movementState == MovementState.MOVED_ACTIVE) {
            // Dividing by activeRange maps the clamped distance into [-1, 1]; X is negated so
            // right is positive, and Y keeps its sign so up is positive. Example: activeRange 60
            // with the knob 30 px straight up gives (0, 0.5).
            notifyMove(-movementXScreen / activeRange, movementYScreen / activeRange);
            // In lock mode every active update also tells listeners the stick is active.
            if (textBindView != null && textBindView.isLockMode()) {
                for (RockerListener listener : listeners) {
                    listener.onActiveChanged(true);
                }
            }
        }

    }

    /**
     * 编辑模式下处理拖动与点击
     *
     * @param motionEvent
     * @return consume click or not
     */
    public final boolean handleTouch(MotionEvent motionEvent) {
        // Returns false outside edit mode so onTouchEvent falls back to the superclass handling.
        if (!FloatPanelManager.floatShown) return false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The offset is view-local; downX and downY add the view's left and top to get
                // parent coordinates.
                touchOffsetX = (int) motionEvent.getX();
                touchOffsetY = (int) motionEvent.getY();
                downX = (int) motionEvent.getX() + getLeft();
                downY = (int) motionEvent.getY() + getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger position in parent coordinates; updatePosition removes the grab offset
                // from it.
                int newLeft = (int) motionEvent.getX() + getLeft();
                int newTop = (int) motionEvent.getY() + getTop();
                updatePosition(newLeft, newTop);
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) motionEvent.getX() + getLeft();
                int upY = (int) motionEvent.getY() + getTop();
                // Movement over 8 px on either axis counts as a drag and is persisted; otherwise
                // it is a tap, and performClick reaches onRockerClick, which opens the edit
                // dialog.
                if (Math.abs(upX - downX) > 8 || Math.abs(upY - downY) > 8) {
                    savePosition();
                } else {
                    performClick();
                }
                break;
        }
        // In edit mode every action is consumed, including those not handled above.
        return true;
    }

    /**
     * Static entry used by the slider listener to persist the position after a resize.
     */
    public static void callSavePosition(AnalogStick obj) {
        obj.savePosition();
    }

    public final void updatePosition(int newLeft, int newTop) {
        // 获取父视图
        ViewGroup parent = (ViewGroup) getParent();
        int parentWidth = parent.getMeasuredWidth();
        int parentHeight = parent.getMeasuredHeight();

        // Turns the finger position into the view's top-left corner.
        newLeft -= touchOffsetX;
        newTop -= touchOffsetY;

        int newRight = newLeft + getMeasuredWidth();
        int newBottom = newTop + getMeasuredHeight();
        // 限制在父视图范围内
        if (newLeft < 0) newLeft = 0;
        // Left and top are clamped so the whole view fits in the parent; right and bottom are
        // clamped to the range [own size, parent size]. Example: parent 1000 wide, view 200, a
        // derived left of 900 becomes 800 and right 1100 becomes 1000.
        if (newLeft > parentWidth - getMeasuredWidth()) newLeft = parentWidth - getMeasuredWidth();
        if (newTop < 0) newTop = 0;
        if (newTop > parentHeight - getMeasuredHeight()) newTop = parentHeight - getMeasuredHeight();
        if (newRight > parentWidth) newRight = parentWidth;
        if (newRight < getMeasuredWidth()) newRight = getMeasuredWidth();
        if (newBottom > parentHeight) newBottom = parentHeight;
        if (newBottom < getMeasuredHeight()) newBottom = getMeasuredHeight();

        // 设置子视图在父视图里的显示位置
        setLeft(newLeft);
        // These setters move the view only until the next layout pass; savePosition writes margins
        // so the move survives.
        setTop(newTop);
        setRight(newRight);
        setBottom(newBottom);
    }

    public void addListener(RockerListener listener) {
        listeners.add(listener);
    }

    public TextBindHandleView textBindView;

    public TextBindHandleView getTextBindHandleView() {
        return textBindView;
    }

    public final void savePosition() {
        // Requires RelativeLayout params; writing the current left and top into the margins keeps
        // the dragged position across layouts.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.topMargin = this.getTop();
        layoutParams.leftMargin = this.getLeft();
        this.setLayoutParams(layoutParams);
        // The position is stored in dp, and x and y are those dp values divided by the screen
        // width and height ratios, truncated to int; the context must be an Activity.
        rockerBean.showX = ScreenUtils.pxToDp(getContext(), this.getLeft());
        rockerBean.showY = ScreenUtils.pxToDp(getContext(), this.getTop());
        rockerBean.x = (int) (rockerBean.showX / ScreenUtils.getWidthRatio((Activity) getContext()));
        rockerBean.y = (int) (rockerBean.showY / ScreenUtils.getHeightRatio((Activity) getContext()));
        FloatPanelManager.panelLocked = false;
    }

    /**
     * Notify all {@link #listeners} of movement change.
     *
     * @param movementXNormalized new movement percentage
     * @param movementYNormalized new movement percentage
     */
    public final void notifyMove(float movementXNormalized, float movementYNormalized) {
        // Called on each active update, and with (0, 0) on release.
        log("movement x: " + movementXNormalized + " movement y: " + movementYNormalized);
        for (RockerListener listener : listeners) {
            listener.onMove(movementXNormalized, movementYNormalized);
        }
    }

    public final void notifyRevoke() {
        log("revoke");
        for (RockerListener listener : listeners) {
            listener.onRevoke();
        }
    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both smaller radii come from half the corrected width with factor 20, so edgeMargin and
        // deadZoneRadius are equal and the active range is outerRadius minus that margin.
        outerRadius = calcRadius(getCorrectWidth() / 2, 80);
        deadZoneRadius = calcRadius(getCorrectWidth() / 2, 20);
        edgeMargin = calcRadius(getCorrectWidth() / 2, 20);

        // The knob radius is a fifth of the width, so the drawn knob spans 40% of the view.
        knobRadius = getWidth() / 5.0f;
        super.onSizeChanged(w,h,oldw,oldh);
    }

    @Override public boolean onTouchEvent(MotionEvent motionEvent) {
        // Edit-mode dragging takes precedence over normal touch handling.
        boolean h = handleTouch(motionEvent);
        if (!h) return super.onTouchEvent(motionEvent);
        return true;
    }

    @Override
    public boolean onRockerTouch(MotionEvent motionEvent) {
        // Captured before the switch so a new press is judged against the previous press type, not
        // the one it is about to set.
        final ClickType latestClickType = clickType;
        // Offset of the touch from the view centre in pixels, with y pointing down.
        final float movementX = -((float) (getWidth() / 2) - motionEvent.getX());
        final float movementY = -((float) (getHeight() / 2) - motionEvent.getY());

        distance = length(movementX, movementY);
        angle = computeAngle(movementX, movementY);

        // Touches outside the outer circle are ignored unless a press is already in progress, so a
        // drag that leaves the ring keeps control.
        if (distance > outerRadius) {
            // 超出外圆且未按下时不处理
            if (!isPressed()) return false;
        }

        // The clamp keeps the knob inside the ring and the normalized movement within [-1, 1].
        if (distance > outerRadius - edgeMargin) {// 限制在可移动范围内
            distance = outerRadius - edgeMargin;
        }

        switch (motionEvent.getActionMasked()) {
            // *** Down and up action section ***
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each new press starts in the dead zone; updateKnob below may promote it at once
                // if the touch is already past deadZoneRadius.
                movementState = MovementState.MOVED_IN_DEAD_ZONE;

                //双击判定
                if (latestClickType == ClickType.SINGLE &&
                        lastPressTime + 350L > System.currentTimeMillis()) {
                    // A press within 350 ms of a single press is a double; the press after a
                    // double is always single, so three quick taps give single, double, single.
                    this.clickType = ClickType.DOUBLE;
                    notifyDoubleClick();
                } else {
                    this.clickType = ClickType.SINGLE;
                    notifyClick();
                }
                // Restarts both the double-tap window and the dead-zone grace window.
                lastPressTime = System.currentTimeMillis();

                setPressed(true);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                setPressed(false);
                break;
        }

        // While pressed, every event including moves repositions the knob.
        if (isPressed()) {
            // Move knob.
            updateKnob();
        } else {
            // On release the state resets, listeners get a revoke, then a zero move, and in lock
            // mode an inactive notice.
            movementState = MovementState.NO_MOVEMENT;
            notifyRevoke();
            notifyMove(0.0f, 0.0f);
            if (textBindView != null && textBindView.isLockMode()) {
                for (RockerListener listener : listeners) {
                    listener.onActiveChanged(false);
                }
            }
        }

        invalidate();
        // Every event that passes the outer-circle check is consumed and triggers a redraw.
        return true;
    }

    public HandleModel.RockerBean rockerBean;

    public final void onRockerClick(View h) {
        if (!FloatPanelManager.floatShown) return;
        showEditDialog();
    }

    public KeyboardClickListener lockChangeListener;
    public ConfigDoneListener removeViewListener;

    public void setHandleRocker(HandleModel.RockerBean rockerBean) {
        this.rockerBean = rockerBean;
    }

    public void setLockChangeListener(KeyboardClickListener keyboardClickListener) {
        this.lockChangeListener = keyboardClickListener;
    }

    public void setRemoveViewListener(ConfigDoneListener removeViewListener) {
        this.removeViewListener = removeViewListener;
    }

    public void setTextBindHandleView(TextBindHandleView textBindHandleView) {
        this.textBindView = textBindHandleView;
        // The bound handle view's edit-mode click opens the same dialog.
        if (null != textBindView) {
            textBindHandleView.setOnEditModeClickListener(this::onEditModeClick);
        }
    }

    /**
     * 显示摇杆编辑对话框
     */
    public final void showEditDialog() {
        FloatPanelManager.panelLocked = false;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_handle_controller_view, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // The dialog closes only through its own buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(view);
        DialogUtils.show(dialog);
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 400 dp wide, wrapping its content, barely dimmed, with a transparent window
            // background.
            layoutParams.width = ScreenUtils.dpToPx(getContext(), 400);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.1f;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        view.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> onDeleteClick(dialog, v));
        view.findViewById(R.id.id_back).setOnClickListener(v -> {
            dialog.dismiss();
        });
        View modelLayout = view.findViewById(R.id.cl_mode);
        modelLayout.setVisibility(View.VISIBLE);
        TextView lockSwitch = view.findViewById(R.id.tv_lock_switch);
        lockSwitch.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = lockSwitch.getLayoutParams();
        // The lock switch preview is a third of the rocker size in px, with text size width/13 in
        // setTextSize's default unit.
        layoutParams.width = ScreenUtils.dpToPx(getContext(), rockerBean.width) / 3;
        layoutParams.height = ScreenUtils.dpToPx(getContext(), rockerBean.height) / 3;
        lockSwitch.setLayoutParams(layoutParams);
        lockSwitch.setTextSize(layoutParams.width / 13);
        // The first property "rocker_l" labels it LS; any other value labels it RS.
        if ("rocker_l".equals(rockerBean.propertyArray[0])) {
            lockSwitch.setText(part1String + "开");
        } else {
            lockSwitch.setText(part2String + "开");
        }
        TextView tvNormal = view.findViewById(R.id.tv_normal);
        TextView tvLock = view.findViewById(R.id.tv_lock);
        TextView tvNormalHint = view.findViewById(R.id.tv_normal_hint);
        TextView tvLockHint = view.findViewById(R.id.tv_lock_hint);
        ImageView arrowNormal = view.findViewById(R.id.iv_normal_arrow);
        ImageView arrowLock = view.findViewById(R.id.iv_lock_arrow);
        tvNormal.setOnClickListener(v -> applyNormalModeOf(this, tvNormalHint, arrowNormal, tvLockHint, arrowLock, tvNormal, tvLock, lockSwitch, v));
        tvLock.setOnClickListener(v -> setLockMode(tvLockHint, arrowLock, tvNormalHint, arrowNormal, tvLock, tvNormal, lockSwitch, v));
        // Clicking the current mode's button runs setLockMode or setNormalMode to set the initial
        // visibility, which may also notify lockChangeListener.
        if (rockerBean.isLock) {
            tvLock.performClick();
        } else {
            tvNormal.performClick();
        }
        TextView text = view.findViewById(R.id.id_handle_view);
        ViewGroup.LayoutParams textParams = text.getLayoutParams();
        textParams.width = ScreenUtils.dpToPx(getContext(), rockerBean.width);
        textParams.height = ScreenUtils.dpToPx(getContext(), rockerBean.height);
        text.setLayoutParams(textParams);
        // Preview text size is the average of width and height divided by 6 in dp, e.g. 120×120
        // gives 20.
        float k = (rockerBean.width + rockerBean.height) / 2f / 6f;
        text.setBackgroundResource(R.mipmap.icon_handle_direction_all);
        text.setText(getHandleText());
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, k);
        SeekBar seekBar = view.findViewById(R.id.id_seekbar);
        // Slider progress is the size in dp minus 66, so progress 0 means a 66 dp stick.
        int offset = 66;
        seekBar.setProgress(rockerBean.width - offset);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 54 becomes a 120 dp square with 20 dp text.
                progress += offset;
                float k = (float) progress / 6f;
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, k);
                textParams.width = ScreenUtils.dpToPx(getContext(), progress);
                textParams.height = ScreenUtils.dpToPx(getContext(), progress);
                text.setLayoutParams(textParams);
                // In lock mode the switch preview and the bound handle view are resized to a third
                // of the new size.
                if (getRockerBean(AnalogStick.this).isLock) {
                    layoutParams.width = ScreenUtils.dpToPx(getContext(), progress) / 3;
                    layoutParams.height = ScreenUtils.dpToPx(getContext(), progress) / 3;
                    lockSwitch.setLayoutParams(layoutParams);
                    lockSwitch.setTextSize(layoutParams.width / 13);
                    if (null != getHandleViewOf(AnalogStick.this)) {
                        ViewGroup.LayoutParams tvViewParams = getHandleViewOf(AnalogStick.this).getLayoutParams();
                        tvViewParams.width = layoutParams.width;
                        tvViewParams.height = layoutParams.height;
                        getHandleViewOf(AnalogStick.this).setTextSize(layoutParams.width / 13);
                        getHandleViewOf(AnalogStick.this).setLayoutParams(tvViewParams);
                    }
                }
                // The stick itself becomes a square of the new size.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = ScreenUtils.dpToPx(getContext(), progress);
                params.height = ScreenUtils.dpToPx(getContext(), progress);
                setLayoutParams(params);

                // 获取父视图
                ViewGroup parent = (ViewGroup) getParent();
                int parentWidth = parent.getMeasuredWidth();
                int parentHeight = parent.getMeasuredHeight();
                // 放大后超出父视图时向内平移
                if (getLeft() + params.width > parentWidth) {
                    int offset = getLeft() + params.width - parentWidth;
                    setLeft(getLeft() - offset);
                }
                if (getTop() + params.height > parentHeight) {
                    int offset = getTop() + params.height - parentHeight;
                    setTop(getTop() - offset);
                }
                // Persists the shifted position as margins, then records the new size in the bean.
                callSavePosition(AnalogStick.this);
                getRockerBean(AnalogStick.this).width = progress;
                getRockerBean(AnalogStick.this).height = progress;
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public static HandleModel.RockerBean getRockerBean(AnalogStick obj) {
        return obj.rockerBean;
    }

    public final void onDeleteClick(AlertDialog dialog, View view) {
        // The dialog is dismissed only when a removal listener is set.
        if (null != removeViewListener) {
            removeViewListener.onDone();
            dialog.dismiss();
        }
    }

    public static void applyNormalModeOf(AnalogStick obj, TextView tvNormalHint, ImageView arrowNormal, TextView tvLockHint, ImageView arrowLock, TextView tvNormal, TextView tvLock, TextView lockSwitch, View p1) {
        obj.setNormalMode(tvNormalHint, arrowNormal, tvLockHint, arrowLock, tvNormal, tvLock, lockSwitch, p1);
    }

    public final void setNormalMode(TextView tvNormalHint, ImageView arrowNormal, TextView tvLockHint, ImageView arrowLock, TextView tvNormal, TextView tvLock, TextView lockSwitch, View v) {
        tvNormalHint.setVisibility(View.VISIBLE);
        arrowNormal.setVisibility(View.VISIBLE);
        tvLockHint.setVisibility(View.GONE);
        arrowLock.setVisibility(View.GONE);
        // The selected mode button is disabled and the other enabled, so only the unselected mode
        // can be clicked.
        tvNormal.setEnabled(false);
        tvLock.setEnabled(true);
        rockerBean.isLock = false;
        lockSwitch.setVisibility(View.GONE);
        // Lock-off is reported only when both the listener and the bound handle view exist.
        if (null != lockChangeListener && null != textBindView) {
            lockChangeListener.onLockChanged(textBindView, false);
        }
    }

    public static TextBindHandleView getHandleViewOf(AnalogStick analogStick) {
        return analogStick.textBindView;
    }

    public static void dismissDialog(AlertDialog dailog, View p1) {
        dailog.dismiss();
    }

    private final static String part1String = "LS";
    private final static String part2String = "RS";

    public final void setLockMode(TextView tvLockHint, ImageView arrowLock, TextView tvNormalHint, ImageView arrowNormal, TextView tvLock, TextView tvNormal, TextView lockSwitch, View v) {
        // Mirrors setNormalMode for lock mode and shows the lock switch preview.
        tvLockHint.setVisibility(View.VISIBLE);
        arrowLock.setVisibility(View.VISIBLE);
        tvNormalHint.setVisibility(View.GONE);
        arrowNormal.setVisibility(View.GONE);
        tvLock.setEnabled(false);
        tvNormal.setEnabled(true);
        rockerBean.isLock = true;
        lockSwitch.setVisibility(View.VISIBLE);
        if (null != lockChangeListener && null == textBindView) {
            lockChangeListener.onLockChanged(textBindView, true);
        }
    }

    public final void onEditModeClick(View view) {
        showEditDialog();
    }

    public final void notifyDoubleClick() {
        log("double click");
        for (RockerListener listener : listeners) {
            listener.onDoubleClick();
        }
    }

    public final void notifyClick() {
        log("click");
        for (RockerListener listener : listeners) {
            listener.onClick();
        }
    }


    @Override
    public void onElementDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getDefaultStrokeWidth());

        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(30f);

        textPaint.setTextAlign(Paint.Align.CENTER);

        // 双击按下
        if (isPressed() && clickType != ClickType.SINGLE) {
            ringPaint.setColor(pressedColor);
        } else {
            ringPaint.setColor(getDefaultColor());
        }

        // 按状态绘制内圆
        switch (movementState) {
            // When idle the knob is drawn centred; both pressed states draw it at knobX and knobY,
            // scaled to a square of twice knobRadius.
            case NO_MOVEMENT:
                ringPaint.setColor(getDefaultColor());
                canvas.drawBitmap(bitmap, null,
                        new RectF(getWidth() / 2f - knobRadius, getHeight() / 2f - knobRadius,
                                getWidth() / 2f + knobRadius, getHeight() / 2f + knobRadius), ringPaint);
                break;
            case MOVED_IN_DEAD_ZONE:
            case MOVED_ACTIVE:
                ringPaint.setColor(pressedColor);
                canvas.drawBitmap(bitmap, null,
                        new RectF(knobX - knobRadius, knobY - knobRadius,
                                knobX + knobRadius, knobY + knobRadius), ringPaint);
                break;
        }
    }


    /**
     * onMove gets the normalized offset (right and up positive), onRevoke fires on release,
     * onClick or onDoubleClick on each press, and onActiveChanged only while the bound handle view
     * is in lock mode.
     */
    public interface RockerListener {
        void onMove(float movementX, float movementY);

        void onRevoke();

        void onClick();

        void onDoubleClick();

        void onActiveChanged(boolean active);
    }
}
