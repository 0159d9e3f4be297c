/*
 * Hands out cross-fade transitions for drawables. Memory-cache results get c.b(); every other
 * result gets a cached b_2 that wraps the transition from field a, along with the stored duration
 * and cross-fade flag. One wrapper serves first resources and another serves later ones. The
 * nested builder makes field a from a timed alpha animation.
 */
package com.bumptech.glide.request.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bumptech.glide.load.DataSource;

public class a_2 implements e<Drawable> {

  private final f<Drawable> a;
  private final int b;
  private final boolean c_3;
  /**
   * Fully qualified because inside this class the simple name b_2 means the nested animation class
   * below.
   */
  private com.bumptech.glide.request.b.b_2 d;
  private com.bumptech.glide.request.b.b_2 e;

  protected a_2(f<Drawable> transitionFactory, int duration, boolean crossFadeEnabled) {
    this.a = transitionFactory;
    this.b = duration;
    this.c_3 = crossFadeEnabled;
  }

  @Override
  public d<Drawable> a(DataSource source, boolean isFirstResource) {
    if (source == DataSource.MEMORY_CACHE) {
      return c.b();
    }
    return isFirstResource ? a(source) : b(source);
  }

  /**
   * Built once from the source of the first such call; later calls reuse it even if their source
   * differs.
   */
  private d<Drawable> a(DataSource source) {
    if (d == null) {
      d = b(source, true /*isFirstResource*/);
    }
    return d;
  }

  private d<Drawable> b(DataSource source) {
    if (e == null) {
      e = b(source, false /*isFirstResource*/);
    }
    return e;
  }

  private com.bumptech.glide.request.b.b_2 b(DataSource source, boolean isFirstResource) {
    d<Drawable> transition = a.a(source, isFirstResource);
    return new com.bumptech.glide.request.b.b_2(transition, b, c_3);
  }

  /**
   * Builds cross-fade factories with a default duration of 300 milliseconds.
   */
  public static class a_3 {
    private int a;
    private boolean c;
    private f<Drawable> b;

    public a_3() {
      this(300);
    }

    /**
     * Creates a builder whose cross-fade animations last the given duration.
     *
     * @param duration The duration of the animations in milliseconds.
     */
    public a_3(int duration) {
      this.a = duration;
      // Here b_2 is the nested class, so field b wraps a 0-to-1 alpha animation of this length; c
      // is never set, so built factories pass false.
      b = new f<>(new b_2(duration));
    }

    /**
     * Builds a new factory from the provided parameters.
     */
    public a_2 a() {
      return new a_2(b, a, c);
    }
  }

  private static final class b_2 implements g.a_2 {
    private final int a;

    b_2(int duration) {
      this.a = duration;
    }

    @Override
    public Animation a(Context context) {
      AlphaAnimation animation = new AlphaAnimation(0f, 1f);
      animation.setDuration(a);
      return animation;
    }
  }
}
