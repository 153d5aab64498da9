/*
 * Callback interface declaring three no-argument actions: confirm, edit and close.
 */
package app.config.input;

public interface ConfirmCallback {
    void confirm();
    void edit();
    void close();
}
