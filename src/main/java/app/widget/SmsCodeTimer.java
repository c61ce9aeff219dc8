/*
 * A countdown for an SMS-code button: while it ticks the button is disabled, grey and shows the
 * seconds left, and on finish it becomes clickable again in blue with a resend label.
 */
package app.widget;

import com.pelrolin.R;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class SmsCodeTimer extends CountDownTimer {
    private TextView codeButton;
    private Context context;

    /**
     * total and sec are the countdown length and tick interval in milliseconds, as CountDownTimer
     * expects.
     */
    public SmsCodeTimer(TextView btn, long total, long sec, Context c) {
        super(total, sec);
        codeButton = btn;
        context = c;
    }

    @Override
    public void onFinish() {
        codeButton.setClickable(true);
        codeButton.setText("重新发送");
        codeButton.setTextColor(context.getResources().getColor(R.color.contact_blue));
    }

    @Override
    public void onTick(long l) {
        codeButton.setClickable(false);
        // l is the milliseconds remaining; integer division truncates, so 59,500 ms shows as
        // "59s…".
        codeButton.setText(l/1000 + "s后重新发送");
        codeButton.setTextColor(Color.parseColor("#BFC4CC"));
    }
}
