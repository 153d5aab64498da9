package com.calnelor.cloudgame.mvp;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import base.BaseListener;
import base.ListenerHolder;

/**
 * An activity with a presenter: the presenter is made in onCreate and has the activity (its view,
 * of type V) as a listener until onDestroy.
 */
public abstract class BaseMvpActivity<V extends BaseListener, P extends ListenerHolder> extends FragmentActivity {
    private P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made after super.onCreate; getPresenter returns null before this.
        presenter = createPresenter();
        presenter.addListener(this);
    }

    @Override
    protected void onDestroy() {
        // The activity is detached before the rest of the teardown in super.onDestroy.
        presenter.removeListener(this);
        super.onDestroy();
    }
}
