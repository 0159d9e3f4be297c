package com.norlatra.dudianer.model.image;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.norlatra.dudianer.R;

/**
 * The app's standard image loads, on a request manager from ImageLoader.with.
 */
public class ImageLoader2 {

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
