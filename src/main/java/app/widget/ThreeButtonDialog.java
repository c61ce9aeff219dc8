/*
 * A dialog with the dialog_hangup layout and three buttons, cancel, confirm and neutral, that
 * forward their taps to an ActionListener. None of the handlers dismisses the dialog, so closing
 * it is left to the listener.
 */
package app.widget;

import com.pelrolin.R;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ThreeButtonDialog extends Dialog {

    ActionListener listener;

    TextView cancelButton;
    TextView confirmButton;
    TextView neutralButton;

    public ThreeButtonDialog(Context context, ActionListener listener) {
        super(context);
        setContentView(R.layout.dialog_hangup);
        this.listener = listener;

        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_exit_meeting);
        neutralButton = findViewById(R.id.tv_over_meeting);

        // Each button maps to exactly one listener callback: tv_cancel to onCancel,
        // tv_exit_meeting to onConfirm and tv_over_meeting to onNeutral.
        cancelButton.setOnClickListener(v -> onCancelClick(listener, v));
        confirmButton.setOnClickListener(v -> onConfirmClick(listener, v));
        neutralButton.setOnClickListener(v -> onNeutralClick(listener, v));
    }

    private static void onCancelClick(ActionListener listener, View v) {
        listener.onCancel();
    }

    private static void onConfirmClick(ActionListener listener, View v) {
        listener.onConfirm();
    }

    private static void onNeutralClick(ActionListener listener, View v) {
        listener.onNeutral();
    }

    public interface ActionListener {
        void onConfirm();
        void onNeutral();
        void onCancel();
    }
}
