/*
 * Binds FollowDialog's views and clicks: the constructor looks up each required view under the
 * source view, casts it, stores it in the dialog's fields and attaches click listeners. The close
 * and cancel views both call onCancel, and the follow view calls subscribleUpdate. The clickable
 * views are also kept here so that unbind can detach their listeners and null every field it set.
 * The constructor must run before unbind, and unbind may run only once.
 */
package com.norlatra.dudianer.ui.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundTextView;
import com.norlatra.dudianer.R;

public class FollowDialog_ViewBinding implements Unbinder
{
  private FollowDialog target;

  /**
   * Kept only so unbind can remove the listeners; the dialog's own fields may already be null by
   * then.
   */
  private View closeButtonView;
  private View cancelButtonView;
  private View followButtonView;

  @UiThread
  public FollowDialog_ViewBinding(final FollowDialog target, View source)
  {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change fails at bind time.
    target.followSuccessIv = Utils.findRequiredViewAsType(source, R.id.follow_success, "field 'followSuccessIv'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDescTv'", TextView.class);
    // One lookup serves both the field and the click listener, so the view is found once and then
    // cast.
    view = Utils.findRequiredView(source, 2131296328, "field 'mBtnClose' and method 'onCancel'");
    target.mBtnClose = Utils.castView(view, 2131296328, "field 'mBtnClose'", ImageView.class);
    this.closeButtonView = view;
    // The debouncing listener drops repeat clicks that come in quick succession, so a double tap
    // does not dismiss twice or send two follow requests.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, 2131296325, "field 'mBtnCancel' and method 'onCancel'");
    target.mBtnCancel = Utils.castView(view, 2131296325, "field 'mBtnCancel'", RoundTextView.class);
    this.cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'mBtnFollow' and method 'subscribleUpdate'");
    target.mBtnFollow = Utils.castView(view, R.id.btn_follow, "field 'mBtnFollow'", RoundTextView.class);
    this.followButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.subscribleUpdate();
      }
    });
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.mFollowContentRoot = Utils.findRequiredView(source, R.id.follow_content_root, "field 'mFollowContentRoot'");
  }

  @Override
  @CallSuper
  public void unbind()
  {
    final FollowDialog target = this.target;
    // A second unbind fails here because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Target is cleared before the fields, so the guard above holds even if a later step throws.
    this.target = null;

    target.followSuccessIv = null;
    target.mTitle = null;
    target.mDescTv = null;
    target.mBtnClose = null;
    target.mBtnCancel = null;
    target.mBtnFollow = null;
    target.mFollowContentRoot = null;

    // Removing the listeners stops the views from keeping the dialog reachable through their click
    // handlers.
    this.closeButtonView.setOnClickListener(null);
    this.closeButtonView = null;
    this.cancelButtonView.setOnClickListener(null);
    this.cancelButtonView = null;
    this.followButtonView.setOnClickListener(null);
    this.followButtonView = null;
  }
}
