package com.norlatra.dudianer.model.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.module.GlideModule;
import com.norlatra.dudianer.ui.adapter.MessageAdapter;

import java.io.InputStream;

/**
 * The app's Glide module, named in the manifest: lets a request {@code as(MessageAdapter.ImageSize.class)}
 * give an image's size, read from its bounds only, so the message rows can size the picture's frame first.
 */
public class ImageSizeGlideModule implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(InputStream.class, MessageAdapter.ImageSize.class, new ResourceDecoder<InputStream, MessageAdapter.ImageSize>() {
            @Override
            public boolean handles(@NonNull InputStream source, @NonNull Options options) {
                return true;
            }

            @Override
            public Resource<MessageAdapter.ImageSize> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(source, null, bounds);
                // Not an image: no size, and the load fails.
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                    return null;
                }
                return new SimpleResource<>(new MessageAdapter.ImageSize(bounds.outWidth, bounds.outHeight));
            }
        });
    }
}
