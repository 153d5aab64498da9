/*
 * Static integer resource ID for the mProgress_horizontal attribute.
 */
package com.calnelor.cloudgame;

public final class R$attr {
    public static int mProgress_horizontal = 2130969215;

    private R$attr() {}
}
