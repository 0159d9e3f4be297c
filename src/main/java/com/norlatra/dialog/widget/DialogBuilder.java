/*
 * Builds an alert on BaseDialog with a title, a message and one or two buttons. The fluent setters
 * only store values. onCreateView builds the views once, always with both buttons. setUiBeforeShow
 * then applies the stored values and hides the second button when buttonCount is 1. A click
 * dismisses the dialog and runs the action at that button's index, looked up at click time.
 */
package com.norlatra.dialog.widget;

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
 * An alert: a title (Dialog's setTitle) unless hidden, a message, and one or two buttons under it
 * (left to right). Every button closes the dialog and runs its action.
 */
public class DialogBuilder extends BaseDialog<DialogBuilder> {

  /**
   * Default labels for two buttons and for one; the chosen array's length decides how many buttons
   * setUiBeforeShow fills.
   */
  private static final String[] DEFAULT_TWO = {"取消", "确定"};
  private static final String[] DEFAULT_ONE = {"确定"};

  private boolean showTitle = true;
  private CharSequence title;
  private int backgroundColor = Color.WHITE;
  private float cornerRadius = 3;
  private int contentGravity = Gravity.CENTER_VERTICAL;
  private String content;
  private int buttonCount = 2;
  private int contentTextColor = Color.BLACK;
  private float contentTextSize = 17;
  private float[] buttonTextSizes = {15, 15};
  /**
   * Empty means every visible button takes its default label.
   */
  private String[] buttonTexts = {};
  private int[] buttonTextColors = {Color.BLACK, Color.BLACK};
  private int dividerColor = Color.LTGRAY;
  private DialogAction[] actions = {};

  private TextView titleView;
  private TextView contentView;
  private View divider;
  private TextView[] buttons;
  private View buttonDivider;

  public DialogBuilder(Context context) {
    super(context);
  }

  public DialogBuilder showTitle(boolean showTitle) {
    this.showTitle = showTitle;
    return this;
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    // A copy is kept because titleView shows the title itself; an empty or null title hides it
    // even when showTitle is true.
    this.title = title;
  }

  public DialogBuilder backgroundColor(int color) {
    backgroundColor = color;
    return this;
  }

  /**
   * In dp.
   */
  public DialogBuilder cornerRadius(float radius) {
    cornerRadius = radius;
    return this;
  }

  public DialogBuilder contentGravity(int gravity) {
    contentGravity = gravity;
    return this;
  }

  public DialogBuilder content(String content) {
    this.content = content;
    return this;
  }

  public DialogBuilder buttonCount(int count) {
    // Only 1 is treated specially: any other value, 0 or 3 too, shows two buttons.
    buttonCount = count;
    return this;
  }

  public DialogBuilder contentTextColor(int color) {
    contentTextColor = color;
    return this;
  }

  /**
   * In sp.
   */
  public DialogBuilder contentTextSize(float size) {
    contentTextSize = size;
    return this;
  }

  public DialogBuilder buttonTextSizes(float... sizes) {
    buttonTextSizes = sizes;
    return this;
  }

  /**
   * Left to right; a missing label takes the default one, a given one ("" too) stays.
   */
  public DialogBuilder buttonTexts(String... texts) {
    buttonTexts = texts;
    return this;
  }

  public DialogBuilder buttonTextColors(int... colors) {
    buttonTextColors = colors;
    return this;
  }

  public DialogBuilder dividerColor(int color) {
    dividerColor = color;
    return this;
  }

  public DialogBuilder showAnimation(BaseAnimator animator) {
    return showAnim(animator);
  }

  public DialogBuilder dismissAnimation(BaseAnimator animator) {
    return dismissAnim(animator);
  }

  /**
   * One action per button, left to right; it may be set after show().
   */
  public void setOnButtonClickListeners(DialogAction... actions) {
    this.actions = actions;
  }

  @Override
  public View onCreateView() {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    titleView = new TextView(context);
    titleView.setPadding(dp(20), dp(15), dp(20), 0);
    layout.addView(titleView);
    contentView = new TextView(context);
    contentView.setPadding(dp(20), dp(20), dp(20), dp(20));
    // Keeps the message area at least 68 dp tall, even with one line or no text.
    contentView.setMinHeight(dp(68));
    layout.addView(contentView);
    divider = new View(context);
    layout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    LinearLayout buttonRow = new LinearLayout(context);
    buttons = new TextView[2];
    for (int i = 0; i < buttons.length; i++) {
      if (i > 0) {
        // Created only before the second button, so buttonDivider is the line between the two
        // buttons.
        buttonDivider = new View(context);
        buttonRow.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
      }
      final int index = i;
      buttons[i] = new TextView(context);
      buttons[i].setGravity(Gravity.CENTER);
      buttons[i].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onButtonClick(index);
        }
      });
      // Zero width with weight 1 splits the row equally among visible buttons. A GONE second
      // button takes no share, so a single button fills the row.
      buttonRow.addView(buttons[i], new LinearLayout.LayoutParams(0, dp(45), 1));
    }
    layout.addView(buttonRow);
    return layout;
  }

  @Override
  public void setUiBeforeShow() {
    dialogLayout.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(backgroundColor, dp(cornerRadius)));
    titleView.setVisibility(showTitle && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
    titleView.setText(title);
    contentView.setGravity(contentGravity);
    contentView.setText(content);
    contentView.setTextColor(contentTextColor);
    contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
    divider.setBackgroundColor(dividerColor);
    buttonDivider.setBackgroundColor(dividerColor);
    // A single button is the first one, alone on the row.
    buttons[1].setVisibility(buttonCount == 1 ? View.GONE : View.VISIBLE);
    buttonDivider.setVisibility(buttonCount == 1 ? View.GONE : View.VISIBLE);
    String[] defaults = buttonCount == 1 ? DEFAULT_ONE : DEFAULT_TWO;
    // With one button only index 0 is filled. For example, buttonTexts("OK") with two buttons
    // gives "OK" and then the second default label. A null entry also falls back to the default,
    // but "" stays blank.
    for (int i = 0; i < defaults.length; i++) {
      String text = i < buttonTexts.length ? buttonTexts[i] : null;
      buttons[i].setText(text == null ? defaults[i] : text);
      // Shorter size or colour arrays leave the remaining buttons at TextView's defaults.
      if (i < buttonTextSizes.length) {
        buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSizes[i]);
      }
      if (i < buttonTextColors.length) {
        buttons[i].setTextColor(buttonTextColors[i]);
      }
    }
  }

  private void onButtonClick(int index) {
    // dismiss returns at once even with a dismiss animation, so the action runs while the
    // animation plays. A missing or null action only closes the dialog.
    dismiss();
    if (index < actions.length && actions[index] != null) {
      actions[index].onAction();
    }
  }

  private int dp(float dp) {
    // Rounds to the nearest pixel: 20 dp at density 2.625 is 52.5 + 0.5 = 53.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }
}
