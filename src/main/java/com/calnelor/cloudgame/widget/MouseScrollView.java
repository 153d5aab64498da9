/*
 * A vertical scroll-wheel control drawn as a background bitmap with a handle bitmap that follows
 * the finger. The static KeyBoardPanelManager.panelShown flag picks one of two modes. In edit mode
 * a drag moves the view inside its parent and a short tap opens a resize/delete dialog, and
 * position and size are written back into the keyBoard bean. Otherwise a press starts a 100 ms
 * repeating loop that reports scrollDirection to the ScrollListener until the finger lifts.
 * onMeasure sets the sizes and rects that onDraw and the touch handling read, so it must have run
 * first.
 */
package com.calnelor.cloudgame.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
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
import util.DialogUtils;
import util.ScreenUtils;

public class MouseScrollView extends View {

    /**
     * Drives the repeating scroll ticks; clearing its queue on finger-up ends the loop.
     */
    public final Handler handler = new Handler();
    public final Bitmap scrollBitmap =
            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mouse_scroll);
    public final Bitmap bgBitmap =
            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mouse_scroll_bg);
    /**
     * Source rects cover each whole bitmap, so the full image is scaled into its destination rect.
     */
    public final Rect iconSrcRect = new Rect(0, 0, scrollBitmap.getWidth(), scrollBitmap.getHeight());
    public final Rect bgSrcRect = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
    public final Paint paint;
    public final Vibrator vibrator;
    public ScrollListener scrollListener;
    public ScrollDirection scrollDirection;
    public int handleHeight;
    /**
     * Finger position inside the view at edit-mode ACTION_DOWN; moveTo subtracts it so the grabbed
     * point stays under the finger.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    /**
     * Parent-space position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    public int downRawX;
    public int downRawY;
    public int viewWidth;
    public int viewHeight;
    /**
     * Vertical centre of the handle in view pixels; it rests at viewHeight / 2 when not touched.
     */
    public int handleY;
    public ConfigDoneListener removeListener;
    public Rect bgDstRect;
    public Rect handleRect;
    /**
     * Layout entry in dp; set it through setKeyBoard before the dialog or savePosition run,
     * because both read and write it.
     */
    public KeyBoardModel.KeyBoardBaseBean keyBoard;

    public MouseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // onTouchEvent consumes every event, so this fires only through performClick on a short
        // edit-mode tap.
        setOnClickListener(this::onViewClicked);
    }

    /**
     * Takes a finger position in parent coordinates and places the view under it, clamped inside
     * the parent; e.g. parent width 1000, viewWidth 100, rawX 980, touchOffsetX 20 gives l = 960,
     * clamped to 900, and r = 1060, clamped to 1000.
     */
    public final void moveTo(int rawX, int rawY) {
        ViewGroup parent = (ViewGroup) getParent();
        int parentWidth = parent.getMeasuredWidth();
        int parentHeight = parent.getMeasuredHeight();

        int l = rawX - touchOffsetX;
        int t = rawY - touchOffsetY;
        int r = rawX - touchOffsetX + viewWidth;
        int b = rawY - touchOffsetY + viewHeight;

        // Each edge is clamped separately, so a drag past a border pins the view against it
        // without changing its size.
        if (l < 0) {
            l = 0;
        }
        if (l > parentWidth - viewWidth) {
            l = parentWidth - viewWidth;
        }
        if (t < 0) {
            t = 0;
        }
        if (t > parentHeight - viewHeight) {
            t = parentHeight - viewHeight;
        }

        if (r > parentWidth) {
            r = parentWidth;
        }
        if (r < viewWidth) {
            r = viewWidth;
        }
        if (b > parentHeight) {
            b = parentHeight;
        }
        if (b < viewHeight) {
            b = viewHeight;
        }

        // Setting the frame directly skips a layout pass; savePosition later copies it into
        // margins so the next layout keeps the spot.
        setLeft(l);
        setTop(t);
        setRight(r);
        setBottom(b);
    }

    public static KeyBoardModel.KeyBoardBaseBean getKeyBoard(MouseScrollView mouseScrollView) {
        return mouseScrollView.keyBoard;
    }

    public final void showEditDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_mouse_scroll_view, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(view);

        // The window is adjusted after show: 400 dp wide, content height, slight dim, and a
        // transparent background so the inflated layout draws its own frame.
        DialogUtils.show(dialog);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.dpToPx(getContext(), 400);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.1f;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        view.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> confirmRemove(dialog, v));
        view.findViewById(R.id.id_back).setOnClickListener(v -> dismissDialog(dialog, v));

        ImageView iconView = view.findViewById(R.id.id_mouse_scroll_view);
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        // The preview icon starts at the bean's stored dp size.
        layoutParams.width = ScreenUtils.dpToPx(getContext(), keyBoard.width);
        layoutParams.height = ScreenUtils.dpToPx(getContext(), keyBoard.height);
        iconView.setLayoutParams(layoutParams);

        SeekBar seekBar = view.findViewById(R.id.id_seekbar);
        // Progress is the width minus 10 dp, so progress 0 means a 10 dp wide control.
        seekBar.setProgress(keyBoard.width - 10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Height follows width at a fixed 6.3 ratio; e.g. progress 30 gives width 40 dp
                // and height 252 dp, applied to both the preview and this view.
                int width = progress + 10;
                layoutParams.width = ScreenUtils.dpToPx(getContext(), width);
                layoutParams.height = ScreenUtils.dpToPx(getContext(), (int) (width * 6.3));
                iconView.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams params = MouseScrollView.this.getLayoutParams();
                params.width = layoutParams.width;
                params.height = layoutParams.height;

                MouseScrollView.this.setLayoutParams(params);

                ViewGroup parent = (ViewGroup) MouseScrollView.this.getParent();
                int parentWidth = parent.getMeasuredWidth();
                int parentHeight = parent.getMeasuredHeight();
                // If the larger size would overflow the parent, left and top are moved back by the
                // overflow so the view stays fully inside.
                if (MouseScrollView.this.getLeft() + params.width > parentWidth) {
                    int offset = (MouseScrollView.this.getLeft() + params.width) - parentWidth;
                    MouseScrollView.this.setLeft(MouseScrollView.this.getLeft() - offset);
                }
                if (MouseScrollView.this.getTop() + params.height > parentHeight) {
                    int offset = (MouseScrollView.this.getTop() + params.height) - parentHeight;
                    MouseScrollView.this.setTop(MouseScrollView.this.getTop() - offset);
                }
                // Saving after the shift makes the stored margins match the moved frame; the
                // bean's new size is written afterwards.
                savePosition();
                getKeyBoard(MouseScrollView.this).width = width;
                getKeyBoard(MouseScrollView.this).height = (int) (width * 6.3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public final void onViewClicked(View view) {
        if (KeyBoardPanelManager.panelShown) {
            showEditDialog();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bgBitmap, bgSrcRect, bgDstRect, paint);
        // The handle spans the full width and is centred vertically on handleY; only its top and
        // bottom change per frame.
        handleRect.top = handleY - handleHeight / 2;
        handleRect.bottom = handleY + handleHeight / 2;
        canvas.drawBitmap(scrollBitmap, iconSrcRect, handleRect, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The background is inset by 10% of the width on each side and the handle is 93/70 of the
        // width tall; e.g. width 70 gives margin 7 and handleHeight 93.
        int margin = viewWidth * 14 / 70 / 2;
        handleHeight = viewWidth * 93 / 70;
        handleY = viewHeight / 2;
        handleRect = new Rect(0, 0, viewWidth, viewHeight);
        bgDstRect = new Rect(margin, 0, viewWidth - margin, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getX();
        float y = event.getY();
        int touchY = (int) y;

        // Edit mode: the touch moves or selects the view instead of scrolling.
        if (KeyBoardPanelManager.panelShown) {
            // Local coordinates plus the view's offset give parent-space positions, the space
            // moveTo expects.
            int rawX = (int) event.getX() + MouseScrollView.this.getLeft();
            int rawY = (int) event.getY() + MouseScrollView.this.getTop();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = (int) event.getX();
                    touchOffsetY = (int) event.getY();
                    downRawX = (int) event.getX() + MouseScrollView.this.getLeft();
                    downRawY = (int) event.getY() + MouseScrollView.this.getTop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveTo(rawX, rawY);
                    break;
                case MotionEvent.ACTION_UP:
                    // Movement of at most 8 px on both axes counts as a tap and opens the dialog;
                    // anything larger ends a drag and is saved.
                    if (Math.abs(rawX - downRawX) <= 8 && Math.abs(rawY - downRawY) <= 8) {
                        performClick();
                    } else {
                        savePosition();
                    }
                    break;
            }
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Falls through so the press also places the handle and sets the direction.
                startScrollLoop();
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Keeps the whole handle inside the view; e.g. viewHeight 400 and handleHeight 93
                // confine handleY to 46..354.
                int clampedY = Math.min(Math.max(touchY, handleHeight / 2),
                        viewHeight - handleHeight / 2);
                handleY = clampedY;
                invalidate();
                // The direction uses the raw touchY, not the clamped handle position.
                updateDirection(touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release recentres the handle; removing every pending message on the handler
                // stops the tick loop.
                handleY = viewHeight / 2;
                invalidate();
                handler.removeCallbacksAndMessages(null);
                break;
        }
        return true;
    }

    /**
     * Reports the current direction (skipped for NONE), then posts scrollTick, which calls back
     * here, so reports repeat every 100 ms until the handler is cleared.
     */
    public final void startScrollLoop() {
        if (scrollListener != null && scrollDirection != ScrollDirection.NONE) {
            scrollListener.onScroll(true, scrollDirection);
        }
        handler.postDelayed(this::scrollTick, 100);
    }

    public final void scrollTick() {
        startScrollLoop();
    }

    public void setKeyBoard(KeyBoardModel.KeyBoardBaseBean bean) {
        keyBoard = bean;
    }

    public void setListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setRemoveListener(ConfigDoneListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * The cast needs a RelativeLayout parent; the frame's left and top become margins so the
     * position survives relayout.
     */
    public final void savePosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) MouseScrollView.this.getLayoutParams();
        params.topMargin = MouseScrollView.this.getTop();
        params.leftMargin = MouseScrollView.this.getLeft();
        MouseScrollView.this.setLayoutParams(params);
        keyBoard.showX = ScreenUtils.pxToDp(getContext(), MouseScrollView.this.getLeft());
        keyBoard.showY = ScreenUtils.pxToDp(getContext(), MouseScrollView.this.getTop());
        // The stored x and y are the dp position divided by ScreenUtils' width and height ratios.
        keyBoard.x = (int) (keyBoard.showX / ScreenUtils.getWidthRatio(getContext()));
        keyBoard.y = (int) (keyBoard.showY / ScreenUtils.getHeightRatio(getContext()));
    }

    /**
     * The dialog closes only when a remove listener is set; otherwise the tap does nothing.
     */
    public final void confirmRemove(AlertDialog dialog, View view) {
        if (removeListener != null) {
            removeListener.onDone();
            dialog.dismiss();
        }
    }

    /**
     * Bands one handle height from each end pick the direction; e.g. viewHeight 400 and
     * handleHeight 93 give UP below 93, DOWN above 307, NONE between.
     */
    public final void updateDirection(int y) {
        if (y < handleHeight) {
            scrollDirection = ScrollDirection.UP;
        } else if (y > viewHeight - handleHeight) {
            scrollDirection = ScrollDirection.DOWN;
        } else {
            scrollDirection = ScrollDirection.NONE;
        }
    }

    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void savePositionOf(MouseScrollView mouseScrollView) {
        mouseScrollView.savePosition();
    }

    public enum ScrollDirection {
        NONE,
        UP,
        DOWN
    }

    public interface ScrollListener {
        void onScroll(boolean isScrolling, ScrollDirection scrollDirection);
    }
}
