package util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calnelor.cloudgame.application.CloudGameApplication;

/**
 * Screen and density helpers.
 */
public class ScreenUtils {

    /**
     * Size in dp of the canvas the controller layouts are designed on; positions saved in design
     * units are scaled by the screen's ratio to it.
     */
    public static final float DESIGN_WIDTH = 640f;
    public static final float DESIGN_HEIGHT = 360f;

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 rounds non-negative values to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        // 100 px at density 2.75 is about 36.4, which gives 36.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in px.
     */
    public static int getScreenWidth() {
        // Resources.getSystem() needs no context, so this also works before any activity exists.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in px.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen width in dp over the design width: 1.0 on a 640 dp wide screen.
     */
    public static float getWidthRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width follows the current orientation: 1080 px at density 2.0 is 540 dp, and 540 / 640
        // gives 0.84375.
        return metrics.widthPixels / metrics.density / DESIGN_WIDTH;
    }

    /**
     * Screen height in dp over the design height: 1.0 on a 360 dp high screen.
     */
    public static float getHeightRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 1080 px at density 3.0 is 360 dp, which gives a ratio of 1.0.
        return metrics.heightPixels / metrics.density / DESIGN_HEIGHT;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // Needs CloudGameApplication's instance to be set. From API 26, ANDROID_ID differs for
        // each app signing key and user.
        return Settings.Secure.getString(CloudGameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Colours the status bar with the colour resource; light asks for dark icons on it.
     */
    public static void setStatusBar(Activity activity, boolean light, int colorRes) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with this flag set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // getColor with a theme needs API 23.
        window.setStatusBarColor(activity.getResources().getColor(colorRes, activity.getTheme()));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
