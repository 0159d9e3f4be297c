// Stand-in for QBadgeView (q.rorbin.badgeview.QBadgeView, not served): setBadgeNumber (-1 draws a plain dot),
// setShowShadow, setBadgeBackgroundColor, setGravityOffset from the target's top-right corner (in dp when asked),
// bindTarget, hide. The badge is a View laid over the target: inside it when the target is a FrameLayout,
// otherwise in a FrameLayout that takes the target's place in its parent.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int number;
    private float offsetX;
    private float offsetY;
    private boolean hidden;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        hidden = false;
        setAlpha(1f);
        invalidate();
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        if (showShadow) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            paint.setShadowLayer(density, 0, density, 0x55000000);
        } else {
            paint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDp) {
        float scale = isDp ? density : 1f;
        this.offsetX = offsetX * scale;
        this.offsetY = offsetY * scale;
        invalidate();
        return this;
    }

    public QBadgeView bindTarget(View target) {
        FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (target instanceof FrameLayout) {
            ((FrameLayout) target).addView(this, fill);
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout box = new FrameLayout(getContext());
            box.addView(target, new FrameLayout.LayoutParams(fill));
            box.addView(this, fill);
            parent.addView(box, index, params);
        }
        return this;
    }

    public void hide(boolean animate) {
        if (animate) {
            // Animated hiding here only fades the badge's alpha to zero and then flags it hidden,
            // keeping its number; the library's QBadgeView instead plays an animation of the badge
            // bursting apart.
            animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    hidden = true;
                    invalidate();
                }
            });
        } else {
            hidden = true;
            invalidate();
        }
    }

    // Takes no room of its own: the FrameLayout around it gives it the target's size.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hidden || number == 0) {
            return;
        }
        String text = number > 0 ? String.valueOf(number) : null;
        float radius = text == null ? 4 * density : Math.max(8 * density, textPaint.measureText(text) / 2 + 4 * density);
        float cx = getWidth() - offsetX - radius;
        float cy = offsetY + radius;
        canvas.drawCircle(cx, cy, radius, paint);
        if (text != null) {
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
