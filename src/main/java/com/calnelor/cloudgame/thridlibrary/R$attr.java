/*
 * Holds integer attribute ids as static fields. Each value is also listed in an array in
 * R$styleable, where an index constant gives its position. The fields are not final, so they are
 * not constant expressions and code reading them gets the value held at run time.
 */
package com.calnelor.cloudgame.thridlibrary;

public final class R$attr {
  /**
   * This group, from canLoop to open_mz_mode, makes up the eight entries of
   * R$styleable.MZBannerView, in the same ascending order.
   */
  public static int canLoop = 2130968725;

  public static int indicatorAlign = 2130969068;

  public static int indicatorPaddingBottom = 2130969073;

  public static int indicatorPaddingLeft = 2130969074;

  public static int indicatorPaddingRight = 2130969075;

  public static int indicatorPaddingTop = 2130969076;

  public static int middle_page_cover = 2130969258;

  /**
   * The six mv_ values fill R$styleable.MsgView, from 2130969301 for mv_backgroundColor to
   * 2130969306 for mv_strokeWidth.
   */
  public static int mv_backgroundColor = 2130969301;

  public static int mv_cornerRadius = 2130969302;

  public static int mv_isRadiusHalfHeight = 2130969303;

  public static int mv_isWidthHeightEqual = 2130969304;

  public static int mv_strokeColor = 2130969305;

  public static int mv_strokeWidth = 2130969306;

  public static int open_mz_mode = 2130969326;

  /**
   * The tl_ values are shared: CommonTabLayout, SegmentTabLayout and SlidingTabLayout in
   * R$styleable each take a different subset.
   */
  public static int tl_bar_color = 2130969709;

  public static int tl_bar_stroke_color = 2130969710;

  public static int tl_bar_stroke_width = 2130969711;

  public static int tl_divider_color = 2130969712;

  public static int tl_divider_padding = 2130969713;

  public static int tl_divider_width = 2130969714;

  public static int tl_iconGravity = 2130969715;

  public static int tl_iconHeight = 2130969716;

  public static int tl_iconMargin = 2130969717;

  public static int tl_iconVisible = 2130969718;

  public static int tl_iconWidth = 2130969719;

  public static int tl_indicator_anim_duration = 2130969720;

  public static int tl_indicator_anim_enable = 2130969721;

  public static int tl_indicator_bounce_enable = 2130969722;

  public static int tl_indicator_color = 2130969723;

  public static int tl_indicator_corner_radius = 2130969724;

  public static int tl_indicator_gravity = 2130969725;

  public static int tl_indicator_height = 2130969726;

  public static int tl_indicator_margin_bottom = 2130969727;

  public static int tl_indicator_margin_left = 2130969728;

  public static int tl_indicator_margin_right = 2130969729;

  public static int tl_indicator_margin_top = 2130969730;

  public static int tl_indicator_style = 2130969731;

  public static int tl_indicator_width = 2130969732;

  public static int tl_indicator_width_equal_title = 2130969733;

  public static int tl_tab_padding = 2130969734;

  public static int tl_tab_space_equal = 2130969735;

  public static int tl_tab_width = 2130969736;

  public static int tl_textAllCaps = 2130969737;

  public static int tl_textBold = 2130969738;

  public static int tl_textSelectColor = 2130969739;

  public static int tl_textSelectSize = 2130969740;

  public static int tl_textUnselectColor = 2130969741;

  public static int tl_textsize = 2130969742;

  public static int tl_underline_color = 2130969743;

  public static int tl_underline_gravity = 2130969744;

  public static int tl_underline_height = 2130969745;

  /**
   * Private constructor: the class is only used through its static fields.
   */
  private R$attr() {
  }
}
