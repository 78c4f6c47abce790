// Stand-in (stubs/java): replaces Toasty (es.dmoral.toasty), coloured toasts with an icon.
// Written from the app's calls only.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** success and error give a Toast with the message on a green or red rounded background. */
public final class Toasty {

    private Toasty() {
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        // Puts a text mark before the message in place of an icon; Toasty itself shows a drawable
        // icon beside the text in its own toast layout.
        return make(context, message, duration, withIcon ? "\u2714 " : "", 0xFF388E3C);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, withIcon ? "\u2716 " : "", 0xFFD50000);
    }

    private static Toast make(Context context, CharSequence message, int duration, String icon, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        TextView view = new TextView(context);
        view.setBackground(background);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        view.setPadding(padH, padV, padH, padV);
        view.setText(icon + message);
        toast.setView(view);
        return toast;
    }
}
