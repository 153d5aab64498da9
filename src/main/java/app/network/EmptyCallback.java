package app.network;

/**
 * Success is ignored; failures still show a toast through ToastCallback.
 */
public class EmptyCallback extends ToastCallback {
    @Override
    public void onSuccess(Object result) {

    }
}
