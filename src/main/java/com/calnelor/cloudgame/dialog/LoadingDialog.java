/*
 * A full-screen, undimmed loading dialog that shows a message and an animated progress icon.
 * onCreate runs on the first show: it inflates the layout, sizes the window to the display, fills
 * in the text and starts the animation. Later shows only make the icon visible again.
 */
package com.calnelor.cloudgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.calnelor.cloudgame.gameplay.R;

/**
 * 自定义加载提示框
 */
public class LoadingDialog extends Dialog {
    public Point screenSize = new Point();
    public Activity activity = null;
    /**
     * Read only in onCreate, so changing it after the first show does not update the text.
     */
    public String loadingMessage = "加载中...";
    public TextView loadingText;
    public ProgressBar progressBar;
    public Handler handler = new Handler(Looper.getMainLooper()) ;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.LoginDialog);
        this.activity = activity;
    }

    //初始化窗口
    public final void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口显示位置
        window.setGravity(Gravity.CENTER);
        lp.y = 0;
        //设置背景昏暗度
        lp.dimAmount = 0f;
        //设置dialog布局的大小
        Display d = activity.getWindowManager().getDefaultDisplay();
        // getSize is tried first. If the runtime lacks it, the older getWidth and getHeight fill
        // the same point.
        try {
            d.getSize(screenSize);
        } catch (NoSuchMethodError ignore) {
            screenSize.x = d.getWidth();
            screenSize.y = d.getHeight();
        }
        lp = window.getAttributes();
        lp.width = SizeUtils.dp2px(160);

        // The window covers the whole display, so the centered content sits in the middle of the
        // screen.
        lp.width = (int) (1 * screenSize.x);
        lp.height = screenSize.y;

        window.setAttributes(lp);
        // The back key can close it, but a tap outside cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_loading);
        initWindow();
        loadingText = (TextView) findViewById(R.id.text);
        loadingText.setText(loadingMessage);
        progressBar = (ProgressBar) findViewById(R.id.icon);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.common_loading);
        // Linear interpolation keeps the animation at an even speed, without easing at each
        // cycle's ends.
        anim.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(anim);
    }

    @Override
    public void show() {
        // Before the first show, onCreate has not run yet and progressBar is still null.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        super.show();
    }


}
