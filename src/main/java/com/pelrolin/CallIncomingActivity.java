package com.pelrolin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrolin.databinding.CallIncomingBinding;
import com.pelrolin.parser.ZjCall;
import com.pelrolin.receiver.ContentReceiver;
import com.selbemex.entities.IncomingCall;
import com.selbemex.registration.VCRegistrationUtil;

import app.net.CallLauncher;

/**
 * The ringing screen of a call pushed by the platform (ContentReceiver's "incoming", extra "inComingCall"):
 * who calls, answer and hang up. Answering joins the call's conference through CallLauncher as an
 * incoming call (dot_out_call with the push's time and key, then the push's one-time token); hanging up
 * tells the platform (reject_listen). The screen closes by itself when the caller gives up
 * ("finish_incoming") or after 45 s.
 */
public class CallIncomingActivity extends AppCompatActivity {

    private static final long RING_MS = 45_000L;

    private IncomingCall incomingCall;
    private boolean done;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ringTimeout = () -> reject(0);

    /** The caller gave up before this side answered. */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        incomingCall = (IncomingCall) getIntent().getSerializableExtra("inComingCall");
        if (incomingCall == null) {
            finish();
            return;
        }
        ContentReceiver.isShowInComing = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        CallIncomingBinding binding = CallIncomingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.callInName.setText(TextUtils.isEmpty(incomingCall.getRemoteDisplayName())
                ? incomingCall.getRemoteAlias() : incomingCall.getRemoteDisplayName());
        binding.callInAcceptAudio.setOnClickListener(v -> answer());
        binding.callInHangUp.setOnClickListener(v -> reject(1));
        IntentFilter filter = new IntentFilter("finish_incoming");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
        handler.postDelayed(ringTimeout, RING_MS);
    }

    /** Joins the conference the push names, as an incoming call, camera off. */
    private void answer() {
        if (done) {
            return;
        }
        ZjCall call = new ZjCall();
        call.setName(incomingCall.getRemoteDisplayName());
        call.setAddress(incomingCall.getRemoteAlias());
        call.setConference(incomingCall.getConferenceAlias());
        call.setChannel(incomingCall.getConferenceAlias());
        call.setTime(incomingCall.getTime());
        call.setBssKey(incomingCall.getBsskey());
        call.setMsgJson(incomingCall.getJson());
        call.setInCome(true);
        call.setJoinMuteVideo(true);    // the one answer button answers by voice (call_in_accept_audio)
        close();
        CallLauncher.startCall(ZjMainActivity.isInstantiated() ? ZjMainActivity.getInstance() : this, call);
    }

    /** Hangs up: reason 1 when the user refused, 0 when nobody answered. */
    private void reject(int reason) {
        if (done) {
            return;
        }
        VCRegistrationUtil.hangup(this, reason);
        close();
    }

    private void close() {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacksAndMessages(null);
        ContentReceiver.stopRingtone();
        ContentReceiver.isShowInComing = false;
        finish();
    }

    @Override
    public void onBackPressed() {
        reject(1);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (incomingCall != null) {
            unregisterReceiver(finishReceiver);
            ContentReceiver.isShowInComing = false;
        }
        super.onDestroy();
    }
}
