/*
 * Decides which of two launcher components, FestivalActivity or SplashActivity, is enabled, using
 * an icon configuration fetched from the server. The singleton's constructor starts the one-key
 * login helper, sends the asynchronous config request, registers on EventBus and sets up crash
 * reporting. The first ForegroundEvent with mForeground false applies the stored config. The
 * hidden flag then stops later events from switching the components again.
 */
package zentenor;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.event.ForegroundEvent;
import com.calnelor.cloudgame.http.model.IconConfig;

import app.platform.MarketLauncher;
import app.platform.ResourceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiError;
import app.network.HttpManager;
import app.network.ModelCallback;

public class AppIconManager {
    /**
     * Being volatile lets getInstance's double-checked locking publish a fully constructed
     * instance to other threads.
     */
    public static volatile AppIconManager instance;
    /**
     * Set by the fetch callback to the server result on success and to null on error. It stays
     * null until the request finishes, so hasActiveIcon returns false before then.
     */
    public IconConfig iconConfig;
    public boolean hidden;

    public AppIconManager() {
        this.initIconAndEvents();
        this.initReporting();
    }

    public final void initReporting() {
        this.initCrashReport();
    }

    public final void initIconAndEvents() {
        OneKeyLoginManager.getInstance().initAuthHelper();
        this.fetchIconConfig();
        // EventBus rejects a second registration of the same subscriber, so this check guards
        // against repeated calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static AppIconManager getInstance() {
        if(null == AppIconManager.instance){
            synchronized (AppIconManager.class){
                if(null == AppIconManager.instance){
                    AppIconManager.instance = new AppIconManager();
                }
            }
        }
        return AppIconManager.instance;
    }

    public final void fetchIconConfig() {
        HttpManager.getInstance().getApiService().getIconConfig("icon-app").enqueue(new ModelCallback<IconConfig>(){
            @Override
            public void onError(ApiError apiError) {
                AppIconManager.this.iconConfig = null;
            }

            @Override
            public void onSuccess(IconConfig data) {
                AppIconManager.this.iconConfig = data;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForegroundEvent event) {
        // Only a transition with mForeground false acts, and only once, because nothing here
        // clears hidden.
        if(!event.mForeground&&!this.hidden){
            this.applyIconState();
            this.hidden=true;
        }
    }

    /**
     * Only the first data entry counts. Its icon_name must resolve to a nonzero mipmap id, and the
     * current time must fall between ts_start and ts_end. Both are multiplied by 1000L to compare
     * in milliseconds, so a ts_start of 1700 becomes 1,700,000.
     */
    public final boolean hasActiveIcon() {
        IconConfig iconConfig= this.iconConfig;
        return null != iconConfig
                && iconConfig.data != null
                && iconConfig.data.size() > 0
                && ResourceHelper.getMipmapId(this.iconConfig.data.get(0).icon_name) != 0
                && System.currentTimeMillis() >= this.iconConfig.data.get(0).ts_start * 1000L
                && System.currentTimeMillis() <= this.iconConfig.data.get(0).ts_end * 1000L;
    }

    public final void showFestivalIcon() {
        Context ctx = CloudGameApplication.getInstance();
        PackageManager pm = ctx.getPackageManager();
        ComponentName festivalComp = new ComponentName(ctx, "com.calnelor.cloudgame.FestivalActivity");
        // The states 1 and 2 are PackageManager's COMPONENT_ENABLED_STATE_ENABLED and DISABLED,
        // and flag 1 is DONT_KILL_APP. Enabling one component before disabling the other keeps one
        // of them enabled between the two calls.
        pm.setComponentEnabledSetting(festivalComp, 1, 1);
        ComponentName splashComp = new ComponentName(ctx, "com.calnelor.cloudgame.SplashActivity");
        pm.setComponentEnabledSetting(splashComp, 2, 1);
    }

    public final void showSplashIcon() {
        Context ctx = CloudGameApplication.getInstance();
        PackageManager pm = ctx.getPackageManager();
        ComponentName festivalComp = new ComponentName(ctx, "com.calnelor.cloudgame.FestivalActivity");
        pm.setComponentEnabledSetting(festivalComp, 2, 1);
        ComponentName splashComp = new ComponentName(ctx, "com.calnelor.cloudgame.SplashActivity");
        pm.setComponentEnabledSetting(splashComp, 1, 1);
    }

    public void applyIconState() {
        if(this.hasActiveIcon()){
            this.showFestivalIcon();
        }else{
            this.showSplashIcon();
        }
    }

    /**
     * The strategy and user data are filled in before initCrashReport is called with that
     * strategy.
     */
    public final void initCrashReport() {
        Context ctx = CloudGameApplication.getInstance();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
        strategy.setAppVersion("1.1.4");
        strategy.setAppPackageName(ctx.getPackageName());
        strategy.setAppChannel(MarketLauncher.getChannelId());
        CrashReport.putUserData(ctx, "player_version", "1.5.5261620");
        CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID", false, strategy);
    }
}
