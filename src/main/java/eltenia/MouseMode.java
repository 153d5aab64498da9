/*
 * ADJUST makes touch pan and zoom the picture; COMMOMN forwards mouse input.
 */
package eltenia;

public enum MouseMode {
    ADJUST,
    COMMOMN;
}
