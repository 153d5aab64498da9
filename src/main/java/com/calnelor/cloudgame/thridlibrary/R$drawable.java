/*
 * Holds two drawable ids, indicator_normal and indicator_selected.
 */
package com.calnelor.cloudgame.thridlibrary;

public final class R$drawable {
  public static int indicator_normal = 2131230931;

  public static int indicator_selected = 2131230932;

  private R$drawable() {
  }
}
