/*
 * Static integer IDs for views, used with findViewById to fetch a view from an inflated layout.
 */
package com.calnelor.cloudgame;

public final class R$id {
    public static int fl_content = 2131296658;
    public static int fl_root = 2131296663;
    public static int id_back = 2131296713;
    public static int id_bottom_layout = 2131296717;
    public static int id_page_text = 2131296887;
    public static int id_save = 2131296917;
    public static int id_viewpager = 2131296950;
    public static int id_webView = 2131296952;
    public static int iv_back = 2131296977;
    public static int iv_content = 2131296982;
    public static int layout_no = 2131297052;
    public static int layout_ok = 2131297054;
    public static int ll_ad = 2131297084;
    public static int rl_ad = 2131297319;
    public static int rl_title = 2131297329;
    public static int tv_content = 2131297536;
    public static int tv_desc = 2131297545;
    public static int tv_title = 2131297637;
    /**
     * id_webView and web_view are distinct IDs, so a lookup must use the one declared in the
     * layout it searches.
     */
    public static int web_view = 2131297680;

    private R$id() {}
}
