/*
 * Empty marker type, passed to TouchpadController.setInputListener, whose body is empty.
 */
package eltenia;

public interface InputListener {
}
