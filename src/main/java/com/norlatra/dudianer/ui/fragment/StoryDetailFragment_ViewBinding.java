/*
 * Butter Knife view binding for StoryDetailFragment. The constructor lets the base binding fill
 * the inherited fields, then looks up each of the fragment's bound views by id and casts it to its
 * declared type. It also attaches a debounced click listener that calls editWorkInfo. unbind
 * reverses this in the same order and then calls the base unbind.
 */
package com.norlatra.dudianer.ui.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundTextView;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.base.BaseListFragment_ViewBinding;
import com.norlatra.dudianer.ui.widget.BezelImageView;
import com.norlatra.dudianer.ui.widget.ProgressWheel;

public class StoryDetailFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private StoryDetailFragment target;

  /**
   * Kept so that unbind can detach the click listener from the edit button.
   */
  private View viewWorkInfoEdit;

  @UiThread
  public StoryDetailFragment_ViewBinding(final StoryDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the layout lacks the id or the view has another type, so
    // the layout must contain every one of these views.
    target.mStoryCover = Utils.findRequiredViewAsType(source, R.id.story_cover, "field 'mStoryCover'", BezelImageView.class);
    target.mStoryTitle = Utils.findRequiredViewAsType(source, R.id.story_title, "field 'mStoryTitle'", TextView.class);
    target.mStoryCategory = Utils.findRequiredViewAsType(source, R.id.story_category, "field 'mStoryCategory'", RoundTextView.class);
    target.mStorySummary = Utils.findRequiredViewAsType(source, R.id.story_summary, "field 'mStorySummary'", TextView.class);
    target.mStoryExtraInfo = Utils.findRequiredViewAsType(source, R.id.story_extra_info, "field 'mStoryExtraInfo'", AppCompatTextView.class);
    target.mListProgress = Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'mListProgress'", ProgressWheel.class);
    target.mFabWrite = Utils.findRequiredViewAsType(source, R.id.fab_write, "field 'mFabWrite'", FloatingActionButton.class);
    target.mStoryHeader = Utils.findRequiredViewAsType(source, R.id.story_header, "field 'mStoryHeader'", RelativeLayout.class);
    target.mStoryDivider = Utils.findRequiredView(source, R.id.story_divider, "field 'mStoryDivider'");
    view = Utils.findRequiredView(source, R.id.btn_work_info_edit, "method 'editWorkInfo'");
    viewWorkInfoEdit = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editWorkInfo();
      }
    });
  }

  @Override
  public void unbind() {
    StoryDetailFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStoryCover = null;
    target.mStoryTitle = null;
    target.mStoryCategory = null;
    target.mStorySummary = null;
    target.mStoryExtraInfo = null;
    target.mListProgress = null;
    target.mFabWrite = null;
    target.mStoryHeader = null;
    target.mStoryDivider = null;

    // The listener is removed before the base unbind so the button no longer calls into the
    // fragment.
    viewWorkInfoEdit.setOnClickListener(null);
    viewWorkInfoEdit = null;

    super.unbind();
  }
}
