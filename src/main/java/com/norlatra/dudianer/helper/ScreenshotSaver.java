/*
 * Renders a ScrollView's full content into a bitmap, then writes it as a JPEG to the public
 * Pictures directory on a background task. saveViewAsImage draws the view on the calling thread
 * and hands the bitmap to SaveImageTask. The task writes the file, asks the media scanner to index
 * it and reports the path, or null on failure, through SaveCallback. A failed save also shows a
 * toast once the task finishes.
 */
package com.norlatra.dudianer.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.norlatra.common.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ScreenshotSaver {

    public static void saveViewAsImage(ViewGroup viewGroup, String imgName, SaveCallback callback) {

        // The height is the sum of all children's heights, so the bitmap covers content scrolled
        // out of view, not just the visible area.
        int bottomHeight = 0;
        if (viewGroup instanceof ScrollView) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                bottomHeight += viewGroup.getChildAt(i).getHeight();
            }
        }

        // For any ViewGroup other than a ScrollView the sum stays 0, so the method returns here
        // without capturing anything or calling the callback.
        if (viewGroup.getMeasuredWidth() <= 0 || bottomHeight <= 0) {
            return;
        }

        // RGB_565 has no alpha channel, so a solid background is painted before the view draws
        // over it.
        Bitmap screenshot = Bitmap.createBitmap(viewGroup.getWidth(), bottomHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(screenshot);
        c.drawColor(Color.parseColor("#F1F1F1"));
        viewGroup.draw(c);

        new SaveImageTask(viewGroup.getContext(), screenshot, callback).execute(imgName);
    }

    private static class SaveImageTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * A weak reference keeps the task from holding the context; if it is gone, the save fails.
         * The callback is held strongly, so one that nothing else references still gets the path.
         */
        private WeakReference<Context> contextRef;
        private Bitmap bitmap;
        private SaveCallback callback;

        public SaveImageTask(Context context, Bitmap bitmap, SaveCallback callback) {
            super();
            contextRef = new WeakReference<>(context);
            this.bitmap = bitmap;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Context context = contextRef.get();
            if (context != null && params != null) {

                String name = params[0];
                File appDir = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_PICTURES);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }

                // An empty or null name falls back to a fixed default, so saves without a name
                // replace the same file.
                if (TextUtils.isEmpty(name)) {
                    name = "dudianer";
                }

                String fileName = appDir.getAbsolutePath() + "/" + name + ".jpg";

                File file = new File(fileName);
                // An existing file with the same name is deleted first. If that delete fails, the
                // check below skips writing and the save is reported as failed.
                if (file.exists()) {
                    file.delete();
                }

                if (!file.exists()) {
                    try {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                            // try-with-resources closes the stream before the media scan broadcast
                            // is sent.
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            }
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            context.sendBroadcast(intent);

                            // The callback runs on the background thread, not the UI thread.
                            if (callback != null) {
                                callback.onImageSaved(file.getAbsolutePath());
                            }

                            return true;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Every failure path, including a missing context, unmounted storage and caught I/O
            // errors, reports null to the callback before returning false.
            if (callback != null) {
                callback.onImageSaved(null);
            }

            return false;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            onSaveResult(result);
        }

        /**
         * Only failure is shown to the user; success is reported only through the callback.
         */
        protected void onSaveResult(boolean saved) {
            if (!saved) {
                ToastUtils.showShort("保存失败");
            }
        }
    }

    /**
     * Receives the absolute path of the saved JPEG, or null when saving failed.
     */
    public interface SaveCallback {
        void onImageSaved(String filePath);
    }
}
