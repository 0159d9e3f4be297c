// Stand-in for GlidePalette (not served): with(url), use(int) = the swatch to use (VIBRANT 0 ... MUTED 3 ...
// MUTED_LIGHT 5), intoBackground(View) = the view whose background takes the colour, crossfade(boolean) = crossfade
// to it. A Glide RequestListener: when the image is ready it takes the Palette (palette-v7) of its bitmap, kept
// per url, and paints the view's background with the chosen swatch. It never consumes the load, so Glide still
// shows the image.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.graphics.Palette;
import android.util.LruCache;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Of the library's targets, only intoBackground has a counterpart here; the library's
 * intoTextColor and intoCallBack, which colour text views or hand the palette to the caller, are
 * absent from this stub.
 */
public class GlidePalette implements RequestListener<Drawable> {
    private static final LruCache<String, Palette> PALETTES = new LruCache<>(64);

    private final String url;
    private int profile;
    private View view;
    private boolean crossfade;

    private GlidePalette(String url) {
        this.url = url;
    }

    public static GlidePalette with(String url) {
        return new GlidePalette(url);
    }

    public GlidePalette use(int profile) {
        this.profile = profile;
        return this;
    }

    public GlidePalette intoBackground(View view) {
        this.view = view;
        return this;
    }

    public GlidePalette crossfade(boolean crossfade) {
        this.crossfade = crossfade;
        return this;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        Palette palette = url == null ? null : PALETTES.get(url);
        if (palette != null) {
            paint(palette);
        } else {
            Bitmap bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap()
                    : resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame() : null;
            if (bitmap != null) {
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        if (url != null) {
                            PALETTES.put(url, palette);
                        }
                        paint(palette);
                    }
                });
            }
        }
        return false;
    }

    private void paint(Palette palette) {
        Palette.Swatch[] swatches = {palette.getVibrantSwatch(), palette.getDarkVibrantSwatch(),
                palette.getLightVibrantSwatch(), palette.getMutedSwatch(), palette.getDarkMutedSwatch(),
                palette.getLightMutedSwatch()};
        Palette.Swatch swatch = swatches[profile];
        if (swatch == null || view == null) {
            return;
        }
        if (crossfade) {
            Drawable old = view.getBackground();
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                    old != null ? old : new ColorDrawable(0), new ColorDrawable(swatch.getRgb())});
            view.setBackground(transition);
            transition.startTransition(300);
        } else {
            view.setBackgroundColor(swatch.getRgb());
        }
    }
}
