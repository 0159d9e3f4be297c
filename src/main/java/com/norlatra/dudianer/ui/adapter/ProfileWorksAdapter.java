/*
 * Pages a user's works as cards in a view pager, one page per story, with a single placeholder
 * story standing in while the real list is loading or empty. Stories and cardViews are parallel
 * lists: instantiateItem fills a page's slot with its card and destroyItem nulls it again, so
 * getCardView returns a card only for pages currently built. dummyMode decides whether
 * notifyDataSetChanged rebuilds every page or only the page at the fragment's current position.
 * The loading flag only changes how the placeholder page looks.
 */
package com.norlatra.dudianer.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.dudianer.model.story.StoryHelper;
import com.norlatra.dudianer.ui.activity.StoryDetailActivity;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.fragment.ProfileWorksFragment;
import com.norlatra.dudianer.ui.view.dialog.FullScreenShareDialog;
import com.norlatra.dudianer.util.NumberFormatter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProfileWorksAdapter extends PagerAdapter {

   /**
    * Supplies the current page position that getItemPosition compares against each page's tag.
    */
   private ProfileWorksFragment fragment;
   /**
    * While true, getItemPosition answers POSITION_NONE for every page, so notifyDataSetChanged
    * rebuilds them all; setStories and showDummy set it, and appendStories clears it.
    */
   private boolean dummyMode;

   private List<Story> stories;
   /**
    * Card of each built page at the same index as its story, or null while that page is not
    * instantiated.
    */
   private List<CardView> cardViews;
   /**
    * Read when the placeholder page is inflated: true shows the cover and title parts instead of
    * the loading indicator. appendStories and setStories clear it.
    */
   private boolean loading;

   /**
    * Elevation read from the first card ever inflated and reused as the base for every card's max
    * elevation; 0 means not yet read.
    */
   private float cardElevation;

   public void setLoading(boolean loading) {
      this.loading = loading;
   }


   public ProfileWorksAdapter(ProfileWorksFragment fragment) {
      this.fragment = fragment;
      this.stories = new ArrayList<>();
      this.cardViews = new ArrayList<>();
   }

   @NonNull
   public List<Story> getStories() {
      return stories;
   }

   /**
    * Replaces in place without touching cardViews, so the two lists keep the same length. A null
    * target keeps the story that is there.
    */
   public void replaceStory(int position, @Nullable Story target) {
      if (target == null) return;
      stories.set(position, target);
      notifyDataSetChanged();
   }

   /**
    * Swaps in a single placeholder story with an empty card slot and enters dummy mode, but calls
    * no notifyDataSetChanged; the pager shows it only after the next notify.
    */
   public void showDummy() {
      dummyMode = true;
      stories.clear();
      cardViews.clear();
      Story story = new Story();
      story.isDummy = true;
      stories.add(story);
      cardViews.add(null);
   }

   public void removeStory(int position) {
      // Both lists drop the same index; an index out of range throws from the first remove before
      // either list changes.
      stories.remove(position);
      cardViews.remove(position);
      // The pages after the removed one move up a place, so this change rebuilds every page, as
      // dummy mode does.
      boolean wasDummy = dummyMode;
      dummyMode = true;
      notifyDataSetChanged();
      // Restoring the earlier mode means later notifies rebuild pages as that mode decides.
      dummyMode = wasDummy;
   }

   /**
    * Adds one empty card slot per appended story and leaves dummy mode, so existing pages keep
    * their views unless one sits at the fragment's current position. Null appends nothing.
    */
   public void appendStories(@Nullable List<Story> newData) {
      loading = false;
      dummyMode = false;
      if (newData == null) newData = new ArrayList<>();
      stories.addAll(newData);
      for (int i = 0; i < newData.size(); i++) {
         cardViews.add(null);
      }
      notifyDataSetChanged();
   }

   /**
    * Replaces the whole list and enters dummy mode so every page is rebuilt. The given list
    * becomes the adapter's own list without a copy, so later appends write into it; null becomes
    * an empty list and leaves zero pages.
    */
   public void setStories(@Nullable List<Story> stories) {
      loading = false;
      dummyMode = true;
      this.stories.clear();
      this.stories = stories == null ? new ArrayList<>() : stories;

      this.cardViews.clear();
      // One null card slot per story, filled as pages are instantiated.
      for (int i = 0; i < this.stories.size(); i++) {
         cardViews.add(null);
      }
      notifyDataSetChanged();
   }


   public float getCardElevation() {
      return cardElevation;
   }

   /**
    * Returns null both for a page not yet built and for an index outside the list, where the
    * exception is printed instead of thrown.
    */
   public CardView getCardView(int i) {
      CardView cardView = null;
      try {
         cardView = cardViews.get(i);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return cardView;
   }

   @Override
   public int getCount() {
      return stories.size();
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      Story story = stories.get(position);
      View root;
      // On the very first placeholder inflation ever, as recorded in preferences, or while
      // loading, the placeholder shows its cover layout and title; otherwise it shows only the
      // loading indicator.
      if (story.isDummy) {
         root = LayoutInflater.from(container.getContext()).inflate(R.layout.item_dummy_profile_works, container, false);
         // The preference is read and cleared together here, so the first-enter look appears on
         // one inflation only.
         boolean firstEnter = PreferencesUtil.get("first_enter_works", true);
         if (firstEnter)
            PreferencesUtil.put("first_enter_works", false);
         if (firstEnter || loading) {
            root.findViewById(R.id.works_loading).setVisibility(View.GONE);
            root.findViewById(R.id.works_cover_layout).setVisibility(View.VISIBLE);
            root.findViewById(R.id.works_title).setVisibility(View.VISIBLE);
         } else {
            root.findViewById(R.id.works_loading).setVisibility(View.VISIBLE);
            root.findViewById(R.id.works_cover_layout).setVisibility(View.GONE);
            root.findViewById(R.id.works_title).setVisibility(View.GONE);

         }
      } else {
         root = LayoutInflater.from(container.getContext()).inflate(R.layout.item_profile_works, container, false);
      }

      container.addView(root);
      // The tag is the page's index at build time, which getItemPosition compares with the
      // fragment's position.
      root.setTag(position);
      bindStoryView(story, root);

      CardView cardView = root.findViewById(R.id.cardView);
      // The first card inflated sets the base elevation, and the max is four times that; for
      // example, an elevation of 2 gives a max of 8.
      if (cardElevation == 0) cardElevation = cardView.getCardElevation();
      cardView.setMaxCardElevation(cardElevation * 4);
      // The slot for this position already exists, made when the story was added, so set is used
      // here and not add.
      cardViews.set(position, cardView);

      return root;

   }

   @Override
   public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
   }

   @Override
   public int getItemPosition(Object object) {
      // Outside dummy mode, only the page whose tag equals the fragment's current position is
      // rebuilt on notifyDataSetChanged, and the rest are kept as they are.
      if (dummyMode)
         return POSITION_NONE;

      View view = (View) object;
      return fragment.getPosition() == (int) view.getTag() ?
            POSITION_NONE : POSITION_UNCHANGED;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      // The view is removed first, so a position beyond the shrunken card list only prints its
      // exception and the page still goes.
      container.removeView((View) object);
      try {
         cardViews.set(position, null);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Fills a real story page from its serial when serialisation is set, or else from the story
    * itself, and sets the page click. Placeholder pages only get a click that opens a web page by
    * a fixed id.
    */
   private void bindStoryView(Story story, View root) {

      if (!story.isDummy) {
         AppCompatImageView coverView = root.findViewById(R.id.works_cover);
         AppCompatTextView titleView = root.findViewById(R.id.works_title);
         AppCompatTextView extraInfosView = root.findViewById(R.id.works_extra_infos);
         AppCompatTextView categoryMarkView = root.findViewById(R.id.works_category_mark);
         AppCompatTextView readCountView = root.findViewById(R.id.works_read_count);
         View shareView = root.findViewById(R.id.works_share);
         // A negative id hides the share button. Zero or more shows it and, on click, logs an
         // analytics event and opens the share dialog over the current activity if it is an
         // AppCompatActivity.
         if (story.id < 0) {
            ViewUtils.setGone(shareView, true);
         } else {
            ViewUtils.setGone(shareView, false);
            shareView.setOnClickListener((view) -> {
               if (ActivityStack.getInstance().currentActivity() instanceof AppCompatActivity) {
                  MobclickAgent.onEvent(Utils.getContext(), "work_share");
                  FragmentManager fragmentManager = ((AppCompatActivity) ActivityStack.getInstance().currentActivity()).getSupportFragmentManager();
                  FullScreenShareDialog.Companion.show(fragmentManager, story, FullScreenShareDialog.SOURCE_EDIT_WORK);
               }
            });
         }

         String extraInfos;
         if (story.serialisation == null) {
            if (story.category != null && !TextUtils.isEmpty(story.category.name)) {
               StringBuilder stringBuilder = new StringBuilder();
               ViewUtils.setGone(categoryMarkView, false);

               // Puts a line break after every character but the last so the name reads
               // vertically; for example, a three-character name "abc" becomes "a\nb\nc".
               for (int i = 0; i < story.category.name.length(); i++) {
                  if (i == story.category.name.length() - 1) {
                     stringBuilder.append(story.category.name.charAt(i));
                  } else {
                     stringBuilder.append(story.category.name.charAt(i) + "\n");
                  }
               }
               categoryMarkView.setText(stringBuilder.toString());
            } else {
               ViewUtils.setGone(categoryMarkView, true);
            }

            titleView.setText(story.title);
            readCountView.setText(NumberFormatter.format(story.hits) + "次");
            // A standalone story always counts as one chapter, and its word count goes through
            // NumberFormatter.
            extraInfos = String.format("共1话 | %s字",
                  NumberFormatter.format(story.word_count));
         } else {
            if (story.serialisation.category != null && !TextUtils.isEmpty(story.serialisation.category.name)) {
               StringBuilder stringBuilder = new StringBuilder();
               ViewUtils.setGone(categoryMarkView, false);
               for (int i = 0; i < story.serialisation.category.name.length(); i++) {
                  if (i == story.serialisation.category.name.length() - 1) {
                     stringBuilder.append(story.serialisation.category.name.charAt(i));
                  } else {
                     stringBuilder.append(story.serialisation.category.name.charAt(i) + "\n");
                  }
               }
               categoryMarkView.setText(stringBuilder.toString());
            } else {
               ViewUtils.setGone(categoryMarkView, true);
            }
            titleView.setText(story.serialisation.title);
            readCountView.setText(NumberFormatter.format(story.serialisation.hits) + "次");
            // A serial shows its vol count in the chapter slot and its own word count.
            extraInfos = String.format("共%d话 | %s字",
                  story.serialisation.vol, NumberFormatter.format(story.serialisation.word_count));

         }
         // Hides the read count when the hits that are shown, the serial's or the story's own, are
         // zero.
         if ((story.hits == 0 && story.serialisation == null) || (story.serialisation != null && story.serialisation.hits == 0)) {
            ViewUtils.setGone(readCountView, true);
         } else {
            ViewUtils.setGone(readCountView, false);
         }

         extraInfosView.setText(extraInfos);

         final String cover;
         if (story.serialisation != null) {
            cover = story.serialisation.cover;
         } else {
            cover = story.cover;
         }

         // A blank or whitespace-only cover skips the load and leaves what the inflated layout
         // shows.
         if (!StringUtils.isTrimEmpty(cover)) {

            ImageLoader.load(ImageLoader.with(root), cover, coverView);
         }

         root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Opens the detail screen for this story through the story helper.
               StoryHelper.INSTANCE.startActivity(story, StoryDetailActivity.class);
            }
         });
      } else {
         root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               WebActivity.startWithId(ActivityStack.getInstance().currentActivity(), 1408);
            }
         });
      }
   }
}
