/*
 * Adds empty lifecycle hooks, named after Activity and Fragment callbacks, to the weak-view
 * presenter so subclasses override only the ones they need. These methods do nothing unless the
 * hosting view calls them. ListPresenter overrides onPause to clear its loading flag and onDetach
 * to cancel its pending request.
 */
package com.norlatra.dudianer.loader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.dudianer.ui.base.PresenterProvider;

public abstract class BasePresenter<V extends PresenterProvider> extends WeakViewPresenter<V> {

    public BasePresenter(V view) {
        super(view);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDetach() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

}
