/*
 * Scans external storage for images through a CursorLoader owned by the attached
 * SelectPictureActivity and groups them into albums. scanImages starts loader id 1, and its
 * callbacks query MediaStore for non-empty, non-GIF images ordered newest ID first. processCursor
 * turns each row whose file still exists into an ImageItem, files it under an album for its parent
 * directory, and counts it. When any image is found it sorts the albums and puts a combined album
 * at the front. The result, or an error, goes to the ImageScanCallback passed in.
 */
package com.norlatra.dudianer.loader;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.norlatra.dudianer.model.bean.Album;
import com.norlatra.dudianer.model.bean.ImageItem;
import com.norlatra.dudianer.ui.activity.SelectPictureActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Loads images (except GIFs) from external storage asynchronously */
public class ImagePickerPresenter extends BasePresenter<SelectPictureActivity> {
    public interface ImageScanCallback {
        void onScanned(List<Album> folders);

        void onError();
    }

    /**
     * Reset to 0 at the start of each cursor pass and incremented once per accepted image, so
     * after a scan it equals the size of the combined album.
     */
    public int imageCount = 0;

    public ImagePickerPresenter(SelectPictureActivity view) {
        super(view);
    }

    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    /**
     * processCursor reads these columns by array index (1 path, 2 mime type, 3 width, 4 height, 5
     * duration), so reordering this array changes what each field receives.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION,
    };

    private static final String[] FOLDER_PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns._ID
    };

    /**
     * Wraps the media type constant as the single string argument bound to the "?" in the
     * selection.
     */
    private static String[] buildSelectionArgs(int mediaTypeImage) {
        return new String[]{String.valueOf(mediaTypeImage)};
    }

    /**
     * Does nothing when the view is gone. initLoader reuses an existing loader with id 1 if the
     * activity already has one.
     */
    public void scanImages(final ImageScanCallback callback) {

        if (isViewAttached()) {
            SelectPictureActivity activity = getView();

            LoaderManager manager = activity.getSupportLoaderManager();
            manager.initLoader(1, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                    String[] selectionArgs = buildSelectionArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);

                    // Rows must be images with a size above zero and a MIME type other than
                    // image/gif; descending _ID puts the most recently inserted rows first.
                    return new CursorLoader(getView(), FILES_URI, PROJECTION,
                            "media_type=? AND _size>0 AND mime_type!='image/gif'", selectionArgs,
                            MediaStore.Files.FileColumns._ID + " DESC");
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    processCursor(loader, data);
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                }

                public void processCursor(Loader<Cursor> loader, Cursor cursor) {
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    try {
                        List<Album> folders = new ArrayList<>();
                        Album all = new Album();
                        List<ImageItem> allImages = new ArrayList<>();
                        imageCount = 0;

                        // A null cursor is reported as onError, while an empty cursor still yields
                        // onScanned with an empty list.
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();

                                do {
                                    String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                                    // continue inside do-while jumps to the moveToNext condition,
                                    // so skipped rows still advance the cursor.
                                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                                        continue;
                                    }
                                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                                    int width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                                    int height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[5]));

                                    ImageItem image = new ImageItem(path, duration,
                                            mimeType, width, height);

                                    Album folder = findOrCreateFolder(path, folders);
                                    folder.images.add(image);

                                    imageCount++;
                                    folder.imageNum++;

                                    allImages.add(image);
                                    all.imageNum++;

                                } while (cursor.moveToNext());

                                // Sorting happens before the combined album is inserted, so it
                                // always stays at index 0; its cover is the first accepted image,
                                // the one with the highest _ID.
                                if (allImages.size() > 0) {
                                    sortFolders(folders);
                                    folders.add(0, all);
                                    all.firstImagePath = allImages.get(0).path;
                                    all.name = "所有图片";
                                    all.images = allImages;
                                }

                                if (callback != null) {
                                    callback.onScanned(folders);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onScanned(folders);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure while reading rows discards the partly built albums and
                        // reports onError, then sends the exception to Bugly and logs it.
                        if (callback != null) {
                            callback.onError();
                        }

                        if (e != null) {
                            CrashReport.postCatchedException(e);
                            Logger.t("CATCH_ERROR").e(e.toString());
                        }
                    } finally {
                        if (retr != null) {
                            try { retr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                        }
                    }
                }
            });


        }
    }


    // Sort by number of images
    private void sortFolders(List<Album> folders) {
        // Collections.sort is stable, so albums with equal counts keep their discovery order.
        // Example: counts 3, 7, 3 become 7, 3, 3, with the two 3s in their original order.
        Collections.sort(folders, new Comparator<Album>() {
            @Override
            public int compare(Album first, Album second) {
                return compareAlbums(first, second);
            }

            // Returns 0, which means equal, if either album's image list is null.
            public int compareAlbums(Album first, Album second) {
                int result = 0;

                if (first.images != null && second.images != null) {
                    int left = first.imageNum;
                    int right = second.imageNum;

                    if (left != right) {
                        // descending order
                        result = left < right ? 1 : -1;
                    }
                }

                return result;
            }
        });
    }

    /**
     * Albums are matched by directory name alone, so two directories with the same name share one
     * album, whose path and cover come from the first image seen. Otherwise a new album is
     * appended with this image as its cover.
     */
    private Album findOrCreateFolder(String path, List<Album> folders) {
        File file = new File(path);
        File parentFile = file.getParentFile();

        for (Album f : folders) {
            if (f.name.equals(parentFile.getName())) {
                return f;
            }
        }

        Album folder = new Album();
        folder.name = parentFile.getName();
        folder.path = parentFile.getAbsolutePath();
        folder.firstImagePath = path;
        folders.add(folder);

        return folder;
    }
}
