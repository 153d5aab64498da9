/*
 * Callback with no arguments, invoked when a configuration step is done.
 */
package app.config.input;

public interface ConfigDoneListener {
    void onDone();
}
