package com.norlatra.dudianer.model.image;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.norlatra.dudianer.R;

/**
 * Gives the Glide request manager whose lifecycle fits the caller: that of the activity, the
 * fragment or the view's host, or the application's for a plain context; and the app's standard
 * image loads on it.
 */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    /**
     * Centre-cropped, with image_placeholder while loading and on failure.
     */
    public static RequestOptions defaultOptions() {
        return new RequestOptions().centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder);
    }

    public static void load(RequestManager manager, String url, ImageView imageView) {
        load(manager, url, imageView, defaultOptions());
    }

    /**
     * The placeholder also stands for a failed or empty url.
     */
    public static void load(RequestManager manager, String url, ImageView imageView,
                            @DrawableRes int placeholder) {
        load(manager, url, imageView, new RequestOptions().centerCrop()
                .placeholder(placeholder)
                .error(placeholder));
    }

    public static void load(RequestManager manager, String url, ImageView imageView,
                            RequestOptions options) {
        manager.load(url).apply(options).into(imageView);
    }

    public static void load(RequestManager manager, @DrawableRes int resId, ImageView imageView,
                            RequestOptions options) {
        manager.load(resId).apply(options).into(imageView);
    }
}
