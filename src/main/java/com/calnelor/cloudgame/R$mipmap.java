/*
 * Static integer IDs for mipmap image resources such as ic_launcher and app_guide_1 to
 * app_guide_3; the fields are not final.
 */
package com.calnelor.cloudgame;

public final class R$mipmap {
    public static int app_guide_1 = 2131623937;
    public static int app_guide_2 = 2131623938;
    public static int app_guide_3 = 2131623939;
    public static int ic_festival = 2131623987;
    public static int ic_festival_s = 2131623988;
    public static int ic_launcher = 2131624012;
    public static int icon_enter_app = 2131624079;
    public static int splash_1 = 2131624167;

    private R$mipmap() {}
}
