/*
 * Draws a round pad with a knob, turns touches into knob offsets held inside a circle, and maps
 * each offset to a direction for a DirectionListener. While the static
 * KeyBoardPanelManager.panelShown flag is set, the same touches move the view inside its parent
 * instead, and a tap opens a resize and delete dialog. In play, onTouchEvent clamps the finger's
 * offset from the centre to maxDistance and hands it to onStickMove, which classifies it with
 * directionOf and reports it according to callBackMode. It then stores the offset in knobX and
 * knobY for onDraw. In the editor, handleEditTouch moves the view with layout(), savePosition
 * writes the place into the layout params and the bean, and showEditDialog resizes the view and
 * the bean together.
 */
package com.calnelor.cloudgame.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calnelor.cloudgame.gameplay.KeyBoardPanelManager;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import app.config.input.ConfigDoneListener;
import calratra.DirectionFlag;
import calratra.DirectionMode;
import util.DialogUtils;
import util.ScreenUtils;

/**
 * The keyboard layout's joystick: a knob dragged inside a round area reports one of the
 * directions of its mode, eight by default (the keys for them are the listener's business). In
 * the layout editor it is dragged to a new place, and a tap opens its size and delete dialog.
 */
public class RockerView extends View {

    /**
     * Read by onStickMove on each move. STATE_CHANGE compares against lastDirection, which
     * onStickStart resets to centre at every press.
     */
    public enum CallBackMode {
        /**
         * Every move reports the current direction.
         */
        CALL_BACK_MODE_MOVE,
        /**
         * Only a change of direction is reported.
         */
        CALL_BACK_MODE_STATE_CHANGE
    }

    /**
     * onStart comes on a press and onFinish on release or cancel. onDirectionChanged comes from
     * moves, including the first one, because ACTION_DOWN falls through to the move branch. CENTER
     * can be reported from the dead zone, but a release sends only onFinish.
     */
    public interface DirectionListener {
        void onStart();

        void onDirectionChanged(DirectionFlag direction);

        void onFinish();
    }

    /**
     * The eight directions clockwise from right, as sectors of 45 degrees.
     */
    public static final DirectionFlag[] SECTORS = {DirectionFlag.DIRECTION_RIGHT, DirectionFlag.DIRECTION_DOWN_RIGHT,
            DirectionFlag.DIRECTION_DOWN, DirectionFlag.DIRECTION_DOWN_LEFT, DirectionFlag.DIRECTION_LEFT,
            DirectionFlag.DIRECTION_UP_LEFT, DirectionFlag.DIRECTION_UP, DirectionFlag.DIRECTION_UP_RIGHT};

    /**
     * Set through setRockerBean. savePosition and the size dialog both read and write it without a
     * null check, so it must be set before the editor is used.
     */
    public KeyBoardModel.KeyBoardBaseBean bean;
    /**
     * Called by the dialog's delete button. When it is null, delete does nothing and the dialog
     * stays open.
     */
    public ConfigDoneListener removeListener;
    /**
     * Drawn stretched over the whole view and shown in the dialog's preview. When it is null,
     * onDraw draws a plain circle instead.
     */
    public Bitmap areaBitmap;
    /**
     * The pressed variants replace the normal bitmaps only while touching, and only when they are
     * non-null.
     */
    public Bitmap areaPressedBitmap;
    public Bitmap rockerBitmap;
    public Bitmap rockerPressedBitmap;
    /**
     * Knob radius in px. It sizes the knob rectangle in onDraw and is taken off maxDistance, so
     * the knob's edge stops at the area's edge. The size dialog sets it to a sixth of the view's
     * side.
     */
    public int rockerRadius;
    /**
     * Shared by both fallback shapes; each branch sets its colour before drawing.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The knob's offset from the centre, in px.
     */
    public float knobX;
    /**
     * Together with knobX it is replaced on every move and reset to 0 on release, which sends the
     * knob back to the centre.
     */
    public float knobY;
    /**
     * True from ACTION_DOWN until UP or CANCEL in play mode. It picks the pressed look in onDraw.
     */
    public boolean touching;
    public CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;
    public DirectionMode directionMode = DirectionMode.DIRECTION_8;
    public DirectionListener directionListener;
    /**
     * The last result of directionOf, kept whether or not a listener is set. It is compared only
     * in STATE_CHANGE mode.
     */
    public DirectionFlag lastDirection = DirectionFlag.DIRECTION_CENTER;
    /**
     * The press point inside the view. It is subtracted while dragging, so the same spot of the
     * view stays under the finger instead of the corner jumping to it.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    /**
     * The press point in parent coordinates, compared at release to tell a tap from a drag.
     */
    public int downX;
    public int downY;

    /**
     * In play mode onTouchEvent consumes every event without calling performClick. This listener
     * is therefore reached through handleEditTouch's tap, and the flag check keeps it silent
     * otherwise.
     */
    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (KeyBoardPanelManager.panelShown) {
                showEditDialog();
            }
        });
    }

    public void setRockerBean(KeyBoardModel.KeyBoardRockerBean bean) {
        this.bean = bean;
    }

    public void setRemoveListener(ConfigDoneListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setAreaBackground(int resId) {
        areaBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setRockerBackground(int resId) {
        rockerBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setRockerRadius(int rockerRadius) {
        this.rockerRadius = rockerRadius;
    }

    public void setCallBackMode(CallBackMode callBackMode) {
        this.callBackMode = callBackMode;
    }

    /**
     * The mode decides which DirectionFlag values the listener can receive from directionOf.
     */
    public void setDirectionListener(DirectionMode directionMode, DirectionListener listener) {
        this.directionMode = directionMode;
        this.directionListener = listener;
    }

    /**
     * How far the knob's centre may go from the area's centre.
     */
    public final float maxDistance() {
        // Example: a 300 by 240 px view with rockerRadius 40 gives 240 / 2 - 40 = 80 px. It is
        // computed from the current size on each call, so it follows any resize.
        return Math.min(getWidth(), getHeight()) / 2f - rockerRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Bitmap area = touching && areaPressedBitmap != null ? areaPressedBitmap : areaBitmap;
        Bitmap knob = touching && rockerPressedBitmap != null ? rockerPressedBitmap : rockerBitmap;
        if (area != null) {
            // A null source rect draws the whole bitmap scaled into the view's bounds, so a
            // non-square view stretches it.
            canvas.drawBitmap(area, null, new RectF(0, 0, getWidth(), getHeight()), paint);
        } else {
            paint.setColor(0x66FFFFFF);
            // The radius is the smaller half-side, so the circle fits the view whatever its shape.
            canvas.drawCircle(cx, cy, Math.min(cx, cy), paint);
        }
        // A square of side 2 * rockerRadius, centred on the view centre plus the offset. Example:
        // in a 200 px view with offset (30, -10) and radius 25, left = 100 + 30 - 25 = 105 and top
        // = 100 - 10 - 25 = 65.
        RectF knobRect = new RectF(cx + knobX - rockerRadius, cy + knobY - rockerRadius, cx + knobX + rockerRadius, cy + knobY + rockerRadius);
        if (knob != null) {
            canvas.drawBitmap(knob, null, knobRect, paint);
        } else {
            // The fallback knob changes colour while pressed.
            paint.setColor(touching ? 0xFF2BABE7 : Color.WHITE);
            canvas.drawOval(knobRect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The editor takes every touch, so the joystick reports no direction while the layout is
        // being edited.
        if (KeyBoardPanelManager.panelShown) {
            return handleEditTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                onStickStart();
                // fall through: the knob goes under the finger at once
            case MotionEvent.ACTION_MOVE:
                // The finger's offset from the view centre in px. Example: a finger at (250, 100)
                // in a 200 by 200 view gives (150, 0).
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                float distance = (float) Math.hypot(dx, dy);
                float max = maxDistance();
                // Scales the vector back to length max at the same angle: with max 75, (150, 0)
                // becomes (75, 0). The distance > 0 test keeps the division clear of zero.
                if (distance > max && distance > 0) {
                    dx = dx * max / distance;
                    dy = dy * max / distance;
                }
                // Gets the clamped offset before knobX and knobY change, so it works from its
                // arguments, not from the fields.
                onStickMove(dx, dy);
                knobX = dx;
                knobY = dy;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The knob is recentred and redrawn before onFinish is sent.
                touching = false;
                knobX = 0;
                knobY = 0;
                invalidate();
                onStickEnd();
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        // Actions not listed, such as a second pointer, pass through the switch unchanged.
        return true;
    }

    public void onStickStart() {
        // With this reset, STATE_CHANGE mode always reports the first direction outside the dead
        // zone. A press that stays inside the dead zone reports nothing in that mode.
        lastDirection = DirectionFlag.DIRECTION_CENTER;
        if (directionListener != null) {
            directionListener.onStart();
        }
    }

    /**
     * dx and dy are the knob's new offset from the centre.
     */
    public void onStickMove(float dx, float dy) {
        // The range is maxDistance, so the dead zone is a fifth of the knob's travel.
        DirectionFlag direction = directionOf(dx, dy, maxDistance(), directionMode);
        // MOVE mode sends on every call, even when the direction is unchanged. STATE_CHANGE sends
        // only when the direction differs from the last one.
        if (directionListener != null && (callBackMode == CallBackMode.CALL_BACK_MODE_MOVE || direction != lastDirection)) {
            directionListener.onDirectionChanged(direction);
        }
        lastDirection = direction;
    }

    public void onStickEnd() {
        // No final CENTER is sent. lastDirection keeps its value until the next onStickStart.
        if (directionListener != null) {
            directionListener.onFinish();
        }
    }

    /**
     * Centre inside a dead zone of a fifth of the range, else the sector of the mode that the offset
     * points into (screen y grows downwards). With eight directions: (10, 0) is right, (0, -10) is
     * up, (10, 10) is down-right. Two directions split at the middle line; four directions take the
     * axes, or with ROTATE_0 the diagonals, one per quadrant.
     */
    public static DirectionFlag directionOf(float dx, float dy, float range, DirectionMode mode) {
        // With a range of 100, any offset shorter than 20 px is centre; for example (12, 12) is
        // about 17 px long.
        if (Math.hypot(dx, dy) < range / 5) {
            return DirectionFlag.DIRECTION_CENTER;
        }
        // atan2 gives -180 to 180 degrees, with 0 pointing right and positive angles pointing down
        // because y grows downwards. (0, 10) gives 90.
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        switch (mode) {
            case DIRECTION_2_HORIZONTAL:
                // A dx of exactly 0 outside the dead zone counts as right, so (0, 50) gives right.
                // Likewise, a dy of 0 gives down in the vertical mode.
                return dx < 0 ? DirectionFlag.DIRECTION_LEFT : DirectionFlag.DIRECTION_RIGHT;
            case DIRECTION_2_VERTICAL:
                return dy < 0 ? DirectionFlag.DIRECTION_UP : DirectionFlag.DIRECTION_DOWN;
            case DIRECTION_4_ROTATE_45:
                // The angle is rounded to the nearest quarter turn, +4 keeps it non-negative, mod
                // 4 and times 2 pick the even entries (right, down, left, up), and the boundaries
                // fall at ±45 and ±135. Examples: 30° gives 0, right; 45° gives round(0.5) = 1,
                // index 2, down; -90° gives -1 + 4 = 3, index 6, up.
                return SECTORS[((int) Math.round(angle / 90) + 4) % 4 * 2];
            case DIRECTION_4_ROTATE_0:
                // floor picks the quadrant, and the odd entries are the diagonals. Examples: 30°
                // gives 0, index 1, down-right; -30° gives floor(-0.33) = -1, then 3, index 7,
                // up-right; 180° and -180° both give index 5, up-left.
                return SECTORS[((int) Math.floor(angle / 90) + 4) % 4 * 2 + 1];
            default:
                // Any other mode, DIRECTION_8 included, rounds to the nearest 45°, and +8 mod 8
                // maps -4..4 into the array. Examples: 100° gives round(2.22) = 2, down; -170°
                // gives round(-3.78) = -4, then 4, left.
                return SECTORS[((int) Math.round(angle / 45) + 8) % 8];
        }
    }

    public final boolean handleEditTouch(MotionEvent event) {
        // Adding getLeft and getTop gives parent coordinates, which stay comparable while layout()
        // moves the view under the finger.
        int x = (int) event.getX() + getLeft();
        int y = (int) event.getY() + getTop();
        // getAction is not masked, so events from a second finger match none of the cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                ViewGroup parent = (ViewGroup) getParent();
                // The view is kept inside the parent's measured size. Example: parent 800 px wide,
                // view 200 px, finger at x 750 with offset 20 gives 730, then min(730, 600) = 600;
                // a negative result becomes 0.
                int left = Math.max(0, Math.min(x - touchOffsetX, parent.getMeasuredWidth() - getWidth()));
                int top = Math.max(0, Math.min(y - touchOffsetY, parent.getMeasuredHeight() - getHeight()));
                // layout() moves the view only until the next layout pass, which reads the layout
                // params. savePosition on release writes those params.
                layout(left, top, left + getWidth(), top + getHeight());
                break;
            case MotionEvent.ACTION_UP:
                // Within 8 px of the press it is a tap, which opens the dialog; else a drag.
                if (Math.abs(x - downX) <= 8 && Math.abs(y - downY) <= 8) {
                    performClick();
                } else {
                    savePosition();
                }
                break;
        }
        return true;
    }

    /**
     * Keeps the place in the layout params and in the bean, in design units like the other keys.
     */
    public final void savePosition() {
        // The cast requires the parent to be a RelativeLayout. The margins are set to where the
        // drag left the view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = getLeft();
        params.topMargin = getTop();
        setLayoutParams(params);
        // showX is in dp, and x is in design units truncated by the int cast. Example: with a
        // width ratio of 1.5, a left of 301 dp becomes (int) 200.67 = 200, so part of a unit is
        // lost when the layout is loaded back.
        bean.showX = ScreenUtils.pxToDp(getContext(), getLeft());
        bean.showY = ScreenUtils.pxToDp(getContext(), getTop());
        bean.x = (int) (bean.showX / ScreenUtils.getWidthRatio(getContext()));
        bean.y = (int) (bean.showY / ScreenUtils.getHeightRatio(getContext()));
    }

    /**
     * Size (66 dp and up, square) and delete.
     */
    public final void showEditDialog() {
        // Inflated with no parent; setView attaches it to the dialog.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_rocker_view, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // Neither back nor a tap outside closes it. Only the back button and delete do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(view);
        DialogUtils.show(dialog);
        // The window is adjusted after show: 400 dp wide, a light dim, and a transparent
        // background so the layout's own background shows.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.dpToPx(getContext(), 400);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.1f;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        view.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> {
            if (removeListener != null) {
                removeListener.onDone();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.id_back).setOnClickListener(v -> dialog.dismiss());
        ImageView preview = view.findViewById(R.id.id_rocker_view);
        if (areaBitmap != null) {
            preview.setImageBitmap(areaBitmap);
        }
        // The preview starts square at the bean's width in dp.
        ViewGroup.LayoutParams previewParams = preview.getLayoutParams();
        previewParams.width = ScreenUtils.dpToPx(getContext(), bean.width);
        previewParams.height = previewParams.width;
        preview.setLayoutParams(previewParams);
        SeekBar seekBar = view.findViewById(R.id.id_seekbar);
        // progress = size - 66, so a bean width of 120 dp gives progress 54. The bar's maximum
        // comes from the layout.
        seekBar.setProgress(bean.width - 66);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change resizes the preview and the joystick together. Example: progress 54
                // gives 120 dp. The knob radius becomes a sixth of the px side with integer
                // division: 330 px gives 110, then 55.
                int size = progress + 66;
                int px = ScreenUtils.dpToPx(getContext(), size);
                previewParams.width = px;
                previewParams.height = px;
                preview.setLayoutParams(previewParams);
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = px;
                params.height = px;
                // Only width and height change; the margins stay, so the top-left corner stays in
                // place while the view grows.
                setLayoutParams(params);
                rockerRadius = px / 3 / 2;
                // Size is stored in dp as width and height. The position is not saved again here.
                bean.width = size;
                bean.height = size;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
