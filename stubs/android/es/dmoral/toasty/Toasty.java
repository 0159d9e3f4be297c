// Stand-in for Toasty (es.dmoral.toasty.Toasty, not served): info and success toasts, and Config
// (getInstance, setInfoColor, setSuccessColor, setTextColor, apply) for their colours.
// Each method returns a Toast, not yet shown, whose view is the message on a rounded background of the
// configured colour, with the framework's info or check icon when asked for one.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static int infoColor = 0xFF3F51B5;
    private static int successColor = 0xFF388E3C;
    private static int textColor = Color.WHITE;

    public static Toast info(Context context, CharSequence message) {
        return info(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, withIcon ? android.R.drawable.ic_dialog_info : 0, infoColor);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, withIcon ? android.R.drawable.checkbox_on_background : 0, successColor);
    }

    private static Toast make(Context context, CharSequence message, int duration, int icon, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(textColor);
        view.setTextSize(16);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        view.setCompoundDrawablePadding(padding);
        view.setBackground(background);
        toast.setView(view);
        return toast;
    }

    /** Colours for the toasts made after apply(). */
    public static class Config {
        private int info = infoColor;
        private int success = successColor;
        private int text = textColor;

        public static Config getInstance() {
            return new Config();
        }

        public Config setInfoColor(int color) {
            info = color;
            return this;
        }

        public Config setSuccessColor(int color) {
            success = color;
            return this;
        }

        public Config setTextColor(int color) {
            text = color;
            return this;
        }

        public void apply() {
            infoColor = info;
            successColor = success;
            textColor = text;
        }
    }
}
