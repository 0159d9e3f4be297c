/*
 * Builds the dialog content in code: a row holding a 32dp ProgressWheel and black message text,
 * with 20dp padding. The message may be set before or after the view exists. setMessage stores the
 * text and updates the view if it has been made. setUiBeforeShow copies the stored text into the
 * view and gives the dialog layout a white background with 3dp corners.
 */
package com.norlatra.dudianer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.dialog.util.DrawableUtils;
import com.norlatra.dialog.widget.DialogBuilder;

/**
 * The loading dialog: a turning wheel beside a message, with no buttons.
 */
public class ProgressDialog extends DialogBuilder {

    /**
     * Kept so that a message set before onCreateView is still shown.
     */
    private String mMessage;
    private TextView mMessageView;

    public ProgressDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        mMessage = message;
        // This is null until onCreateView has run.
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    @Override
    public View onCreateView() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (20 * density);
        layout.setPadding(padding, padding, padding, padding);
        int wheelSize = (int) (32 * density);
        // The wheel is a 32dp square, which is 96px at density 3.
        layout.addView(new ProgressWheel(context), new LinearLayout.LayoutParams(wheelSize, wheelSize));
        mMessageView = new TextView(context);
        // Half the padding separates the wheel from the text.
        mMessageView.setPadding(padding / 2, 0, 0, 0);
        mMessageView.setTextColor(Color.BLACK);
        layout.addView(mMessageView);
        return layout;
    }

    @Override
    public void setUiBeforeShow() {
        dialogLayout.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(Color.WHITE,
                3 * context.getResources().getDisplayMetrics().density));
        // Needs onCreateView to have run first, since mMessageView is made there.
        mMessageView.setText(mMessage);
    }
}
