package app.net;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelrolin.R;

/**
 * A short message in a small dialog; the caller shows it and dismisses it after a while.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, String message) {
        super(context, R.style.Dialog_FS);
        setContentView(R.layout.dialog_message_meeting);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }
}
