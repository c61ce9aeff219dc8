package com.pelrolin.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.pelrolin.R;

public class CountDownTimerUtils extends CountDownTimer {
    private TextView textView;
    private Context context;

    /**
     * @param textView          The TextView
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and
     *                          {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Clickability is reset on every tick, so taps stay blocked until onFinish turns them back
        // on.
        textView.setClickable(false); //设置不可点击
        // Integer division drops the remainder: 59,800 ms left shows "59s", 1,999 ms shows "1s".
        textView.setText(millisUntilFinished / 1000 + "s后重新发送"); //设置倒计时时间

        //设置按钮为灰色，这时是不能点击的
        textView.setTextColor(Color.parseColor("#BFC4CC"));
    }

    @Override
    public void onFinish() {
        textView.setClickable(true);//重新获得点击
        textView.setText("重新发送");
        // The finished colour comes from resources, so context must be non-null here.
        textView.setTextColor(context.getResources().getColor(R.color.contact_blue));
    }

}
