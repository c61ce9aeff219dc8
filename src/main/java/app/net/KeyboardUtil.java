package app.net;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard when a search or input screen is left. */
public class KeyboardUtil {

    /** Hides the keyboard from whatever view of the activity has the focus. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideKeyboardFrom(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** Hides the keyboard opened for the window that view belongs to. */
    public static void hideKeyboardFrom(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the soft keyboard shown for the given view's window. */
    public static void hideKeyboard(Context context, View view) {
        hideKeyboardFrom(context, view);
    }

    /** Focuses the input and opens the soft keyboard for it. */
    public static void show(Activity activity, android.widget.EditText input) {
        if (activity == null || input == null) {
            return;
        }
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
