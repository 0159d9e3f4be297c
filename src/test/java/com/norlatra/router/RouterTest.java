package com.norlatra.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.norlatra.router.ui.activity.SamplePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The library needs no app start.
@Config(application = Application.class)
public class RouterTest {

  @Test
  public void aUrlNamesAnActivityOfItsHostPackageAndCarriesItsQueryAsExtras() {
    Pair<Class<?>, Bundle> route =
        Router.resolve("router://com.norlatra.router/sample_page/?chat_id=42&modal=true&title=a+b&big=12345678901");
    assertEquals(SamplePageActivity.class, route.first);
    assertEquals(42, route.second.getInt("chat_id"));
    assertTrue(route.second.getBoolean("modal"));
    assertEquals("a b", route.second.getString("title"));
    assertEquals("12345678901", route.second.getString("big"));

    // A null result means no route: another scheme, wrong case, an unknown page, two path segments
    // or no path at all.
    assertNull(Router.resolve("https://www.example.com/sample_page"));
    assertNull(Router.resolve("router://com.norlatra.router/Sample_Page"));
    assertNull(Router.resolve("router://com.norlatra.router/no_such_page"));
    assertNull(Router.resolve("router://com.norlatra.router/sample/page"));
    assertNull(Router.resolve("router://com.norlatra.router"));
  }

  @Test
  public void openStartsTheScreenOrSaysItCannot() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    assertFalse(Router.open(activity, "https://www.example.com/"));
    // The trailing slash before the query is optional, and the query arrives as extras, here
    // news_type_id 1.
    assertTrue(Router.open(activity, "router://com.norlatra.router/sample_page?news_type_id=1"));
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(SamplePageActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(1, started.getIntExtra("news_type_id", 0));
  }
}
