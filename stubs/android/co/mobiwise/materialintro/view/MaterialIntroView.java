// Stand-in for MaterialIntroView (not served), made through its Builder(activity): dismissOnTouch,
// enableDotAnimation, setFocusGravity, setFocusType, setDelayMillis, setTargetPadding (px), setInfoTextSize (sp),
// enableFadeAnimation, enableIcon, setTarget, setUsageId, setListener, setCustomView (the tip view), show.
// Shown once per usage id: after the delay it darkens the window but for a circle around the target and puts
// the tip view beside it. A tap on the circle (anywhere, with dismiss on any touch) removes it, remembers the
// usage id in SharedPreferences and calls the listener with the id.
package co.mobiwise.materialintro.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

/**
 * Unlike the MaterialIntroView library, where Focus ALL, MINIMUM and NORMAL and FocusGravity LEFT,
 * CENTER and RIGHT change the size and place of the lit circle, this stub always centres the
 * circle on the target with a radius of half the target's shorter side plus the padding.
 */
public class MaterialIntroView extends FrameLayout {
    private static final String PREFERENCES = "material_intro_preferences";

    private final Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int[] targetLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private final SharedPreferences preferences;
    private boolean dismissOnTouch;
    private boolean dotAnimation;
    private boolean fade;
    private int targetPadding;
    private View target;
    private View tip;
    private String usageId;
    private MaterialIntroListener listener;
    private ValueAnimator dotAnimator;
    private float cx;
    private float cy;
    private float radius;
    private float dotScale = 1f;

    private MaterialIntroView(Activity activity) {
        super(activity);
        preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        setWillNotDraw(false);
        shade.setColor(0xB3000000);
        dot.setColor(0x99FFFFFF);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        // The only Focus and FocusGravity: MINIMUM (the circle fits the target's shorter side) and CENTER.
        cx = targetLocation[0] - ownLocation[0] + target.getWidth() / 2f;
        cy = targetLocation[1] - ownLocation[1] + target.getHeight() / 2f;
        radius = Math.min(target.getWidth(), target.getHeight()) / 2f + targetPadding;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        if (tip != null) {
            // Below the circle when it sits in the upper half, above it otherwise.
            int width = tip.getMeasuredWidth();
            int height = tip.getMeasuredHeight();
            int x = (int) Math.max(0, Math.min(cx - width / 2f, getWidth() - width));
            int y = (int) (cy < getHeight() / 2f ? cy + radius : cy - radius - height);
            tip.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, shade);
        if (dotAnimation) {
            canvas.drawCircle(cx, cy, radius / 4 * dotScale, dot);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()
                && (dismissOnTouch || Math.hypot(event.getX() - cx, event.getY() - cy) <= radius)) {
            dismiss();
        }
        return true;
    }

    private void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (fade) {
            setAlpha(0f);
            animate().alpha(1f);
        }
        if (dotAnimation) {
            dotAnimator = ValueAnimator.ofFloat(0.6f, 1f);
            dotAnimator.setDuration(1000);
            dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotAnimator.setRepeatMode(ValueAnimator.REVERSE);
            dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dotScale = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            dotAnimator.start();
        }
    }

    private void dismiss() {
        setEnabled(false);
        preferences.edit().putBoolean(usageId, true).apply();
        if (dotAnimator != null) {
            dotAnimator.cancel();
        }
        final Runnable remove = new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) getParent()).removeView(MaterialIntroView.this);
            }
        };
        if (fade) {
            animate().alpha(0f).withEndAction(remove);
        } else {
            remove.run();
        }
        if (listener != null) {
            listener.onUserClicked(usageId);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialIntroView view;
        private int delayMillis;
        private float textSize;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialIntroView(activity);
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder enableDotAnimation(boolean dotAnimation) {
            view.dotAnimation = dotAnimation;
            return this;
        }

        // CENTER, the only FocusGravity, is what the view does.
        public Builder setFocusGravity(FocusGravity focusGravity) {
            return this;
        }

        // MINIMUM, the only Focus, is what the view does.
        public Builder setFocusType(Focus focus) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public Builder setTargetPadding(int targetPadding) {
            view.targetPadding = targetPadding;
            return this;
        }

        public Builder setInfoTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder enableFadeAnimation(boolean fade) {
            view.fade = fade;
            return this;
        }

        // This stand-in draws no icon, so only false (as the app passes) is honoured.
        public Builder enableIcon(boolean icon) {
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            view.listener = listener;
            return this;
        }

        public Builder setCustomView(View tip) {
            view.tip = tip;
            return this;
        }

        public void show() {
            if (view.preferences.getBoolean(view.usageId, false)) {
                return;
            }
            if (view.tip != null) {
                if (textSize > 0 && view.tip instanceof TextView) {
                    ((TextView) view.tip).setTextSize(textSize);
                }
                view.addView(view.tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.show();
                }
            }, delayMillis);
        }
    }
}
