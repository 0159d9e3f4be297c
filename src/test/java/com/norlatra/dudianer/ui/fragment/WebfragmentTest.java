/*
 * Robolectric tests for the web screens. Each test starts a screen against the test backend, takes
 * the WebViewClient from the shadow WebView, and calls its callbacks directly. That checks how
 * links are routed, when the toolbar hides, how an error reloads, how back moves through history
 * and when the Authorization header is sent. Each test calls TestBackend.connect or logIn before
 * it builds an activity, so page loads and API calls have a server to reach.
 */
package com.norlatra.dudianer.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.helper.UrlConfig;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.jsbridge.JsBridge;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.base.BaseFragment;
import com.norlatra.dudianer.ui.widget.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebfragmentTest {

    /**
     * Returns the short class name of the next started activity plus the given extra, for example
     * ".ui.activity.WebActivity <url>", or null when nothing was started. getNextStartedActivity
     * takes the intent off the shadow's queue, so each call sees only activities started since the
     * last call.
     */
    private static String opened(android.app.Activity activity, String extra) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName() + " " + next.getExtras().get(extra);
    }

    @Test
    public void exploreTabRoutesTheLinksOfItsPage() {
        TestBackend.connect();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationViewEx navigation = main.findViewById(R.id.dashboard_navigation);
        // Tapping the tab commits a fragment change, and idling the main looper lets it run before
        // the fragments are searched.
        navigation.findViewById(R.id.navigation_explore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Webfragment explore = null;
        // The last visible Webfragment found is kept; the assertions assume it is the explore tab.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Webfragment && f.isVisible()) explore = (Webfragment) f;
        }
        WebView view = explore.getWebview();
        assertEquals(UrlConfig.exploreUrl, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calling onPageFinished makes the fragment evaluate its injected script, which must
        // mention initTouchSlop.
        client.onPageFinished(view, UrlConfig.exploreUrl);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("initTouchSlop"));

        // A launch link carries an encoded app path; its chat_id 103 must reach
        // CommentListActivity as an extra.
        assertTrue(client.shouldOverrideUrlLoading(view,
                ApiClient.websiteUrl + "launch?uri=" + Uri.encode("/comment_list?chat_id=103")));
        assertEquals(".ui.activity.CommentListActivity 103", opened(main, "chat_id"));
        assertTrue(client.shouldOverrideUrlLoading(view, JsBridge.chatUrl + "103/"));
        assertEquals(".ui.activity.WebActivity " + JsBridge.chatUrl + "103/", opened(main, "url"));
        // Channel links switch the main pager instead of opening a page: channel "3/" selects item
        // 2.
        assertTrue(client.shouldOverrideUrlLoading(view, UrlConfig.channelUrl + "3/"));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.channel_viewpager)).getCurrentItem());
        // A topic link under the explore url returns false, so the WebView loads it itself and no
        // activity starts.
        assertFalse(client.shouldOverrideUrlLoading(view, UrlConfig.exploreUrl + "topic/1/"));
        assertNull(opened(main, "url"));
        assertTrue(explore.getView().findViewById(R.id.swipeLayout).isEnabled());
    }

    @Test
    public void pageRulesForToolbarNewPagesAndErrors() {
        TestBackend.connect();
        String topics = ApiClient.websiteUrl + "dudianer/topic/";
        Intent intent = new Intent().putExtra("url", topics + "1/");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        View toolbar = web.findViewById(R.id.toolbar);
        WebView view = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        client.onPageFinished(view, topics + "1/");

        // a prefix the page adds to the black list hides the toolbar on its links
        assertFalse(client.shouldOverrideUrlLoading(view, topics + "2/"));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        String json = "{\"action\":\"toolbar_black_list\",\"data\":[\"" + topics + "\"]}";
        assertTrue(client.shouldOverrideUrlLoading(view, "yy://" + Uri.encode(json)));
        assertFalse(client.shouldOverrideUrlLoading(view, topics + "3/"));
        assertEquals(View.GONE, toolbar.getVisibility());

        // launch=new_page opens a new page
        assertTrue(client.shouldOverrideUrlLoading(view, topics + "4/?launch=new_page"));
        assertEquals(".ui.activity.WebActivity " + topics + "4/?launch=new_page", opened(web, "url"));
        // a mail link opens no page
        client.shouldOverrideUrlLoading(view, "mailto:editor@stories.example");
        assertNull(opened(web, "url"));

        // a page error shows the error layout; its reload loads the first url again
        client.onReceivedError(view, -2, "net", topics + "1/");
        assertTrue(web.findViewById(R.id.error_reload_text).isShown());
        // Loading a different url first means the reload assertion can only pass if the reload
        // loads the first url again.
        view.loadUrl("about:blank");
        web.findViewById(R.id.error_reload_text).performClick();
        assertEquals(topics + "1/", shadowOf(view).getLastLoadedUrl());
        // After the reload the error layout is taken out of the view tree, so its view can no
        // longer be found.
        assertNull(web.findViewById(R.id.error_reload_text));

        // back goes through the page history first
        shadowOf(view).pushEntryToHistory(topics + "1/");
        shadowOf(view).pushEntryToHistory(topics + "2/");
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void backFromAChatPageOpensTheHomePageWithoutTheChatInItsHistory() {
        TestBackend.connect();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", JsBridge.chatUrl + "103/");
        // commitNow adds the fragment synchronously, so its WebView exists right after this call.
        MainWebFragment home = BaseFragment.newInstance(MainWebFragment.class, args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.content, home).commitNow();
        WebView view = home.getWebview();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, JsBridge.chatUrl + "103/");
        // Back on a chat page is consumed by the fragment, which loads the home url instead of
        // going back.
        assertTrue(home.onBackPressed());
        assertEquals(UrlConfig.homeUrl, shadowOf(view).getLastLoadedUrl());
        // Once the home page finishes loading, the chat page is gone from history, so canGoBack is
        // false.
        client.onPageFinished(view, UrlConfig.homeUrl);
        assertFalse(view.canGoBack());

        // pages opened later keep their history
        shadowOf(view).pushEntryToHistory(UrlConfig.homeUrl);
        shadowOf(view).pushEntryToHistory(UrlConfig.exploreUrl);
        client.onPageFinished(view, UrlConfig.exploreUrl);
        assertTrue(view.canGoBack());
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
    }

    @Test
    public void aLogoutDropsTheTokenFromLaterPageLoads() {
        TestBackend.logIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", UrlConfig.homeUrl);
        MainWebFragment home = BaseFragment.newInstance(MainWebFragment.class, args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.content, home).commitNow();
        WebView view = home.getWebview();
        view.loadUrl(UrlConfig.exploreUrl);
        // While a user is logged in, loadUrl adds an Authorization header.
        assertTrue(shadowOf(view).getLastAdditionalHttpHeaders().containsKey("Authorization"));
        TestBackend.logOut();
        view.loadUrl(UrlConfig.exploreUrl);
        // After logout the last load carries no extra headers at all, so the shadow records null
        // rather than an empty map.
        assertNull(shadowOf(view).getLastAdditionalHttpHeaders());
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
    }
}
