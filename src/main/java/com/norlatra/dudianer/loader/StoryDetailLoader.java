/*
 * Loads the stories for a story detail screen and passes them to the view through refreshData. A
 * story whose serialisation has a non-negative id is loaded as offset-based pages of that series,
 * and each page is appended to the shared stories list; any other story is fetched on its own by
 * id. reset clears the list and the offset, and loadData calls it on refresh. The pending series
 * call is kept so onDestroy can cancel it.
 */
package com.norlatra.dudianer.loader;

import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.fragment.StoryDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class StoryDetailLoader extends ListPresenter<Story> {

    private Story story;
    protected boolean loadingStories;
    protected boolean refresh;
    private int currentVolume;
    public static int PAGE_SIZE2 = 4;
    private List<Story> stories = new ArrayList<>();
    private retrofit2.Call<List<Story>> pendingCall;
    /**
     * When non-empty, appended after the items of each successful series page.
     */
    private List<Story> extraStories = null;

    @Override
    protected retrofit2.Call<List<Story>> fetchPage(int offset, int pageSize) {
        return null;
    }

    public StoryDetailLoader(StoryDetailFragment dataView, Story story) {
        super(dataView);
        this.story = story;
        // reset runs here so the list starts empty and the offset starts at zero.
        reset();
    }

    public void setStory(Story story) {
        this.story = story;
    }

    @Override
    protected void reset() {
        pageOffset = 0;
        loadingStories = false;
        stories = new ArrayList<>();
    }

    /**
     * Returns the serialisation's vol for series stories and 1 otherwise, and overwrites
     * currentVolume on each call, including any value loadData took from a page.
     */
    public int getVolume() {
        if (story.serialisation != null && story.serialisation.id >= 0) {
            currentVolume = story.serialisation.vol;
        } else {
            currentVolume = 1;
        }

        return currentVolume;
    }

    @Override
    public void loadData(int pageSize, final boolean isRefresh) {
        // The field records the flag, but the callbacks use the captured isRefresh argument.
        refresh = isRefresh;
        // A missing story or a missing network connection goes straight to the view as error code
        // 6 or 4, without changing the list or the offset.
        if (story == null) {
            APIError error = new APIError(6);
            if (isViewAttached()) {
                getView().refreshData(null, isRefresh, error);
            }

        } else if (!NetworkUtils.isConnected()) {
            final APIError error = new APIError(4);
            if (isViewAttached()) {
                getView().refreshData(null, isRefresh, error);
            }
        } else {
            if (isRefresh) {
                reset();
            }
            loadingStories = true;
            if (story.serialisation != null && story.serialisation.id >= 0) {
                pendingCall = apiService.getSerialChats(story.serialisation.id, pageOffset, pageSize);
                // The offset moves ahead before the reply arrives, so the next call asks for the
                // following page; with a pageSize of 10, offsets run 0, 10, 20.
                pageOffset += pageSize;
                pendingCall.enqueue(new ApiCallback<List<Story>>() {
                    @Override
                    protected void onSuccess(retrofit2.Call<List<Story>> call, List<Story> data) {
                        loadingStories = false;
                        // An empty page is reported as error 6 even when earlier pages are already
                        // in stories, and the offset stays advanced.
                        if (!data.isEmpty()) {
                            try {
                                // The volume comes from the first item of the page; if that item
                                // has no serialisation, the exception is caught and the volume is
                                // left unchanged.
                                currentVolume = data.get(0).serialisation.vol;
                            } catch (Exception pe) {
                                pe.printStackTrace();
                            }

                            stories.addAll(data);
                            if (EmptyUtils.isNotEmpty(extraStories)) {
                                stories.addAll(extraStories);
                            }

                            if (isViewAttached()) {
                                // The whole accumulated list is passed, not just the new page.
                                getView().refreshData(stories, isRefresh, null);
                            }

                        } else {
                            APIError error = new APIError(6);
                            if (isViewAttached()) {
                                getView().refreshData(null, isRefresh, error);
                            }
                        }
                    }

                    @Override
                    protected void onError(retrofit2.Call<List<Story>> call, APIError error) {
                        super.onError(call, error);
                        loadingStories = false;
                        if (isViewAttached()) {
                            // Only while the view is attached, and for any error code except 3,
                            // the offset moves back one page so a retry asks for the same page
                            // again; for example, 20 becomes 10, and a result below zero is
                            // clamped to 0.
                            if (error.errorCode != 3) {
                                int backTo = pageOffset - pageSize;
                                pageOffset = backTo < 0 ? 0 : backTo;
                            }
                            getView().refreshData(null, isRefresh, error);
                        }
                    }
                });
            } else {
                // Non-series path: a single chat fetched by id. This call is not stored in
                // pendingCall, so onDestroy does not cancel it.
                apiService.getChat(story.id).enqueue(new ApiCallback<Story>() {
                    @Override
                    protected void onSuccess(retrofit2.Call<Story> call, Story chat) {
                        stories.add(chat);
                        loadingStories = false;
                        if (isViewAttached()) getView().refreshData(stories, isRefresh, null);
                    }

                    @Override
                    protected void onError(retrofit2.Call<Story> call, APIError error) {
                        super.onError(call, error);
                        // On failure, the story passed in is shown instead, and no error reaches
                        // the view.
                        stories.add(story);
                        loadingStories = false;
                        if (isViewAttached()) getView().refreshData(stories, isRefresh, null);
                    }
                });
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return EmptyUtils.isEmpty(stories);
    }


    @Override
    public boolean isLoading() {
        return loadingStories;
    }

    @Override
    public List<Story> getItems() {
        return stories;
    }

    /**
     * The 1-based position of the last story, which is the only one that can be deleted.
     */
    public int getLastPosition() {
        // The list size equals the 1-based index of the last element; an empty list gives 0.
        return stories.size();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag on pause makes isLoading report false, even though a request may still
        // complete later.
        loadingStories = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the series request can be cancelled here, and only if it has not already been
        // cancelled.
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }
    }
}
