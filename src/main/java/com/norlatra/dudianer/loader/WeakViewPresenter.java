/*
 * Holds the view only through a WeakReference, so a presenter does not keep its view in memory.
 * Once the view is collected or release has run, getView returns null and isViewAttached returns
 * false. The constructor rejects a null view with a NullPointerException.
 */
package com.norlatra.dudianer.loader;

import com.norlatra.dudianer.ui.base.PresenterProvider;

import java.lang.ref.WeakReference;

public abstract class WeakViewPresenter<V extends PresenterProvider> {

    protected WeakReference<V> viewRef;

    public WeakViewPresenter(V view) {
        if (view == null) {
            throw new NullPointerException("View cannot be null!");
        }
        viewRef = new WeakReference<V>(view);
    }

    public final void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
