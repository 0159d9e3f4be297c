/*
 * Gives fragments one visibility callback, onVisibilityChangedToUser, fed by three sources: hidden
 * changes, the user-visible hint once resumed, and resume/pause while shown. That callback keeps
 * isFragmentVisible, re-applies the immersion bar, compares login state and sends paired page
 * start/end events to MobclickAgent under mPagename. onCreateView takes the root view from the
 * subclass's inflate, binds views with ButterKnife and optionally registers with EventBusHelper;
 * onDestroyView undoes both. Subclasses opt in to the event bus and immersion bar by overriding
 * isRegisterEventBus and isImmersionBarEnabled.
 */
package com.norlatra.dudianer.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.event.EventBusHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
    protected static final String TAG = "Fragment";

    private Unbinder mUnbinder;
    protected BaseActivity mActivity;
    protected EventBusHelper mEventDispatcher;
    /**
     * Page key for analytics start and end; if setPagename changes it between a start and its end,
     * the two events carry different names.
     */
    protected String mPagename = getClass().getSimpleName();
    /**
     * Written only by onVisibilityChangedToUser, so it reflects the last visibility reported, not
     * the raw hidden or hint state.
     */
    protected boolean isFragmentVisible;
    protected ImmersionBar mImmersionBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.t(TAG).i(toString() + ", onAttach");
        if (context instanceof Activity) {
            // The host must be a BaseActivity, otherwise this cast throws during attach.
            this.mActivity = (BaseActivity) context;
        }
    }

    public BaseActivity getAttachActivity() {
        // Falls back to getActivity when mActivity is null, as after onDetach clears it, so the
        // result can still be null.
        return this.mActivity != null ? this.mActivity : (BaseActivity) getActivity();
    }


    protected boolean isRegisterEventBus() {
        // Returning true makes onCreateView fetch EventBusHelper and register this fragment.
        return false;
    }

    /**
     * Creates the fragment through its public no-argument constructor and gives it a new Bundle
     * holding the caller's mappings, so later puts into the caller's bundle don't reach it. Any
     * failure is reported to CrashReport and null is returned.
     */
    public static <T extends BaseFragment> T newInstance(Class<T> clazz, Bundle arguments) {
        T instance = null;
        try {
            instance = clazz.newInstance();
            if (arguments != null) {
                Bundle bundle = new Bundle();
                bundle.putAll(arguments);
                instance.setArguments(bundle);
            }
        } catch (Throwable t) {
            if (t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
        }

        return instance;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.t(TAG).i(toString() + ", onCreateView");
        View view = inflate(inflater, container, savedInstanceState);
        // The Unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);

        // The dispatcher is fetched once and kept across view recreations, while registering
        // happens each onCreateView and unregistering each onDestroyView, pairing them per view
        // lifetime.
        if (mEventDispatcher == null) {
            if (isRegisterEventBus()) {
                mEventDispatcher = EventBusHelper.getInstance();
            }
        }

        if (mEventDispatcher != null) {
            mEventDispatcher.register(this);
        }

        try {
            // Immersion-bar failures are reported instead of aborting view creation.
            if (isImmersionBarEnabled() && isAttach()) {
                initImmersionBar();
            }
        } catch (Throwable t) {
            if (t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
        }

        return view;
    }

    /**
     * Subclasses build and return the root view here; it becomes the source ButterKnife binds
     * against.
     */
    protected abstract View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    /**
     * Login flag recorded by checkLoginStatus; compared on later calls to detect a change.
     */
    private boolean isRecordLoginStatus;
    private boolean mLoginStatus;

    /**
     * First call only records the state. Example: recorded false, the user logs in, the next call
     * sees true, stores true and calls onLoginStatusChange once; further calls while still logged
     * in do nothing.
     */
    public void checkLoginStatus() {
        if (!isRecordLoginStatus) {
            isRecordLoginStatus = true;
            mLoginStatus = AccountManager.getInstance().isLoggedIn();
            Logger.t(TAG).i(toString() + ", not record login status,record status=" + mLoginStatus);
        } else {
            if (mLoginStatus != AccountManager.getInstance().isLoggedIn()) {
                Logger.t(TAG).i(toString() + ", " + "onLoginStatusChange," + "old=" + mLoginStatus + ", new=" + AccountManager.getInstance().isLoggedIn());
                mLoginStatus = AccountManager.getInstance().isLoggedIn();
                onLoginStatusChange();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.t(TAG).i(toString() + ", onHiddenChanged::" + hidden);

        // hidden=true becomes not visible; the flags tell the callback which source fired.
        onVisibilityChangedToUser(!hidden, true, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.t(TAG).i(toString() + ", setUserVisibleHint::" + isVisibleToUser);

        // Reads the hint back after super has stored it. Before the fragment resumes, onResume
        // reports the hint instead.
        if (isResumed()) {
            onVisibilityChangedToUser(getUserVisibleHint(), false, true);
        }
    }


    protected void onLoginStatusChange() {

    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.t(TAG).i(getClass().toString() + ", onResume," + " isHidden=" + isHidden() + ", getUserVisibleHint=" + getUserVisibleHint());
        // A hidden fragment or a pager page that isn't current is not reported, so only the shown
        // page starts analytics; onPause applies the same test so ends match starts.
        if (!isHidden() && getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.t(TAG).i(getClass().toString() + ", onPause," + " isHidden=" + isHidden() + ", getUserVisibleHint=" + getUserVisibleHint());
        if (!isHidden() && getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.t(TAG).i(toString() + ", onDestroyView");
        // Nulling it keeps a second onDestroyView from unbinding again, which would throw the
        // binding's already-cleared error.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }

        if (mEventDispatcher != null) {
            mEventDispatcher.unregister(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.t(TAG).i(toString() + ", onSaveInstanceState");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.t(TAG).i(toString() + ", onViewCreated");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.t(TAG).i(toString() + ", onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.t(TAG).i(toString() + ", onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.t(TAG).i(toString() + ", onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bar built in initImmersionBar.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        Logger.t(TAG).i(toString() + ", onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so getAttachActivity falls back to getActivity after detach.
        this.mActivity = null;
        Logger.t(TAG).i(toString() + ", onDetach");
    }


    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Destroys the host activity's bar first, then builds the fragment's own with dark status-bar
     * font and the primary text color for the navigation bar and Flyme status-bar font; errors are
     * reported, not thrown.
     */
    protected void initImmersionBar() {
        try {
            ImmersionBar immersionBar = getAttachActivity().getImmersionBar();
            if (immersionBar != null) {
                immersionBar.destroy();
            }
            mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.textColorPrimary).flymeOSStatusBarFontColor(R.color.textColorPrimary);
        } catch (Throwable t) {
            if (t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
        }
    }


    /**
     * @param isVisibleToUser                      true 表示 fragment 可见, false 表示 fragment 不可见
     * @param isHappenedInHiddenChanged            表示是否发生在 onHiddenChanged() 方法中
     * @param isHappenedInSetUserVisibleHintMethod 表示是否发生在 setUserVisibleHint() 方法中
     */

    protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInHiddenChanged, boolean isHappenedInSetUserVisibleHintMethod) {
        Logger.t(TAG).i(mPagename + ", isVisibleToUser=" + isVisibleToUser + ", isHappenedInHiddenChanged=" + isHappenedInHiddenChanged + ", isHappenedInSetUserVisibleHintMethod=" + isHappenedInSetUserVisibleHintMethod);
        // Each time the fragment becomes visible the bar is re-applied and login state re-checked,
        // so a login made on another page is seen on return.
        if (isVisibleToUser) {
            this.isFragmentVisible = true;
            try {
                if (isImmersionBarEnabled() && isAttach()) {
                    initImmersionBar();
                }
            } catch (Throwable t) {
                if (t != null) {
                    CrashReport.postCatchedException(t);
                    Logger.t("CATCH_ERROR").e(t.toString());
                }
            }
            checkLoginStatus();
            MobclickAgent.onPageStart(mPagename);
        } else {
            this.isFragmentVisible = false;
            MobclickAgent.onPageEnd(mPagename);
        }
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    public void setPagename(String pagename) {
        this.mPagename = pagename;
    }

    public boolean isAttach() {
        // Requires both a host activity and isAdded; used to guard immersion-bar setup.
        return getAttachActivity() != null && isAdded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
