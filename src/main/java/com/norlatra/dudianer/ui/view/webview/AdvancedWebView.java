/*
 * Wraps BridgeWebView with JavaScript and DOM storage turned on. It installs its own
 * WebViewClient, WebChromeClient and DownloadListener, which report page events to the
 * WebViewCallback given in setListener. The host fragment, held weakly, launches the file chooser,
 * and its onActivityResult must be forwarded here so the page gets the chosen files. The host
 * should also call onResume, onPause and onDestroy.
 */
package com.norlatra.dudianer.ui.view.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's bridge web view: page events reach a {@link WebViewCallback}, every load carries the added http
 * headers, a page's file chooser is answered through the host fragment, and a WebViewClient set from outside
 * still gets every event.
 */
public class AdvancedWebView extends BridgeWebView {

    /**
     * Page events for the host, called on the WebView's callback thread.
     */
    public interface WebViewCallback {
        void onReceivedTitle(String title);

        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onUrlChange(String url);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        void onPageError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Identifies the file chooser's result in onActivityResult.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    /**
     * Held weakly so the view does not keep a finished fragment alive. When it has been collected,
     * file chooser requests are declined.
     */
    protected WeakReference<Fragment> mFragment;
    protected WebViewCallback mListener;
    /**
     * Sent with every loadUrl while not empty.
     */
    protected final Map<String, String> mHttpHeaders = new HashMap<>();
    private WebViewClient mCustomWebViewClient;
    /**
     * The page's pending file chooser request. It is set only between onShowFileChooser and the
     * matching result.
     */
    private ValueCallback<Uri[]> mFileUploadCallback;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // super is used because this class's own setWebViewClient only stores the client and would
        // not install this one.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mListener != null) {
                    mListener.onPageStarted(url, favicon);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    mListener.onPageFinished(url);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageFinished(view, url);
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) {
                    mListener.onPageError(view, errorCode, description, failingUrl);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a custom client this returns false, and the WebView loads the URL
                // itself.
                return mCustomWebViewClient != null && mCustomWebViewClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onReceivedSslError(view, handler, error);
                } else {
                    // Without a custom client, WebViewClient's default handling runs, which
                    // cancels the load.
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Reports every history update, reloads included, so the host can track the
                // current URL.
                if (mListener != null) {
                    mListener.onUrlChange(url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null) {
                    mListener.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                Fragment fragment = mFragment == null ? null : mFragment.get();
                if (fragment == null) {
                    // Returning false tells the WebView the chooser was not handled here.
                    return false;
                }
                // An older request still waiting is answered with null first, which ends it as
                // cancelled before the new one replaces it.
                if (mFileUploadCallback != null) {
                    mFileUploadCallback.onReceiveValue(null);
                }
                mFileUploadCallback = callback;
                // The result goes to the fragment's onActivityResult, which must pass it on to
                // this view's onActivityResult.
                fragment.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {
                if (mListener != null) {
                    // guessFileName builds a name from the URL, the Content-Disposition header and
                    // the MIME type.
                    mListener.onDownloadRequested(url, android.webkit.URLUtil.guessFileName(url, contentDisposition,
                            mimeType), mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    public void setListener(Fragment fragment, WebViewCallback listener) {
        mFragment = new WeakReference<>(fragment);
        mListener = listener;
    }

    /** Calls the page's JavaScript function of that name, with no arguments. */
    public void callJs(String function) {
        // For example, callJs("init") runs init() in the page, and its return value is ignored.
        evaluateJavascript(function + "()", null);
    }

    public void addHttpHeader(String name, String value) {
        // A second put with the same name replaces the earlier value.
        mHttpHeaders.put(name, value);
    }

    public void removeHttpHeader(String name) {
        mHttpHeaders.remove(name);
    }

    /** Kept and called after this view's own handling, so the bridge client still sees every event. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        mCustomWebViewClient = client;
    }

    @Override
    public void loadUrl(String url) {
        // With no headers, the plain load is used.
        if (mHttpHeaders.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, mHttpHeaders);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, not just this one.
        resumeTimers();
    }

    @Override
    public void onPause() {
        // Timers are paused before the view itself pauses.
        pauseTimers();
        super.onPause();
    }

    public void onDestroy() {
        // The view leaves its parent before destroy, and must not be used after this call.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_FILE_PICKER && mFileUploadCallback != null) {
            // parseResult gives null when the user cancels, and the page then sees no files. The
            // callback is cleared so it is answered only once.
            mFileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mFileUploadCallback = null;
        }
    }

    /**
     * Goes back in the page history when it can.
     *
     * @return true when the back press was used here
     */
    public boolean onBackPressed() {
        // Steps back through the page's own history before the activity handles the back press.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Hands the file to the system's download manager, into the public downloads folder.
     *
     * @return false when the download could not be started
     */
    public static boolean handleDownload(Activity activity, String url, String suggestedFilename) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // This throws when external storage is not usable. The catch below then reports false.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, suggestedFilename);
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The download runs in the system service and outlives this activity.
            manager.enqueue(request);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
