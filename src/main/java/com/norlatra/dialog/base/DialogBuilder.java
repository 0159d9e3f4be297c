/*
 * Builds a two-button alert on top of BaseDialog. The views are created in the constructor.
 * createContentView, called as BaseDialog's onCreateView, places them into rootLayout.
 * onContentCreated, run as setUiBeforeShow, styles them from the values stored by the fluent
 * setters. So every setter except setActions has to be called before the dialog is created.
 */
package com.norlatra.dialog.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.common.animation.BaseAnimator;
import com.norlatra.dialog.listener.DialogAction;
import com.norlatra.dialog.util.DrawableUtils;
import com.norlatra.dialog.widget.base.BaseDialog;

/**
 * An alert built for subclassing: createContentView puts the protected views into rootLayout (a
 * subclass may add its own between them), onContentCreated styles them. It shows two buttons, left
 * and right; each closes the dialog and runs its action.
 * <p>
 * rootLayout here is the vertical content; it hides BaseDialog's rootLayout (the full-screen
 * container), and its parent is BaseDialog's dialogLayout.
 */
public class DialogBuilder extends BaseDialog<DialogBuilder> {

  /**
   * Left and right labels, in button order; centerButton gets no label because it is always
   * hidden.
   */
  private static final String[] BUTTON_TEXTS = {"取消", "确定"};

  protected LinearLayout rootLayout;
  protected TextView titleView;
  protected View headerDivider;
  protected TextView messageView;
  protected View contentDivider;
  protected TextView leftButton;
  protected TextView centerButton;
  protected TextView rightButton;
  protected View buttonDividerLeft;
  protected View buttonDividerRight;
  protected LinearLayout buttonRow;

  private int backgroundColor = Color.WHITE;
  private float cornerRadius = 3;
  private int gravity = Gravity.CENTER_VERTICAL;
  private String title;
  private int titleColor = Color.BLACK;
  private float titleSize = 17;
  private float[] buttonTextSizes = {15, 15};
  private int[] buttonTextColors = {Color.BLACK, Color.BLACK};
  private int dividerColor = Color.LTGRAY;
  /**
   * Empty until setActions is called; a button with no entry here only closes the dialog.
   */
  private DialogAction[] actions = {};

  public DialogBuilder(Context context) {
    super(context);
    rootLayout = new LinearLayout(context);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    titleView = new TextView(context);
    messageView = new TextView(context);
    leftButton = new TextView(context);
    centerButton = new TextView(context);
    rightButton = new TextView(context);
    // The views exist from construction, so a subclass can fill them before createContentView
    // places them (for example, give messageView its text).
    buttonRow = new LinearLayout(context);
  }

  public View createContentView() {
    titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    rootLayout.addView(titleView);
    headerDivider = new View(context);
    rootLayout.addView(headerDivider);
    messageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    rootLayout.addView(messageView);
    contentDivider = new View(context);
    contentDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    rootLayout.addView(contentDivider);
    // Zero width with weight 1 gives each visible button an equal share of the row. The row's
    // default horizontal orientation lays them side by side.
    leftButton.setLayoutParams(new LinearLayout.LayoutParams(0, dp(45), 1));
    buttonRow.addView(leftButton);
    buttonDividerLeft = new View(context);
    buttonDividerLeft.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
    buttonRow.addView(buttonDividerLeft);
    centerButton.setLayoutParams(new LinearLayout.LayoutParams(0, dp(45), 1));
    buttonRow.addView(centerButton);
    buttonDividerRight = new View(context);
    buttonDividerRight.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
    buttonRow.addView(buttonDividerRight);
    rightButton.setLayoutParams(new LinearLayout.LayoutParams(0, dp(45), 1));
    buttonRow.addView(rightButton);
    // Each call adds the same view objects again, so this can run only once per builder: a view
    // that already has a parent can't be added a second time.
    rootLayout.addView(buttonRow);
    return rootLayout;
  }

  public void onContentCreated() {
    // dialogLayout takes the rounded background, so it wraps title, message and buttons alike.
    // With cornerRadius 3 at density 2.75 this is (int)(8.25 + 0.5) = 8 px.
    dialogLayout.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(backgroundColor, dp(cornerRadius)));
    titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    titleView.setText(title);
    titleView.setPadding(dp(20), dp(15), dp(20), dp(5));
    // The message is shown only if messageView already has text when this runs; otherwise it is
    // removed from the layout.
    messageView.setVisibility(TextUtils.isEmpty(messageView.getText()) ? View.GONE : View.VISIBLE);
    messageView.setPadding(dp(20), dp(10), dp(20), dp(10));
    // Title and message share one gravity, colour and sp size.
    for (TextView text : new TextView[]{titleView, messageView}) {
      text.setGravity(gravity);
      text.setTextColor(titleColor);
      text.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
    }
    for (View divider : new View[]{headerDivider, contentDivider, buttonDividerLeft, buttonDividerRight}) {
      divider.setBackgroundColor(dividerColor);
    }
    // Only two buttons are used; hiding the centre button and its divider leaves left button,
    // divider, right button.
    centerButton.setVisibility(View.GONE);
    buttonDividerRight.setVisibility(View.GONE);
    TextView[] buttons = {leftButton, rightButton};
    for (int i = 0; i < buttons.length; i++) {
      final int index = i;
      buttons[i].setGravity(Gravity.CENTER);
      buttons[i].setText(BUTTON_TEXTS[i]);
      // A sizes or colours array shorter than two leaves the later buttons at TextView's defaults
      // instead of failing.
      if (i < buttonTextSizes.length) {
        buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSizes[i]);
      }
      if (i < buttonTextColors.length) {
        buttons[i].setTextColor(buttonTextColors[i]);
      }
      buttons[i].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The dialog closes first, then the action is looked up at click time, so actions set
          // after show() still apply. A missing or null entry only closes.
          dismiss();
          if (index < actions.length && actions[index] != null) {
            actions[index].onAction();
          }
        }
      });
    }
  }

  @Override
  public View onCreateView() {
    return createContentView();
  }

  @Override
  public void setUiBeforeShow() {
    onContentCreated();
  }

  protected int dp(float dp) {
    // Rounds to the nearest pixel: 45 dp at density 2.75 is 123.75 + 0.5 = 124.25, cut to 124.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public DialogBuilder cancelable(boolean cancelable) {
    setCancelable(cancelable);
    return this;
  }

  public DialogBuilder setBackgroundColor(int color) {
    backgroundColor = color;
    return this;
  }

  /**
   * In dp.
   */
  public DialogBuilder setCornerRadius(float radius) {
    cornerRadius = radius;
    return this;
  }

  /**
   * Gravity of the title and message text.
   */
  public DialogBuilder setGravity(int gravity) {
    this.gravity = gravity;
    return this;
  }

  /**
   * An empty title hides the title view.
   */
  public DialogBuilder setTitle(String title) {
    this.title = title;
    return this;
  }

  /**
   * Colour of the title and message text.
   */
  public DialogBuilder setTitleColor(int color) {
    titleColor = color;
    return this;
  }

  /**
   * Size of the title and message text, in sp.
   */
  public DialogBuilder setTitleSize(float size) {
    titleSize = size;
    return this;
  }

  /**
   * Text sizes of the left and right buttons, in sp.
   */
  public DialogBuilder setButtonTextSizes(float[] sizes) {
    buttonTextSizes = sizes;
    return this;
  }

  /**
   * Text colours of the left and right buttons.
   */
  public DialogBuilder setButtonTextColors(int[] colors) {
    buttonTextColors = colors;
    return this;
  }

  public DialogBuilder setDividerColor(int color) {
    dividerColor = color;
    return this;
  }

  /**
   * The dialog's width as a fraction of the screen width.
   */
  public DialogBuilder setWidthScale(float scale) {
    // Takes effect in BaseDialog.onCreate: 0.8 on a 1080 px wide screen makes dialogLayout 864 px
    // wide.
    return widthScale(scale);
  }

  public DialogBuilder setShowAnimator(BaseAnimator animator) {
    return showAnim(animator);
  }

  public DialogBuilder setDismissAnimator(BaseAnimator animator) {
    return dismissAnim(animator);
  }

  /**
   * The left and right buttons' actions, in that order; they may be set after show().
   */
  public void setActions(DialogAction[] actions) {
    // The array is read at each click, not copied into the listeners.
    this.actions = actions;
  }
}
