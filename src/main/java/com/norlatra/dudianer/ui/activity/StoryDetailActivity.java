/*
 * Shows a story's details in a StoryDetailFragment built from the launching intent's extras, with
 * toolbar actions to mark the serial finished, share the story and delete it. The menu listener
 * and onCreateOptionsMenu both read the story through that fragment. They therefore rely on the
 * fragment being created in onCreate and on its story being loaded. New intents are forwarded to
 * the same fragment.
 */
package com.norlatra.dudianer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.dialog.listener.DialogListener;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.helper.LoadingDialog;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.story.StoryHelper;
import com.norlatra.dudianer.ui.base.BaseActivity;
import com.norlatra.dudianer.ui.fragment.StoryDetailFragment;
import com.norlatra.dudianer.ui.view.dialog.FullScreenShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

/**
 * 故事页
 */
public class StoryDetailActivity extends BaseActivity {

    /**
     * Created in onCreate and read by every menu action.
     */
    private StoryDetailFragment fragment;

    @Override
    protected boolean shouldUseHelper() { return false; }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);
        setDefaultBackNavigation();
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorPrimary));
        toolbar.setTitle("作品详情");
        // Every item click returns true, so the toolbar treats all of them as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.action_status) {
                    // Marking the serial finished is allowed only once the fragment reports the
                    // serial end; otherwise a toast says unpublished chapters remain.
                    if(!fragment.isSerialEnd()) {
                        AppHelper.showToast("还有未发布章节");
                    } else {
                        StoryHelper.INSTANCE.updateSerialStatus(fragment.getStory(),
                                1,
                                new StoryHelper.StoryCallback() {
                                    @Override
                                    public void onStoryLoaded(Story story) {
                                        // The server call succeeded, so the local copy is set to
                                        // the same status 1, and the fragment redraws its info and
                                        // its end-menu state.
                                        fragment.getStory().serialisation.status = 1;
                                        fragment.setUpBaseStoryInfo();
                                        fragment.tryDisableEndMenu();
                                    }
                                    @Override
                                    public void onStoryFailed(Throwable error) {
                                        // A server APIError with a non-blank user message is shown
                                        // as is; any other failure gets the generic status-change
                                        // toast.
                                        if(error instanceof APIError && !StringUtils.isTrimEmpty(
                                                ((APIError) error).errorUserMsg)){
                                            AppHelper.showToast(((APIError) error).errorUserMsg);
                                        } else {
                                            AppHelper.showToast("修改状态失败");
                                        }
                                    }
                                });
                    }
                } else if(id == R.id.action_share) {
                    if(fragment.getStory() != null){
                        FullScreenShareDialog.Companion.show(getSupportFragmentManager(), fragment.getStory(), FullScreenShareDialog.SOURCE_EDIT_WORK);
                    }
                } else if(id == R.id.action_del) {
                    // A loaded story flagged can_delete false is refused with its status_cn text
                    // in the toast. A story that is not yet loaded falls through to the confirm
                    // dialog.
                    if(fragment.getStory() != null && !fragment.getStory().can_delete){
                        AppHelper.showToast(fragment.getStory().status_cn+"作品不可删除");
                    }else {
                        MobclickAgent.onEvent(getApplicationContext(), "delete");
                        LoadingDialog.showSingleButtonDialog(StoryDetailActivity.this, "确定删除整篇文章",
                                new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Deletion runs only after the user confirms, and the
                                        // screen closes only when deletion succeeds.
                                        StoryHelper.INSTANCE.deleteStory(fragment.getStory(), new StoryHelper.StoryCallback() {
                                            @Override
                                            public void onStoryLoaded(Story story) {
                                                finish();
                                            }
                                            @Override
                                            public void onStoryFailed(Throwable error) {
                                                AppHelper.showToast("删除失败");
                                            }
                                        },true);
                                    }
                                });
                    }
                }
                return true;
            }
        });

        // The fragment gets this intent's extras as its arguments. Clicks can only arrive after
        // onCreate returns, so the listener set above sees this fragment.
        fragment = StoryDetailFragment.newInstance(StoryDetailFragment.class, getIntent().getExtras());
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.content, false);
        MobclickAgent.onEvent(this, "work_information");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(fragment != null) {
            fragment.newIntent(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_story_detail, menu);
        // Items are pruned only once the story is loaded; before that the full menu shows.
        if(fragment != null && fragment.getStory() != null) {
            if(fragment.getStory().serialisation == null) {
                menu.removeItem(R.id.action_status);
            }
            // A negative id hides both share and status. The id checked is the story's own when
            // there is no serialisation, and the serialisation's otherwise. For example, a null
            // serialisation with story id -1 removes both items.
            if((fragment.getStory().serialisation == null && fragment.getStory().id < 0) ||
                    (fragment.getStory().serialisation != null && fragment.getStory().serialisation.id <0)) {
                menu.removeItem(R.id.action_share);
                menu.removeItem(R.id.action_status);
            }
        }
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Turns on icons in the overflow menu by calling MenuBuilder's non-public
        // setOptionalIconsVisible(true) through reflection. Other menu classes are left alone, and
        // a failed lookup or call only prints the stack trace.
        if (menu != null) {
            if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

}
