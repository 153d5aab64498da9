package util;

import android.content.Context;

/**
 * Screen and density helpers.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
