package com.obvivex.analyticssdk.action;

/** Told how an action ended; it is made for the action it watches. */
public abstract class ActionObserver {
    protected final ActionSupport action;

    public ActionObserver(ActionSupport action) {
        this.action = action;
    }

    public abstract void onSuccess(Object obj);

    /**
     * stateCode is the HTTP code, or -1 when no answer came.
     */
    public abstract void onFailure(int stateCode, String errorMessage);
}
