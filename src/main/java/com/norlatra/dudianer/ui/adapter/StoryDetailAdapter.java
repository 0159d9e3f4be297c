/*
 * Lists the chapters of a story on its detail screen and wires each row's actions back to the
 * owning fragment. Each bind sets the chapter number from the adapter position, the message count,
 * hits and status. It also decides whether delete works by comparing the row with the presenter's
 * last position and the chapter's can_delete flag. Editing a title stores the row in editPosition
 * before the edit dialog opens with the fragment and REQ_EDIT_TITLE, and getEditPosition exposes
 * it afterwards.
 */
package com.norlatra.dudianer.ui.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norlatra.common.ActivityStack;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.story.StoryHelper;
import com.norlatra.dudianer.ui.activity.EditStoryActivity;
import com.norlatra.dudianer.ui.fragment.StoryDetailFragment;
import com.norlatra.dudianer.ui.view.dialog.EditStoryInfoDialog;
import com.norlatra.dudianer.ui.view.dialog.FullScreenShareDialog;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.recyclyerview.RecyclerViewHolder;

public class StoryDetailAdapter extends BaseDividerAdapter<Story> {

    private StoryDetailFragment fragment;
    /**
     * Stays -1 until a title edit starts; then holds that row's adapter position, which is kept
     * after the dialog closes.
     */
    private int editPosition = -1;

    public StoryDetailAdapter(StoryDetailFragment fragment) {
        super(R.layout.item_story_detail);
        this.fragment = fragment;
    }

    public int getEditPosition() {
        return editPosition;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Story item) {
        // Chapters are numbered from 1: adapter position 0 shows chapter 1.
        holder.setText(R.id.chapter_index, "第" + (holder.getAdapterPosition() + 1) + "话");
        holder.setText(R.id.chapter_title, item.title);
        // Chapters with a positive id use message_count; others count their local messages, and
        // null messages count as 0.
        if (item.id > 0)
            holder.setText(R.id.msg_count, item.message_count + "句");
        else
            holder.setText(R.id.msg_count, item.messages != null ? item.messages.size() + "句" : "0句");

        if (item.hits != 0) {
            holder.getView(R.id.works_read_count).setVisibility(View.VISIBLE);
            holder.setText(R.id.works_read_count, String.valueOf(item.hits) + "次");
        }else {
            holder.getView(R.id.works_read_count).setVisibility(View.GONE);
        }

        // Share is shown only for chapters with a positive id, but the click listener is set
        // either way.
        if (isPublished(item)) {
            holder.getView(R.id.iv_chapter_share).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.iv_chapter_share).setVisibility(View.GONE);
        }
        holder.getView(R.id.iv_chapter_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityStack.getInstance().currentActivity() instanceof AppCompatActivity) {
                    FragmentManager fragmentManager = ((AppCompatActivity) ActivityStack.getInstance().currentActivity()).
                            getSupportFragmentManager();
                    FullScreenShareDialog.Companion.show(fragmentManager, item, FullScreenShareDialog.SOURCE_EDIT_WORK);
                }

            }
        });

        // Any bound chapter with an id of 0 or more and one specific in-progress status asks the
        // fragment to disable its end menu; nothing in this adapter re-enables it.
        if (item.id >= 0 && TextUtils.equals(item.status_cn, "创作中")) {
            fragment.tryDisableEndMenu();
        }

        // A negative id always shows the fixed in-progress status text instead of status_cn.
        holder.setText(R.id.chapter_status, item.id >= 0 ? item.status_cn : "创作中");

        // Rows whose chapter number is below the presenter's last position, or whose can_delete is
        // off, get the disabled icon and a toast. For example, with a last position of 5, row 3
        // (chapter 4) is disabled, while row 4 (chapter 5) deletes through the fragment if
        // can_delete is set.
        if (holder.getAdapterPosition() + 1 < fragment.getPresenter().getLastPosition() || !item.can_delete) {
            ((ImageView) holder.getView(R.id.iv_chapter_del)).setImageResource(R.drawable.ic_del_disable);
            holder.getView(R.id.iv_chapter_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toast gives the status text when can_delete is off, and otherwise the
                    // rule about deleting from the end.
                    if (!item.can_delete) {
                        AppHelper.showToast(item.status_cn + "文章，不可删除");
                    } else {
                        AppHelper.showToast("只能从章节列表末尾开始删除");
                    }
                }
            });
        } else {
            ((ImageView) holder.getView(R.id.iv_chapter_del)).setImageResource(R.drawable.ic_del);
            holder.getView(R.id.iv_chapter_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No position is passed, so the fragment decides which chapter is removed.
                    fragment.deleteLatest();

                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens the editor only when can_edit is set; otherwise a toast shows the
                // chapter's status.
                if (item.can_edit) {
                    StoryHelper.INSTANCE.startActivity(item, EditStoryActivity.class);
                } else {
                    AppHelper.showToast(item.status_cn + "文章，不可编辑");
                }
            }
        });
        holder.getView(R.id.chapter_title_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.can_edit) {
                    Activity activity = ActivityStack.getInstance().currentActivity();
                    if (activity instanceof AppCompatActivity) {
                        // Set before the dialog opens; a null title opens the dialog with an empty
                        // string.
                        editPosition = holder.getAdapterPosition();
                        FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                        EditStoryInfoDialog.Companion.showDialog(fragmentManager,
                                fragment,
                                StoryDetailFragment.REQ_EDIT_TITLE,
                                item.title == null ? "" : item.title);
                    }
                } else {
                    AppHelper.showToast(item.status_cn + "文章，不可编辑");
                }
            }
        });

    }

    /**
     * Published means non-null with a positive id.
     */
    private boolean isPublished(Story story) {
        return story != null && story.id > 0;
    }
}
