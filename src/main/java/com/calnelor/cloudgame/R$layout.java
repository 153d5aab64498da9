/*
 * Static integer IDs for layout resources, the kind of value passed to setContentView or a layout
 * inflater; not instantiable.
 */
package com.calnelor.cloudgame;

public final class R$layout {
    public static int activity_ad_test = 2131492892;
    public static int activity_base_web_view = 2131492893;
    public static int activity_guide = 2131492896;
    public static int activity_info_delail_view = 2131492898;
    public static int activity_splash = 2131492901;
    public static int activity_video = 2131492904;
    public static int dialog_privacy_agree = 2131492976;
    public static int item_render_native_full = 2131493005;
    public static int item_render_native_half = 2131493006;
    public static int layout_header = 2131493027;

    private R$layout() {}
}
