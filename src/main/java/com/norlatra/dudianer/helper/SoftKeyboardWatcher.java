package com.norlatra.dudianer.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Detects the soft keyboard from how much the window's visible frame has shrunk. Listeners are
 * told only about transitions, never about repeated states. The watcher registers itself on the
 * view's tree observer in the constructor.
 */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private final List<OnSoftKeyboardListener> listeners = new LinkedList<OnSoftKeyboardListener>();
    private boolean keyboardVisible;
    // int keyboard height.
    private int keyboardHeight;

    // system status bar height.
    private int statusBarHeight = -1;

    /**
     * Create soft keyboard watcher with initial keyboard open status.
     */
    public SoftKeyboardWatcher(View view, boolean isOpen) {
        this.rootView = view;
        // This must match the real state at construction, or the first transition is missed.
        this.keyboardVisible = isOpen;
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(this);

            // A result of 0 means the dimension name is unknown.
            int resourceId = view.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = view.getContext().getResources().getDimensionPixelSize(resourceId);
            }
        }
    }

    public SoftKeyboardWatcher(View view) {
        this(view, false);
    }

    public boolean isFullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);

        // check(Visible Display Frame right bottom coordinates
        // Large height keyboard area is hidden when the window)
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        // The threshold is a quarter of the root height. Example: a root of 1920 px needs a shrink
        // of more than 480 px to count as open.
        if (!keyboardVisible && heightDiff > rootView.getRootView().getHeight() / 4) {
            keyboardVisible = true;
            // In a non-fullscreen Activity the visible frame also excludes the status bar, so its
            // height is subtracted. A context that is not an Activity reports the raw difference.
            if (rootView.getContext() instanceof Activity && !isFullscreen((Activity) rootView.getContext())) {
                notifyKeyboardOpened(heightDiff - statusBarHeight);
            } else {
                notifyKeyboardOpened(heightDiff);
            }
        } else if (keyboardVisible && heightDiff < rootView.getRootView().getHeight() / 4) {
            keyboardVisible = false;
            notifyKeyboardClosed();
        }
    }

    /**
     * Get the status of the soft keyboard.
     *
     * @return true when it is open, else false.
     */
    public boolean isKeyboardShowing() {
        return keyboardVisible;
    }

    /**
     * Add an OnSoftKeyboardListener.
     */
    public void addListener(OnSoftKeyboardListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove an OnSoftKeyboardListener.
     */
    public void removeListener(OnSoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners must not add or remove themselves inside a callback. The LinkedList iterator is
     * fail-fast and would throw.
     */
    private void notifyKeyboardOpened(int keyboardSize) {
        this.keyboardHeight = keyboardSize;
        for (OnSoftKeyboardListener listener : listeners) {
            // addListener accepts null, so null entries are skipped here.
            if (listener != null)
                listener.onSoftKeyboardOpened(keyboardSize);
        }
    }

    private void notifyKeyboardClosed() {
        for (OnSoftKeyboardListener listener : listeners) {
            if (listener != null)
                listener.onSoftKeyboardClosed();
        }
    }

    /**
     * Interface for listening to events from the keyboard.
     */
    public interface OnSoftKeyboardListener {
        /**
         * Called when the keyboard opens.
         *
         * @param keyboardSize Size of the keyboard in pixels
         */
        void onSoftKeyboardOpened(int keyboardSize);

        /**
         * Called when the keyboard closes.
         */
        void onSoftKeyboardClosed();
    }

}
