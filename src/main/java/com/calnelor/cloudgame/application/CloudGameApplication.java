/*
 * Sets up process-wide state at application start. It stores itself in a static field, and only in
 * the main process registers activity lifecycle callbacks and installs SmartRefreshLayout
 * defaults; AppSetup.init then runs in every process. The callbacks keep a started-activity count
 * in ActivityHolder, incrementing on start and decrementing on stop, and when the count falls to
 * zero they post a ForegroundEvent with mForeground false on the default EventBus. The refresh
 * defaults give every new SmartRefreshLayout the settings from initRefreshLayout, a ClassicsHeader
 * and a ClassicsFooter.
 */
package com.calnelor.cloudgame.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.calnelor.cloudgame.event.ForegroundEvent;

import setup.AppSetup;
import setup.KeyVisitor;

import java.text.SimpleDateFormat;

import app.activity.ActivityHolder;

import org.greenrobot.eventbus.EventBus;

public class CloudGameApplication extends Application {
    public static Application instance;
    /**
     * 12 × 60 × 1000 = 720000 milliseconds, which is 12 minutes.
     */
    public final long backgroundTimeout = 12 * 60 * 1000;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps, so getInstance already returns this object to any
        // code those steps call.
        instance = this;
        // Secondary processes skip the callbacks and the refresh defaults, so no background events
        // are posted from them by this class.
        if (KeyVisitor.isMainProcess(this)) {
            registerActivityLifecycleCallbacks(lifecycleCallbacks);
            // 设置全局的刷新布局默认配置
            setupRefreshDefaults();
        }
        AppSetup.init(this);
    }

    // 刷新布局的默认初始化参数
    public static void initRefreshLayout(Context context, RefreshLayout layout) {
        layout.setEnableOverScrollBounce(false);
        layout.setEnableOverScrollDrag(false);
        layout.setEnableAutoLoadMore(false);
        layout.setEnableLoadMoreWhenContentNotFull(true);
        layout.setEnableFooterFollowWhenNoMoreData(false);
        layout.setEnableScrollContentWhenLoaded(true);
        layout.setPrimaryColors(Color.parseColor("#100B2E"), Color.parseColor("#BBC3D4"));
        // The header may be dragged up to 4 times its own height.
        layout.setHeaderMaxDragRate(4.0F);
        layout.setFooterHeight(45.0F);
    }

    public final void setupRefreshDefaults() {
        // Applied to each SmartRefreshLayout as it is created.
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> initRefreshLayout(context, layout));
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setEnableHeaderTranslationContent(true);
                // Each header created this way also makes header movement shift the content, and
                // shows its update time as plain digits running from year to second.
                return new ClassicsHeader(context).setTimeFormat(new SimpleDateFormat("yyyyMMddHHmmss"));
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> createFooter(context, layout));
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Every start is matched by the onStop call below, so a missed callback would skew the
            // ActivityHolder count.
            ActivityHolder.getInstance().incrementCount();
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A count of zero means no activity remains started, so the app has gone to the
            // background; these callbacks post only this false event.
            if (ActivityHolder.getInstance().decrementCount() == 0) {
                ForegroundEvent event = new ForegroundEvent();
                event.mForeground = false;
                EventBus.getDefault().post(event);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public static RefreshFooter createFooter(Context context, RefreshLayout layout) {
        return new ClassicsFooter(context);
    }
}
