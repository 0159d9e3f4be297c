/*
 * Adds a presenter to BaseActivity and forwards each lifecycle callback to it, always after the
 * BaseActivity step has run. The presenter comes from createPresenter() in onCreate, once, and if
 * that returns null every forward is skipped. On destroy the presenter is detached and then
 * released, after BaseActivity has already unbound views and left the event bus.
 */
package com.norlatra.dudianer.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.dudianer.loader.BasePresenter;

@SuppressWarnings("unused")
public abstract class BasePresenterActivity<P extends BasePresenter> extends BaseActivity implements PresenterProvider<P> {

    protected P presenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDetach();
            presenter.release();
        }
    }
}
