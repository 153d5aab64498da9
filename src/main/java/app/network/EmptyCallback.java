/*
 * Discards successful results while ToastCallback still shows failures as toasts.
 */
package app.network;

public class EmptyCallback<T> extends ToastCallback<T> {
    @Override
    public void onSuccess(T result) {

    }
}
