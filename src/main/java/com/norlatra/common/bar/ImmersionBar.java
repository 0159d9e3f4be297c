package com.norlatra.common.bar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.norlatra.common.util.ScreenUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Status-bar and navigation-bar styling for an activity's window. The setters only record; init()
 * applies them. Content is laid out under the status bar (which is transparent unless
 * statusBarColor is set); titleBar, statusBarView or fitsSystemWindows(true) keep content clear
 * of it.
 */
public class ImmersionBar {

  /** Title bars already padded by the status-bar height, so repeated init() pads them once. */
  private static final Map<View, Boolean> PADDED = new WeakHashMap<>();

  private final Activity activity;
  private final Fragment fragment;
  private final Window window;

  private boolean navigationBarWithKitkatEnable = true;
  private Boolean fitsSystemWindows;
  private boolean keyboardEnable;
  private Integer navigationBarColor;
  private int statusBarColor = Color.TRANSPARENT;
  private boolean statusBarDarkFont;
  private Integer flymeOSStatusBarFontColor;
  private View titleBar;
  private int statusBarViewId;
  private BarHide barHide;
  private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

  private ImmersionBar(Activity activity, Fragment fragment) {
    this.activity = activity;
    this.fragment = fragment;
    this.window = activity.getWindow();
  }

  public static ImmersionBar with(Activity activity) {
    return new ImmersionBar(activity, null);
  }

  /** Styles the fragment's activity; statusBarView ids are looked up in the fragment's view. */
  public static ImmersionBar with(Fragment fragment) {
    return new ImmersionBar(fragment.getActivity(), fragment);
  }

  public static void hideStatusBar(Window window) {
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /** On KitKat, whether the navigation bar is made translucent too; false leaves it alone. */
  public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
    navigationBarWithKitkatEnable = enable;
    return this;
  }

  /** Whether the content view is padded out of the status bar. */
  public ImmersionBar fitsSystemWindows(boolean fits) {
    fitsSystemWindows = fits;
    return this;
  }

  /** Pads the content's bottom by the keyboard height while the soft keyboard is shown. */
  public ImmersionBar keyboardEnable(boolean enable) {
    keyboardEnable = enable;
    return this;
  }

  public ImmersionBar navigationBarColor(@ColorRes int color) {
    navigationBarColor = ContextCompat.getColor(activity, color);
    return this;
  }

  public ImmersionBar statusBarColor(@ColorRes int color) {
    statusBarColor = ContextCompat.getColor(activity, color);
    return this;
  }

  /** Dark status-bar icons (Android 6.0 and later). */
  public ImmersionBar statusBarDarkFont(boolean dark) {
    statusBarDarkFont = dark;
    return this;
  }

  /** Status-bar icon colour on Flyme systems: dark icons for a dark colour, light otherwise. */
  public ImmersionBar flymeOSStatusBarFontColor(@ColorRes int color) {
    flymeOSStatusBarFontColor = ContextCompat.getColor(activity, color);
    return this;
  }

  /** The view (a toolbar) is padded down by the status-bar height and grows by as much. */
  public ImmersionBar titleBar(View view) {
    titleBar = view;
    return this;
  }

  /** The view with this id takes the height of the status bar, standing in for it. */
  public ImmersionBar statusBarView(@IdRes int id) {
    statusBarViewId = id;
    return this;
  }

  public ImmersionBar hideBar(BarHide barHide) {
    this.barHide = barHide;
    return this;
  }

  public void init() {
    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
          | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(statusBarColor);
      if (navigationBarColor != null) {
        window.setNavigationBarColor(navigationBarColor);
      }
      if (statusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      }
    } else {
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      if (navigationBarWithKitkatEnable) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      }
    }
    if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
      flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
      hideStatusBar(window);
    } else {
      window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    window.getDecorView().setSystemUiVisibility(flags);
    if (flymeOSStatusBarFontColor != null && Build.DISPLAY.contains("Flyme")) {
      setFlymeDarkIcons(isDark(flymeOSStatusBarFontColor));
    }

    ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
    if (fitsSystemWindows != null && content.getChildCount() > 0) {
      content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
      ViewCompat.requestApplyInsets(content.getChildAt(0));
    }
    int statusBarHeight = ScreenUtils.getStatusBarHeight();
    if (titleBar != null && !PADDED.containsKey(titleBar)) {
      PADDED.put(titleBar, Boolean.TRUE);
      ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
      if (lp != null && lp.height > 0) {
        lp.height += statusBarHeight;
        titleBar.setLayoutParams(lp);
      }
      titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
          titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
    if (statusBarViewId != 0) {
      View root = fragment != null && fragment.getView() != null ? fragment.getView()
          : window.getDecorView();
      View view = root.findViewById(statusBarViewId);
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      lp.height = statusBarHeight;
      view.setLayoutParams(lp);
    }
    if (keyboardEnable) {
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      if (keyboardListener == null) {
        keyboardListener = new KeyboardListener();
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
      }
    } else {
      removeKeyboardListener();
    }
  }

  /** Stops following the soft keyboard; call when the activity or fragment is destroyed. */
  public void destroy() {
    removeKeyboardListener();
  }

  private void removeKeyboardListener() {
    if (keyboardListener != null) {
      window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
      keyboardListener = null;
      View content = window.getDecorView().findViewById(android.R.id.content);
      content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
          content.getPaddingRight(), 0);
    }
  }

  private static boolean isDark(int color) {
    return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) < 128;
  }

  /** Flyme's own window flag for dark status-bar icons, found by reflection. */
  private void setFlymeDarkIcons(boolean dark) {
    WindowManager.LayoutParams lp = window.getAttributes();
    try {
      Field darkFlag =
          WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
      Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
      darkFlag.setAccessible(true);
      meizuFlags.setAccessible(true);
      int bit = darkFlag.getInt(null);
      int value = meizuFlags.getInt(lp);
      meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
      window.setAttributes(lp);
    } catch (ReflectiveOperationException e) {
      // Not a Flyme build that has the flag: the icons stay as the system draws them.
    }
  }

  /** Pads the content's bottom by the part of it the soft keyboard covers. */
  private class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Rect visible = new Rect();
    private final int[] location = new int[2];

    @Override
    public void onGlobalLayout() {
      View content = window.getDecorView().findViewById(android.R.id.content);
      window.getDecorView().getWindowVisibleDisplayFrame(visible);
      content.getLocationOnScreen(location);
      int covered = Math.max(0, location[1] + content.getHeight() - visible.bottom);
      if (content.getPaddingBottom() != covered) {
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
            content.getPaddingRight(), covered);
      }
    }
  }
}
