/*
 * Hosts the app's main web page and links it to native screen parts. When a page finishes loading,
 * onPageFinished stores the URL in mOriginUrl and then calls setupToolbarByUrl and
 * initImmersionBar. These switch between a full-screen chat layout, used for any URL containing
 * "dudianer/chat/", and a normal layout with toolbar, pull-to-refresh and a colored status bar.
 * Calls into page script are Runnables posted to the application's main executor, and onDestroy
 * cancels them. Messages from the page drive sharing, the login prompt and the check-in red dot.
 * Account events reapply the session header and reload the page, or clear cookies.
 */
package com.norlatra.dudianer.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.norlatra.common.bar.BarHide;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.DudianerApplication;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.model.api.interceptor.UserAgentInterceptor;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.dudianer.model.jsbridge.JsActionEvent;
import com.norlatra.dudianer.ui.activity.LoginActivity;
import com.norlatra.dudianer.ui.activity.ProfileActivity;
import com.norlatra.dudianer.ui.widget.BezelImageView;
import com.norlatra.dudianer.ui.view.webview.WebViewCookieHelper;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.helper.UrlConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainWebFragment extends Webfragment implements View.OnClickListener {


	@BindView(R.id.main_avatar)
	BezelImageView mMainAvatar;
	@BindView(R.id.main_sign_in_img)
	ImageView mMainSignInImg;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.sign_in_red_dot)
	View mSignInRedDot;

	/**
	 * Created on the first "all" share and reused afterwards; its button listener reads the mShare
	 * fields at click time, so each show shares the latest content.
	 */
	private BottomSheetDialog mBottomShareDialog = null;
	// Content shared by the bottom dialog, refreshed on every show
	private String mShareTitle;
	private String mShareUrl;
	private String mShareContent;
	/**
	 * Asks the page for check-in state. The flag is set only when the call actually runs, so if
	 * the web view is null the flag stays false and the next page finish schedules it again.
	 */
	private Runnable mFetchCheckInTask = new Runnable() {
		@Override
		public void run() {
			if (mWebview != null) {
				mWebview.callJs("fetchCheckIn");
				mHasRequestCheckIn = true;
			}
		}
	};

	/**
	 * Posted with no delay when the sign-in icon is tapped; unlike mFetchCheckInTask it leaves
	 * mHasRequestCheckIn untouched, so it can run any number of times.
	 */
	private Runnable forceFetchCheckIn = new Runnable() {
		@Override
		public void run() {
			if (mWebview != null) {
				mWebview.callJs("fetchCheckIn_force");
			}
		}
	};

	/**
	 * Scheduled only from onPageFinished on a chat page while mIsFirstIn is true; nothing in this
	 * class clears mIsFirstIn, so every chat page finish sends it again.
	 */
	private Runnable mNotifyWebFirstIn = new Runnable() {
		@Override
		public void run() {
			if (mWebview != null) {
				mWebview.callJs("notifyFirstIn");
			}
		}
	};

	boolean mHasRequestCheckIn;
	boolean mIsFirstIn;
	/**
	 * Set by onBackPressed. The next page finish clears history and resets it.
	 */
	boolean needToCleanHistory = false;

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected View inflate(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_web, parent, false);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs a non-null arguments bundle, or this throws; a missing key reads as false.
		mIsFirstIn = getArguments().getBoolean("is_first_in");
	}

	private void setupToolbarByUrl(String url) {
		// Does nothing while the URL is empty or the swipe layout does not exist yet, so a call
		// made before the view is created skips both the window flags and the bar styling.
		if (!TextUtils.isEmpty(url) && mSwipeLayout != null) {
			// A plain substring test, so the path matching anywhere in the URL, even in a query
			// string, selects chat mode.
			if (url.contains("dudianer/chat/")) {
				//是聊天页, 全屏并隐藏标题栏
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mSwipeLayout.setEnabled(false);
				ViewUtils.setGone(mToolbar, true);
			} else {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mSwipeLayout.setEnabled(true);
				ViewUtils.setGone(mToolbar, false);
			}
			// initImmersionBar reads mOriginUrl, not this argument. Callers must update mOriginUrl first.
			initImmersionBar();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mMainSignInImg.setOnClickListener(this);
		mMainAvatar.setOnClickListener(this);
		updateAvatar();
		setupToolbarByUrl(mOriginUrl);
	}


	@Override
	public void initWebviewSetting() {
		super.initWebviewSetting();

		// Appends without checking; onAccountEvent checks for the app's part before appending, so
		// it is not added twice there.
		mWebview.getSettings().setUserAgentString(mWebview.getSettings().getUserAgentString() + " " + UserAgentInterceptor.buildUserAgent());
		// The token header is added only if the user is already logged in at setup; a later login
		// adds it through onAccountEvent. When logged out, cookies are cleared so no earlier
		// session is sent.
		if (AccountManager.getInstance().isLoggedIn()) {
			mWebview.addHttpHeader("Authorization", AccountManager.getInstance().getTokenType() + " " + AccountManager.getInstance().getAccessToken());
		}

		if (!AccountManager.getInstance().isLoggedIn()) {
			WebViewCookieHelper.clearCookies(mWebview.getContext());
		}
	}

	@Override
	public void onJsActionEvent(String jsName, String value, JsActionEvent event) {
		super.onJsActionEvent(jsName, value, event);
		// For shareToNative the value is JSON; for checkInCompleted it is "show" or "hide", and
		// any other value leaves the dot as it is.
		if (TextUtils.equals(jsName, "shareToNative")) {
			shareFromWeb(value, event);
		} else if (TextUtils.equals(jsName, "jumpToLogin")) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				ActivityUtils.startActivity(getActivity(), LoginActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
			}
		} else if (TextUtils.equals(jsName, "checkInCompleted")) {
			if (TextUtils.equals(value, "show")) {
				// setInvisible with false makes the dot visible; true hides it.
				ViewUtils.setInvisible(mSignInRedDot, false);
			} else if (TextUtils.equals(value, "hide")) {
				ViewUtils.setInvisible(mSignInRedDot, true);
			}
		}
	}

	/**
	 * Needs all four string keys; getString throws on a missing one, the catch below swallows it,
	 * and nothing is shared. Example: "Wechat" maps to WEIXIN, "all" maps to null and opens the
	 * dialog, and an unknown name keeps the WEIXIN_CIRCLE default.
	 */
	private void shareFromWeb(String value, JsActionEvent event) {
		try {
			JSONObject object = new JSONObject(value);
			String platform = object.getString("platform");
			String title = object.getString("title");
			String url = object.getString("url");
			String content = object.getString("content");
			SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN_CIRCLE;

			switch (platform) {
				case "Wechat":
					share_media = SHARE_MEDIA.WEIXIN;
					break;
				case "SinaWeibo":
					share_media = SHARE_MEDIA.SINA;
					break;
				case "WechatMoments":
					share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
					break;
				case "all":
					share_media = null;
					break;
			}

			if (share_media == null) {
				showBottomShareDialog(title, url, content);
			} else {
				shareToTargetPlatform(title, url, content, share_media);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showBottomShareDialog(final String title, final String url, final String content) {
		// Stored before the null check so that a reused dialog shares the new content.
		mShareTitle = title;
		mShareUrl = url;
		mShareContent = content;
		if (mBottomShareDialog == null) {
			mBottomShareDialog = new BottomSheetDialog(getContext());
			View parent = getActivity().getLayoutInflater().inflate(R.layout.share_bottom_dialog, null);
			View btn_share_wechat = parent.findViewById(R.id.btn_share_wechat);
			View btn_share_moment = parent.findViewById(R.id.btn_share_moment);
			View btn_share_weibo = parent.findViewById(R.id.btn_share_weibo);
			View btn_close = parent.findViewById(R.id.btn_close);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.btn_share_wechat:
							shareToTargetPlatform(mShareTitle, mShareUrl, mShareContent, SHARE_MEDIA.WEIXIN);
							break;
						case R.id.btn_share_moment:
							shareToTargetPlatform(mShareTitle, mShareUrl, mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE);
							break;
						case R.id.btn_share_weibo:
							shareToTargetPlatform(mShareTitle, mShareUrl, mShareContent, SHARE_MEDIA.SINA);
							break;
						case R.id.btn_close:
							mBottomShareDialog.dismiss();
							break;
						default:
							break;
					}
				}
			};

			btn_close.setOnClickListener(listener);
			btn_share_moment.setOnClickListener(listener);
			btn_share_wechat.setOnClickListener(listener);
			btn_share_weibo.setOnClickListener(listener);
			mBottomShareDialog.setContentView(parent);
		}
		// If the dialog is already open, only the stored content changes.
		if (!mBottomShareDialog.isShowing()) {
			mBottomShareDialog.show();
		}
	}

	private void shareToTargetPlatform(String title, String url, String content, SHARE_MEDIA shareMedia) {
		// The thumbnail is always the launcher icon, decoded again on each share and sent as PNG.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		UMWeb web = new UMWeb(url);
		web.setTitle(title);//标题
		UMImage image = new UMImage(getContext(), bitmap);
		image.compressFormat = Bitmap.CompressFormat.PNG;
		web.setThumb(image);  //缩略图
		web.setDescription(content);//描述

		// The callback only logs errors; start, success and cancel are ignored.
		new ShareAction(getActivity()).setPlatform(shareMedia)//传入平台
				.withMedia(web)
				.setCallback(new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {

					}

					@Override
					public void onResult(SHARE_MEDIA share_media) {

					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						Log.d("share", "share err" + throwable);
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {

					}
				})
				.share();
	}

	private void updateAvatar() {
		if (AccountManager.getInstance().isLoggedIn()) {
			// The default drawable stands in for the avatar until the image loads.
			ImageLoader.load(ImageLoader.with(this), AccountManager.getInstance().getUser().avatar, mMainAvatar, R.drawable.ic_profile_default);
		} else {
			mMainAvatar.setImageDrawable(ContextCompat.getDrawable(getAttachActivity(), R.drawable.ic_profile_default));
		}
	}

	@Override
	public void onPageFinished(String url) {
		super.onPageFinished(url);

		// Must come before setupToolbarByUrl, because the bar styling picks chat or normal mode
		// from mOriginUrl.
		mOriginUrl = url;
		// On a chat page the check-in fetch is never scheduled; elsewhere it is scheduled on each
		// page finish until it has run once. Both tasks wait 1000 ms.
		if (url.contains("dudianer/chat/")) {   //是聊天页的话,  需要通知h5
			if (mIsFirstIn) {
				sendTaskToJs(mNotifyWebFirstIn, 1000);
			}
		} else if (!mHasRequestCheckIn) { //签到状态未获取, 需要请求
			sendTaskToJs(mFetchCheckInTask, 1000);
		}

		setupToolbarByUrl(url);

		// onBackPressed sets this before loading the home URL; clearing here, after home has
		// loaded, drops the chat entries so back from home does not return to chat.
		if (needToCleanHistory) {
			mWebview.clearHistory();
			needToCleanHistory = false;
		}
	}

	private void sendTaskToJs(Runnable task, long delay) {
		// Removing first merges repeated calls into one run timed from the latest call. Example:
		// calls at 0 ms and 600 ms give a single run at 1600 ms.
		DudianerApplication.mainExecutor.removeCallbacks(task);
		DudianerApplication.mainExecutor.postDelayed(task, delay);
	}

	@Override
	public void onDestroy() {
		// Drops pending calls to the page so they do not run against a destroyed fragment.
		super.onDestroy();
		DudianerApplication.mainExecutor.removeCallbacks(mFetchCheckInTask);
		DudianerApplication.mainExecutor.removeCallbacks(forceFetchCheckIn);
		DudianerApplication.mainExecutor.removeCallbacks(mNotifyWebFirstIn);
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		// Chat mode hides the status bar and stops fitting system windows; normal mode fits them,
		// colors the status bar and sets layout flags so content is laid out under the system
		// bars.
		if (!TextUtils.isEmpty(mOriginUrl) && mOriginUrl.contains("dudianer/chat/")) {
			ImmersionBar.with(this)
					.fitsSystemWindows(false)
					.init();
			ImmersionBar.hideStatusBar(getActivity().getWindow());
			ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
		} else {
			ImmersionBar.with(this)
					.fitsSystemWindows(true)
					.statusBarColor(R.color.colorPrimary)
					.init();
			getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	@Override
	public void onClick(View v) {
		// Compares by identity against the bound views.
		if (v == mMainAvatar) {
			ActivityUtils.startActivity(getAttachActivity(), ProfileActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
		} else if (v == mMainSignInImg) {
			DudianerApplication.mainExecutor.post(forceFetchCheckIn);
		}
	}

	/**
	 * POSTING delivers on the posting thread, and priority 10 runs this before lower-priority
	 * subscribers; EventBus permits cancelEventDelivery only in POSTING handlers.
	 */
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
	@Keep
	public void onAccountEvent(Envelope<Boolean> message) {
		if (message == null) {
			return;
		}

		if (message.code == 1) {  //登录状态监听.
			// Only a login (true) with a page already loaded triggers a reload. The user agent (if
			// it lacks the app's part) and token header are reapplied first so the reloaded page
			// sees the session.
			if (message.data && mWebview != null && !StringUtils.isTrimEmpty(mWebview.getUrl())) {
				if (!mWebview.getSettings().getUserAgentString().contains(UserAgentInterceptor.buildUserAgent())) {
					mWebview.getSettings().setUserAgentString(mWebview.getSettings().getUserAgentString() + " " + UserAgentInterceptor.buildUserAgent());
				}
				mWebview.addHttpHeader("Authorization", AccountManager.getInstance().getTokenType() + " " + AccountManager.getInstance().getAccessToken());
				mWebview.loadUrl(mWebview.getUrl());
			}
			// Cancelled for every code 1 message, so lower-priority subscribers never see a login
			// state change, including logout (false) and the case where no reload happened.
			EventBusHelper.getInstance().cancelEventDelivery(message);
		} else if (message.code == 2) {
			// Logout
			WebViewCookieHelper.clearCookies(mWebview.getContext());
		}
		// Runs for every non-null message, whatever its code.
		updateAvatar();
	}

	@Override
	public boolean onBackPressed() {
		// Only on a chat page with no back history: loads home instead of leaving and returns true
		// to consume the press.
		if (!TextUtils.isEmpty(mOriginUrl) && mOriginUrl.contains("dudianer/chat/") && !mWebview.canGoBack()) {
			mWebview.copyBackForwardList();
			needToCleanHistory = true;
			mWebview.loadUrl(UrlConfig.homeUrl);
			return true;
		} else {
			// In every other case the base class decides, including whether to go back in the web
			// view.
			return super.onBackPressed();
		}
	}
}
