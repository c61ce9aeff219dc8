/*
 * Hang-up dialog for a meeting that inflates a fixed layout and sends each of its three buttons to
 * one caller-supplied OnClickListener. Tapping cancel calls onCancel, the exit-meeting view calls
 * onExit, and the end-meeting view calls onOver.
 */
package com.pelrolin.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelrolin.R;

public class HangUpDialog extends Dialog {
    TextView tvCancel;
    TextView tvExitMeeting;
    TextView tvOverMeeting;
    OnClickListener listener;
    public HangUpDialog(Context context, OnClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_hangup);
        this.listener = listener;
        tvCancel = findViewById(R.id.tv_cancel);
        tvExitMeeting = findViewById(R.id.tv_exit_meeting);
        tvOverMeeting = findViewById(R.id.tv_over_meeting);
        // The lambdas use the constructor parameter, so a null listener fails only when a button
        // is tapped.
        tvCancel.setOnClickListener(v->listener.onCancel());
        tvExitMeeting.setOnClickListener(v->listener.onExit());
        tvOverMeeting.setOnClickListener(v->listener.onOver());
    }

    public HangUpDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * GONE also frees the button's space in the layout.
     */
    public void hideOver() {
        tvOverMeeting.setVisibility(View.GONE);
    }

    public interface OnClickListener {
        void onCancel();
        void onExit();
        void onOver();
    }
}
