/*
 * Binds a presenter to the fragment lifecycle. The presenter is created in onCreateView and then
 * gets each later lifecycle call the fragment receives, each time after the fragment's own super
 * call. onDetach releases it and sets it to null. Subclasses supply it through createPresenter()
 * and reach it through mPresenter, which may be null if createPresenter() returns null. Every
 * forward is guarded by a null check.
 */
package com.norlatra.dudianer.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.dudianer.loader.BasePresenter;

/**
 * A fragment with a presenter that follows its lifecycle.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements PresenterProvider<P> {

    /**
     * Null before the first onCreateView and again after onDetach, so subclasses should not use it
     * outside that span.
     */
    protected P mPresenter;

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * The presenter is made here, after onCreate, because subclasses read the values it needs
     * (arguments, ids) in their own onCreate. It is made once per instance.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mPresenter == null) {
            mPresenter = createPresenter();
            if (mPresenter != null) {
                mPresenter.onCreate(savedInstanceState);
            }
        }
        // This runs on every view creation, including when a fragment from the back stack rebuilds
        // its view with the same presenter.
        if (mPresenter != null) {
            mPresenter.onCreateView(inflater, container, savedInstanceState);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's views exist by now, so the presenter can bind to them.
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            // The presenter adds its own state to the same bundle. It gets it back in its onCreate
            // when the fragment is recreated.
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone, but the presenter lives on until onDetach, so it should drop only its
        // view references here.
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * The presenter lets go of this fragment and is dropped, so a fragment attached again gets a
     * new one.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.onDetach();
            // Release runs after onDetach, so the presenter sees the detach before it is released.
            mPresenter.release();
            mPresenter = null;
        }
    }
}
