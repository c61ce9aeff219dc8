/*
 * A dialog with a message, one text input and cancel/confirm buttons that report to an
 * InputListener. The caller reads the typed text with getInputText inside onConfirm, because the
 * field is cleared right after the listener returns.
 */
package app.widget;

import com.pelrolin.R;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class InputDialog extends Dialog {

    InputListener listener;

    TextView cancelButton;
    TextView confirmButton;
    TextView messageText;
    EditText inputEdit;

    /**
     * Uses the Dialog_FS style and the dialog_password layout. The click lambdas capture the
     * listener passed here, not the field.
     */
    public InputDialog(Context context, InputListener listener) {
        super(context, R.style.Dialog_FS);
        this.listener = listener;
        setContentView(R.layout.dialog_password);

        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_sure);
        messageText = findViewById(R.id.tv_title);
        inputEdit = findViewById(R.id.ed_password);

        cancelButton.setOnClickListener(v -> onCancelClick(listener, v));
        confirmButton.setOnClickListener(v -> onConfirmClick(listener, v));
    }

    /**
     * Clears the text before notifying, so a cancelled entry is never left behind for the next
     * show.
     */
    private void onCancelClick(InputListener listener, View v) {
        inputEdit.setText("");
        listener.onCancel();
    }

    /**
     * Notifies first, so onConfirm can still read the entered text, then clears it.
     */
    private void onConfirmClick(InputListener listener, View v) {
        listener.onConfirm();
        inputEdit.setText("");
    }

    public EditText getInput() {
        return inputEdit;
    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    public void setMessage(String text) {
        messageText.setText(text);
    }

    public interface InputListener {
        void onConfirm();
        void onCancel();
    }
}
