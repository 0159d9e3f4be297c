/*
 * Wraps FragmentManager transactions. Replace and add tag each fragment with its class name and
 * pass it to commit, which uses that same name for the back-stack entry when asked, so lookups and
 * pops can use the class name. Hide and show each commit their own transaction and never touch the
 * back stack.
 */
package com.norlatra.common.util;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentUtils {

  private FragmentUtils() {
  }

  /** Replaces the container's content with the fragment, tagged with its class name. */
  public static void replaceFragment(FragmentManager fm, Fragment fragment, @IdRes int containerId,
      boolean addToBackStack) {
    // Because the tag is the class name, two instances of one class share a tag, and a lookup by
    // that tag finds only one of them.
    String tag = fragment.getClass().getName();
    FragmentTransaction ft = fm.beginTransaction().replace(containerId, fragment, tag);
    commit(ft, addToBackStack, tag);
  }

  public static void addFragment(FragmentManager fm, Fragment fragment, @IdRes int containerId) {
    addFragment(fm, fragment, containerId, false, false);
  }

  /** Adds the fragment, hidden when isHide, putting the transaction on the back stack if asked. */
  public static void addFragment(FragmentManager fm, Fragment fragment, @IdRes int containerId,
      boolean isHide, boolean addToBackStack) {
    String tag = fragment.getClass().getName();
    FragmentTransaction ft = fm.beginTransaction().add(containerId, fragment, tag);
    if (isHide) {
      ft.hide(fragment);
    }
    commit(ft, addToBackStack, tag);
  }

  public static void hideFragment(Fragment fragment) {
    // getFragmentManager is null for a fragment that is not added, so call this only while the
    // fragment is attached.
    fragment.getFragmentManager().beginTransaction().hide(fragment).commit();
  }

  public static void showFragment(Fragment fragment) {
    fragment.getFragmentManager().beginTransaction().show(fragment).commit();
  }

  private static void commit(FragmentTransaction ft, boolean addToBackStack, String tag) {
    if (addToBackStack) {
      ft.addToBackStack(tag);
    }
    ft.commit();
  }
}
