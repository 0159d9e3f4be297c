/*
 * Edits a story's title, summary, cover and category before handing it to EditStoryActivity.
 * onCreate fills the fields from the story, or from a new one, and wires the cover and category
 * taps to picker activities. Their results come back through onActivityResult and go straight into
 * the story. save() checks the input, writes it into the story and loads it through StoryHelper.
 * For a serial, every field is read from and written to its serialisation.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.model.bean.Category;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.dudianer.model.story.StoryHelper;
import com.norlatra.dudianer.ui.base.BaseActivity;

import org.parceler.Parcels;

/**
 * A story's title, summary, cover and category: a new story (no "story" extra) or one being edited. "Next"
 * saves it and opens the chat editor on it.
 */
public class StoryInfoActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the picture picker's result from the
     * category picker's.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_CATEGORY = 2;

    /**
     * The story being edited. It is never null after onCreate, and the pickers and save() write
     * into it in place.
     */
    private Story mStory;
    private EditText mTitle;
    private EditText mSummary;
    private TextView mCategory;
    private ImageView mCover;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_info);
        setDefaultBackNavigation();
        mStory = StoryHelper.INSTANCE.getStoryFromIntent(this, null);
        // No story came with the intent, so a fresh one is created and this screen makes a new
        // story.
        if (mStory == null) {
            mStory = StoryHelper.INSTANCE.createStory(null);
        }
        mTitle = findViewById(R.id.et_title);
        mSummary = findViewById(R.id.et_summary);
        mCategory = findViewById(R.id.tv_category);
        mCover = findViewById(R.id.iv_cover);

        mTitle.setText(mStory.getDisplayTitle());
        mSummary.setText(mStory.isSerial() ? mStory.serialisation.summary : mStory.summary);
        // An empty category leaves the layout's own text in place, so the user still sees the
        // prompt to pick one.
        if (!TextUtils.isEmpty(mStory.getDisplayCategory())) {
            mCategory.setText(mStory.getDisplayCategory());
        }
        if (mStory.getCover() != null) {
            ImageLoader.with(this).load(mStory.getCover()).into(mCover);
        }

        mCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(StoryInfoActivity.this, SelectPictureActivity.class), REQUEST_PICTURE);
            }
        });
        mCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(StoryInfoActivity.this, SelectCategoryActivity.class), REQUEST_CATEGORY);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String title = mTitle.getText().toString();
        String summary = mSummary.getText().toString();
        // The helpers send the category's id, so a story is saved only with a title and a category.
        if (TextUtils.isEmpty(title.trim())) {
            AppHelper.showToast("请输入作品标题");
            return;
        }
        if ((mStory.isSerial() ? mStory.serialisation.category : mStory.category) == null) {
            AppHelper.showToast("请选择分类");
            return;
        }
        // A serial's info is its serialisation's; a chapter keeps its own title.
        if (mStory.isSerial()) {
            mStory.serialisation.title = title;
            mStory.serialisation.summary = summary;
        } else {
            mStory.title = title;
            mStory.summary = summary;
        }
        StoryHelper.INSTANCE.loadStory(mStory, new StoryHelper.StoryCallback() {
            @Override
            public void onStoryLoaded(Story story) {
                // The loaded story is preferred, with the local one as a fallback when the
                // callback gives null.
                StoryHelper.INSTANCE.startActivity(story != null ? story : mStory, EditStoryActivity.class);
                // Finishing here means going back from the editor does not return to this form.
                finish();
            }

            @Override
            public void onStoryFailed(Throwable throwable) {
                // The activity stays open with its input, so the user can press Next again.
                AppHelper.showToast("保存失败");
            }
        }, false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result hands back no Intent, and nothing changes.
        if (data == null) {
            return;
        }
        // The picture picker needs RESULT_OK. The category result is accepted whenever it carries
        // a "category" extra.
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            if (mStory.isSerial()) {
                mStory.serialisation.cover = path;
            } else {
                mStory.cover = path;
            }
            ImageLoader.with(this).load(path).into(mCover);
        } else if (requestCode == REQUEST_CATEGORY && data.hasExtra("category")) {
            // The category comes wrapped with Parceler and must be unwrapped before use.
            Category category = Parcels.unwrap(data.getParcelableExtra("category"));
            if (mStory.isSerial()) {
                mStory.serialisation.category = category;
            } else {
                mStory.category = category;
            }
            mCategory.setText(category.name);
        }
    }
}
