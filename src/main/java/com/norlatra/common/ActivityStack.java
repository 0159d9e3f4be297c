/*
 * Keeps every live activity of the app in creation order, newest last, through lifecycle callbacks
 * once register has been called: creation pushes and destruction removes. The single instance
 * comes from getInstance, and startedCount counts activities that are started but not yet stopped.
 * push, remove, findActivity and finishAll throw unless called on the main thread, which is where
 * the platform delivers these callbacks.
 */
package com.norlatra.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {

  /**
   * Loaded on the first getInstance call, so the instance is created lazily and only once.
   */
  private static class Holder {
    private static final ActivityStack INSTANCE = new ActivityStack();
  }

  /**
   * Single calls lock the list; topActivity and previousActivity also hold its lock so that size
   * and get read the same state.
   */
  private List<Activity> activities = Collections.synchronizedList(new LinkedList<>());

  /**
   *  startedCount 用来判断应用是否退到后台
   *  如果startedCount=0，表示应用处于后台
   *  如果startedCount > 0，表示应用处于前台
   */
  public static int startedCount = 0;

  private ActivityStack() {
  }

  public static ActivityStack getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * Activities created before this call are never pushed.
   */
  public void register(Application application) {
    application.registerActivityLifecycleCallbacks(this);
  }

  /**
   * 添加
   */
  public void push(Activity activity) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new UnsupportedOperationException("only support main thread!");
    }
    activities.add(activity);
    Logger.d("activityList:size:" + activities.size());
  }


  /**
   * 删除
   */
  public void remove(Activity activity) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new UnsupportedOperationException("only support main thread!");
    }
    activities.remove(activity);
    Logger.d("activityList:size:" + activities.size());
  }

  /**
   * 当前 Activity
   */
  public Activity currentActivity() {
    return activities.isEmpty() ? null : activities.get(activities.size() - 1);
  }

  public Activity findActivity(Class<?> cls) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new UnsupportedOperationException("only support main thread!");
    }
    // Matches the exact class only, taking the first in creation order; a subclass of cls does not
    // match.
    for (Activity activity : activities) {
      if (activity.getClass().equals(cls)) {
        return activity;
      }
    }
    return null;
  }


  /**
   * 栈顶Activity
   */
  public Activity topActivity() {
    synchronized (activities) {
      int index = activities.size() - 1;
      if (index < 0) {
        return null;
      }
      return activities.get(index);
    }
  }

  /**
   * 结束所有Activity
   */
  public void finishAll() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new UnsupportedOperationException("only support main thread!");
    }
    for (Activity activity : activities) {
      activity.finish();
    }
    // Cleared right away; the later onActivityDestroyed calls remove nothing, since List.remove of
    // an absent element is a no-op.
    activities.clear();
  }

  /**
   * 上一个界面
   *
   * @return Activity
   */
  @Nullable
  public Activity previousActivity() {
    synchronized (activities) {
      Activity activity = null;
      try {
        // With three activities this reads index 1; with zero or one it gives null.
        activity = activities.size() > 1?activities.get(activities.size() - 2):null;
      } catch (Exception  e) {

      }
      return activity;
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    push(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Going from A to B, B starts (count 2) before A stops (count 1), so the count stays above
    // zero during the switch.
    startedCount++;
  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {
    startedCount--;
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    remove(activity);
  }

}
