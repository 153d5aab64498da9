/*
 * Groups attribute ids into four int arrays, CommonTabLayout, MZBannerView, MsgView and
 * SegmentTabLayout, plus SlidingTabLayout, with an index constant for each entry. A constant named
 * Array_attr holds the position of that attr's id within Array. Reading index n of an array gives
 * the same number as the matching R$attr field. Every array lists its values in ascending order,
 * and the index constants count up in that same order. The tl_ values appear in several arrays, at
 * different positions in each.
 */
package com.calnelor.cloudgame.thridlibrary;

public final class R$styleable {
  /**
   * Index 0 picks the first entry, 2130969712, the same value as R$attr.tl_divider_color.
   */
  public static int CommonTabLayout_tl_divider_color = 0;

  public static int CommonTabLayout_tl_divider_padding = 1;

  public static int CommonTabLayout_tl_divider_width = 2;

  public static int CommonTabLayout_tl_iconGravity = 3;

  public static int CommonTabLayout_tl_iconHeight = 4;

  public static int CommonTabLayout_tl_iconMargin = 5;

  public static int CommonTabLayout_tl_iconVisible = 6;

  public static int CommonTabLayout_tl_iconWidth = 7;

  public static int CommonTabLayout_tl_indicator_anim_duration = 8;

  public static int CommonTabLayout_tl_indicator_anim_enable = 9;

  public static int CommonTabLayout_tl_indicator_bounce_enable = 10;

  public static int CommonTabLayout_tl_indicator_color = 11;

  public static int CommonTabLayout_tl_indicator_corner_radius = 12;

  public static int CommonTabLayout_tl_indicator_gravity = 13;

  public static int CommonTabLayout_tl_indicator_height = 14;

  public static int CommonTabLayout_tl_indicator_margin_bottom = 15;

  public static int CommonTabLayout_tl_indicator_margin_left = 16;

  public static int CommonTabLayout_tl_indicator_margin_right = 17;

  public static int CommonTabLayout_tl_indicator_margin_top = 18;

  public static int CommonTabLayout_tl_indicator_style = 19;

  public static int CommonTabLayout_tl_indicator_width = 20;

  public static int CommonTabLayout_tl_tab_padding = 21;

  public static int CommonTabLayout_tl_tab_space_equal = 22;

  public static int CommonTabLayout_tl_tab_width = 23;

  public static int CommonTabLayout_tl_textAllCaps = 24;

  public static int CommonTabLayout_tl_textBold = 25;

  public static int CommonTabLayout_tl_textSelectColor = 26;

  public static int CommonTabLayout_tl_textUnselectColor = 27;

  public static int CommonTabLayout_tl_textsize = 28;

  public static int CommonTabLayout_tl_underline_color = 29;

  public static int CommonTabLayout_tl_underline_gravity = 30;

  public static int CommonTabLayout_tl_underline_height = 31;

  /**
   * 32 entries, indices 0 to 31. The values of tl_indicator_width_equal_title (2130969733) and
   * tl_textSelectSize (2130969740) are left out, so those attrs have no CommonTabLayout index.
   * Index 21, tl_tab_padding, lands on 2130969734 because of that gap.
   */
  public static int[] CommonTabLayout = new int[] {
    2130969712, 2130969713, 2130969714, 2130969715, 2130969716,
    2130969717, 2130969718, 2130969719, 2130969720, 2130969721,
    2130969722, 2130969723, 2130969724, 2130969725, 2130969726,
    2130969727, 2130969728, 2130969729, 2130969730, 2130969731,
    2130969732, 2130969734, 2130969735, 2130969736, 2130969737,
    2130969738, 2130969739, 2130969741, 2130969742, 2130969743,
    2130969744, 2130969745
  };

  /**
   * Indices 0 to 7 follow MZBannerView's order; open_mz_mode at 7 picks 2130969326, matching
   * R$attr.open_mz_mode.
   */
  public static int MZBannerView_canLoop = 0;

  public static int MZBannerView_indicatorAlign = 1;

  public static int MZBannerView_indicatorPaddingBottom = 2;

  public static int MZBannerView_indicatorPaddingLeft = 3;

  public static int MZBannerView_indicatorPaddingRight = 4;

  public static int MZBannerView_indicatorPaddingTop = 5;

  public static int MZBannerView_middle_page_cover = 6;

  public static int MZBannerView_open_mz_mode = 7;

  /**
   * Eight entries in ascending order, so the last index, 7, is the largest value.
   */
  public static int[] MZBannerView = new int[] {
    2130968725, 2130969068, 2130969073, 2130969074,
    2130969075, 2130969076, 2130969258, 2130969326
  };

  /**
   * Index 5, mv_strokeWidth, picks 2130969306, the last of six entries.
   */
  public static int MsgView_mv_backgroundColor = 0;

  public static int MsgView_mv_cornerRadius = 1;

  public static int MsgView_mv_isRadiusHalfHeight = 2;

  public static int MsgView_mv_isWidthHeightEqual = 3;

  public static int MsgView_mv_strokeColor = 4;

  public static int MsgView_mv_strokeWidth = 5;

  /**
   * Six consecutive values, one for each mv_ attr.
   */
  public static int[] MsgView = new int[] {
    2130969301, 2130969302, 2130969303, 2130969304,
    2130969305, 2130969306
  };

  /**
   * The three tl_bar_ attrs take indices 0 to 2 because their values are the smallest in this
   * array.
   */
  public static int SegmentTabLayout_tl_bar_color = 0;

  public static int SegmentTabLayout_tl_bar_stroke_color = 1;

  public static int SegmentTabLayout_tl_bar_stroke_width = 2;

  public static int SegmentTabLayout_tl_divider_color = 3;

  public static int SegmentTabLayout_tl_divider_padding = 4;

  public static int SegmentTabLayout_tl_divider_width = 5;

  public static int SegmentTabLayout_tl_indicator_anim_duration = 6;

  public static int SegmentTabLayout_tl_indicator_anim_enable = 7;

  public static int SegmentTabLayout_tl_indicator_bounce_enable = 8;

  public static int SegmentTabLayout_tl_indicator_color = 9;

  public static int SegmentTabLayout_tl_indicator_corner_radius = 10;

  public static int SegmentTabLayout_tl_indicator_height = 11;

  public static int SegmentTabLayout_tl_indicator_margin_bottom = 12;

  public static int SegmentTabLayout_tl_indicator_margin_left = 13;

  public static int SegmentTabLayout_tl_indicator_margin_right = 14;

  public static int SegmentTabLayout_tl_indicator_margin_top = 15;

  public static int SegmentTabLayout_tl_tab_padding = 16;

  public static int SegmentTabLayout_tl_tab_space_equal = 17;

  public static int SegmentTabLayout_tl_tab_width = 18;

  public static int SegmentTabLayout_tl_textAllCaps = 19;

  public static int SegmentTabLayout_tl_textBold = 20;

  public static int SegmentTabLayout_tl_textSelectColor = 21;

  public static int SegmentTabLayout_tl_textUnselectColor = 22;

  public static int SegmentTabLayout_tl_textsize = 23;

  /**
   * 24 entries. tl_indicator_gravity, tl_indicator_style, tl_indicator_width,
   * tl_indicator_width_equal_title and tl_underline_ values are left out, so tl_indicator_height
   * at index 11 picks 2130969726. The last index, 23, picks 2130969742 for tl_textsize.
   */
  public static int[] SegmentTabLayout = new int[] {
    2130969709, 2130969710, 2130969711, 2130969712,
    2130969713, 2130969714, 2130969720, 2130969721,
    2130969722, 2130969723, 2130969724, 2130969726,
    2130969727, 2130969728, 2130969729, 2130969730,
    2130969734, 2130969735, 2130969736, 2130969737,
    2130969738, 2130969739, 2130969741, 2130969742
  };

  /**
   * SlidingTabLayout starts with the divider attrs at 0 to 2, as CommonTabLayout does, but moves
   * to the indicator attrs from index 3.
   */
  public static int SlidingTabLayout_tl_divider_color = 0;

  public static int SlidingTabLayout_tl_divider_padding = 1;

  public static int SlidingTabLayout_tl_divider_width = 2;

  public static int SlidingTabLayout_tl_indicator_color = 3;

  public static int SlidingTabLayout_tl_indicator_corner_radius = 4;

  public static int SlidingTabLayout_tl_indicator_gravity = 5;

  public static int SlidingTabLayout_tl_indicator_height = 6;

  public static int SlidingTabLayout_tl_indicator_margin_bottom = 7;

  public static int SlidingTabLayout_tl_indicator_margin_left = 8;

  public static int SlidingTabLayout_tl_indicator_margin_right = 9;

  public static int SlidingTabLayout_tl_indicator_margin_top = 10;

  public static int SlidingTabLayout_tl_indicator_style = 11;

  public static int SlidingTabLayout_tl_indicator_width = 12;

  public static int SlidingTabLayout_tl_indicator_width_equal_title = 13;

  public static int SlidingTabLayout_tl_tab_padding = 14;

  public static int SlidingTabLayout_tl_tab_space_equal = 15;

  public static int SlidingTabLayout_tl_tab_width = 16;

  public static int SlidingTabLayout_tl_textAllCaps = 17;

  public static int SlidingTabLayout_tl_textBold = 18;

  public static int SlidingTabLayout_tl_textSelectColor = 19;

  /**
   * Index 20 picks 2130969740, and this is the only array in the file that holds that value.
   */
  public static int SlidingTabLayout_tl_textSelectSize = 20;

  public static int SlidingTabLayout_tl_textUnselectColor = 21;

  public static int SlidingTabLayout_tl_textsize = 22;

  public static int SlidingTabLayout_tl_underline_color = 23;

  public static int SlidingTabLayout_tl_underline_gravity = 24;

  public static int SlidingTabLayout_tl_underline_height = 25;

  /**
   * 26 entries. It includes tl_indicator_width_equal_title at index 13 and tl_textSelectSize at
   * index 20, which CommonTabLayout leaves out. It has no icon or animation attrs.
   */
  public static int[] SlidingTabLayout = new int[] {
    2130969712, 2130969713, 2130969714, 2130969723,
    2130969724, 2130969725, 2130969726, 2130969727,
    2130969728, 2130969729, 2130969730, 2130969731,
    2130969732, 2130969733, 2130969734, 2130969735,
    2130969736, 2130969737, 2130969738, 2130969739,
    2130969740, 2130969741, 2130969742, 2130969743,
    2130969744, 2130969745
  };

  /**
   * Private constructor: the arrays and indices are only used through the static fields.
   */
  private R$styleable() {
  }
}
