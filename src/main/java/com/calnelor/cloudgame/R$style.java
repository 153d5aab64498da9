/*
 * Static integer IDs for three style resources, usable as theme IDs.
 */
package com.calnelor.cloudgame;

public final class R$style {
    public static int AppSplashTheme = 2131886090;
    public static int AppTheme = 2131886091;
    public static int infobridgewebview_loading_style = 2131886881;

    private R$style() {}
}
