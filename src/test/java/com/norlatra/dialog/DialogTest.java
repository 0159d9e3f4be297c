/*
 * Checks the dialog library under Robolectric in two ways. One test calls each entry point of
 * DialogListener on three anonymous listeners, each overriding a single method, and reads from the
 * shared calls buffer which calls reached an override. The other shows three dialogs, built with
 * two different builders on a plain activity. It finds their buttons by exact label among the
 * visible TextViews of each window, clicks them, and checks both the order of the callbacks in
 * calls and whether each dialog closed.
 */
package com.norlatra.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatra.common.animation.fade.FadeOutAnimator;
import com.norlatra.dialog.base.DialogBuilder;
import com.norlatra.dialog.listener.DialogAction;
import com.norlatra.dialog.listener.DialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The library needs no app start.
@Config(application = Application.class)
public class DialogTest {

  /**
   * Every listener in a test appends here; JUnit makes a new instance for each test, so each test
   * starts with it empty.
   */
  private final StringBuilder calls = new StringBuilder();

  @Test
  public void eachEntryReachesTheOneOverriddenMethod() {
    DialogListener confirm = new DialogListener() {
      @Override
      public void onConfirm() {
        calls.append("confirm ");
      }
    };
    DialogListener click = new DialogListener() {
      @Override
      public void onClick() {
        calls.append("click ");
      }
    };
    DialogListener action = new DialogListener() {
      @Override
      public void onAction() {
        calls.append("action ");
      }
    };
    ((DialogAction) confirm).onAction();
    confirm.onClick();
    click.onAction();
    click.onConfirm();
    action.onAction();
    action.onClick();
    assertEquals("confirm confirm click action ", calls.toString());
  }

  /**
   * Collects visible TextViews depth first into found and returns that same list. A view that is
   * not VISIBLE is skipped along with its whole subtree, so text inside a hidden container never
   * counts. Buttons are TextViews, so they are collected too.
   */
  private static List<TextView> visibleTexts(View view, List<TextView> found) {
    if (view.getVisibility() != View.VISIBLE) {
      return found;
    }
    if (view instanceof TextView) {
      found.add((TextView) view);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        visibleTexts(((ViewGroup) view).getChildAt(i), found);
      }
    }
    return found;
  }

  /**
   * Returns the first visible TextView whose text equals label exactly, so an empty label finds a
   * button shown with no text; fails the test when nothing matches.
   */
  private static TextView text(com.norlatra.dialog.widget.base.BaseDialog<?> dialog, String label) {
    for (TextView view : visibleTexts(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
      if (label.equals(view.getText().toString())) {
        return view;
      }
    }
    throw new AssertionError("no visible " + label);
  }

  @Test
  public void buttonsCloseTheDialogAndRunTheirActionLeftToRight() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    com.norlatra.dialog.widget.DialogBuilder two = new com.norlatra.dialog.widget.DialogBuilder(activity);
    two.showTitle(false).content("sure?").buttonTexts("", "Quit").dismissAnimation(new FadeOutAnimator()).show();
    // The listeners are attached after show(), yet the Quit click below still reaches the second
    // one's onConfirm.
    two.setOnButtonClickListeners(new DialogListener() {
      @Override
      public void onClick() {
        calls.append("cancel ");
      }
    }, new DialogListener() {
      @Override
      public void onConfirm() {
        calls.append("quit ");
      }
    });
    // A given empty label stays empty; only a missing one takes the default.
    text(two, "");
    text(two, "Quit").performClick();
    assertEquals("quit ", calls.toString());
    // Closes once the dismiss animation has run.
    assertTrue(two.isShowing());
    // The fade-out keeps the dialog showing right after the click; idling the main looper for two
    // seconds of its clock runs the animation and the close that follows it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertFalse(two.isShowing());

    com.norlatra.dialog.widget.DialogBuilder one = new com.norlatra.dialog.widget.DialogBuilder(activity);
    one.content("done").buttonCount(1).show();
    one.setOnButtonClickListeners(new DialogListener() {
      @Override
      public void onConfirm() {
        calls.append("ok ");
      }
    });
    // With one button and no dismiss animation, only two TextViews are visible, one of them the
    // button with the default label, and the click closes the dialog at once.
    assertEquals(2, visibleTexts(one.getWindow().getDecorView(), new ArrayList<TextView>()).size());
    text(one, "确定").performClick();
    assertEquals("quit ok ", calls.toString());
    assertFalse(one.isShowing());

    DialogBuilder base = new DialogBuilder(activity);
    base.cancelable(false).setTitle("").show();
    // actions[0] serves the left button, labelled 取消, and actions[1] serves the right one,
    // labelled 确定. That is why clicking right first and then left appends right and then left.
    base.setActions(new DialogAction[]{new DialogListener() {
      @Override
      public void onAction() {
        calls.append("left ");
      }
    }, new DialogListener() {
      @Override
      public void onConfirm() {
        calls.append("right ");
      }
    }});
    // No title, no message: only the left and right buttons show.
    assertEquals(2, visibleTexts(base.getWindow().getDecorView(), new ArrayList<TextView>()).size());
    text(base, "确定").performClick();
    assertFalse(base.isShowing());
    // A dismissed dialog can be shown again, and it keeps its actions.
    base.show();
    text(base, "取消").performClick();
    assertEquals("quit ok right left ", calls.toString());
  }
}
