package com.fenvetix.cashier.bluetooth.search.contract;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the context and view callback that concrete search presenters share.
 */
public abstract class BasePresenter implements SearchPresenter {
    protected Context context;

    public ViewCallback callback;

    public BasePresenter(Context context, ViewCallback viewCallback) {
        callback = viewCallback;
        this.context = context;
    }

    /**
     * The context is cast to Activity here and in finishActivity, so it must be an Activity or
     * these calls throw ClassCastException.
     */
    public void runOnMainThread(Runnable action) {
        ((Activity) context).runOnUiThread(action);
    }

    public void finishActivity() {
        ((Activity) context).finish();
    }
}
