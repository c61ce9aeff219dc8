/*
 * Password prompt that uses the Dialog_FS style and forwards its cancel and confirm taps to a
 * caller-supplied listener. The entry field is cleared on both paths, so the same dialog can be
 * shown again.
 */
package com.pelrolin.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolin.R;

public class PasswordDialog extends Dialog {
    OnClickListener onClickListener;
    EditText etPassword;
    TextView tvCancel;
    TextView tvSure;
    TextView tvTitle;

    public PasswordDialog(Context context, OnClickListener onClickListener) {
        super(context, R.style.Dialog_FS);
        this.onClickListener = onClickListener;
        setContentView(R.layout.dialog_password);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSure = findViewById(R.id.tv_sure);
        tvTitle = findViewById(R.id.tv_title);

        etPassword = findViewById(R.id.ed_password);
        // Clearing happens before the callback, so onCancel always sees an empty field.
        tvCancel.setOnClickListener(v->{
            etPassword.setText("");
            onClickListener.onCancel();
        });
        // onSure runs before the field is cleared, so a listener must call getText inside onSure.
        // Called later, getText returns an empty string.
        tvSure.setOnClickListener(v->{
            onClickListener.onSure();
            etPassword.setText("");
        });
    }
    /**
     * Overloads Dialog.setTitle with a String argument and writes to the layout's own title view
     * instead of the window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }
    public String getText() {
        return etPassword.getText().toString();
    }
    public EditText getEtPassword() {
        return etPassword;
    }
    public interface OnClickListener {
        void onCancel();
        void onSure();
    }
}
