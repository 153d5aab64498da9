/*
 * Holds layout ids: six layout_tab variants and two mz_banner layouts, read through static fields.
 * The private constructor blocks instances.
 */
package com.calnelor.cloudgame.thridlibrary;

public final class R$layout {
  public static int layout_tab = 2131493036;

  public static int layout_tab_bottom = 2131493037;

  public static int layout_tab_left = 2131493038;

  public static int layout_tab_right = 2131493039;

  public static int layout_tab_segment = 2131493040;

  public static int layout_tab_top = 2131493041;

  public static int mz_banner_effect_layout = 2131493087;

  public static int mz_banner_normal_layout = 2131493088;

  private R$layout() {
  }
}
