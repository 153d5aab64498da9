/*
 * Holds view and value ids as static int fields, looked up by name such as tv_tab_title. The
 * private constructor blocks instances, so the class is only read through these fields.
 */
package com.calnelor.cloudgame.thridlibrary;

public final class R$id {
  public static int BLOCK = 2131296258;

  public static int BOTH = 2131296259;

  public static int BOTTOM = 2131296260;

  public static int LEFT = 2131296272;

  public static int NONE = 2131296276;

  public static int NORMAL = 2131296277;

  public static int RIGHT = 2131296279;

  public static int SELECT = 2131296280;

  public static int TOP = 2131296288;

  public static int TRIANGLE = 2131296291;

  public static int banner_indicator_container = 2131296391;

  public static int center = 2131296512;

  public static int iv_tab_icon = 2131297015;

  public static int left = 2131297065;

  public static int ll_tap = 2131297127;

  public static int mzbanner_vp = 2131297202;

  public static int right = 2131297307;

  public static int rtv_msg_tip = 2131297335;

  public static int tv_tab_title = 2131297628;

  private R$id() {
  }
}
