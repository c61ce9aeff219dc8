/*
 * Shows a tip dialog from dialog_top_tip pinned to the top of the screen, with a title and a
 * message. The two methods are identical except that one takes a FragmentActivity and the other
 * any Activity. The window is full width, transparent, and neither focusable nor touchable, so
 * taps and keys reach the activity underneath while it is visible. The caller gets the shown
 * dialog back and has to dismiss it.
 */
package app.net;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelrolin.R;

public class DialogUtils {
    public static Dialog showTopDialog(FragmentActivity context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_top_tip);
        // Keeps an outside tap from cancelling the dialog. Since the window is made untouchable
        // below, taps cannot dismiss it at all.
        dialog.setCanceledOnTouchOutside(false);

        // Both views must exist in dialog_top_tip, or setText below throws NullPointerException.
        TextView titleTextView = dialog.findViewById(R.id.titel);
        TextView contentTextView = dialog.findViewById(R.id.content);

        titleTextView.setText(title);
        contentTextView.setText(message);

        Window window = dialog.getWindow();
        if (window != null) {
            // Set gravity to top
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Assigning the flags replaces every existing flag, including any dim-behind flag the
            // theme set. Only these two remain, so the screen is not dimmed and input goes past
            // the dialog.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            window.setAttributes(layoutParams);

            // Set a transparent background
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();

        return dialog;
    }


    /**
     * Same behaviour as showTopDialog, for a plain Activity.
     */
    public static Dialog showTopActivityDialog(Activity context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_top_tip);
        dialog.setCanceledOnTouchOutside(false);

        TextView titleTextView = dialog.findViewById(R.id.titel);
        TextView contentTextView = dialog.findViewById(R.id.content);

        titleTextView.setText(title);
        contentTextView.setText(message);

        Window window = dialog.getWindow();
        if (window != null) {
            // Set gravity to top
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            window.setAttributes(layoutParams);

            // Set a transparent background
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();

        return dialog;
    }
}
