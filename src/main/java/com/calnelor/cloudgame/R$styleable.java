/*
 * Progress holds one attribute ID, equal to R$attr.mProgress_horizontal, read at index 0.
 */
package com.calnelor.cloudgame;

public final class R$styleable {
    public static int Progress_mProgress_horizontal = 0;
    public static int[] Progress = {
            2130969215
    };

    private R$styleable() {}
}
