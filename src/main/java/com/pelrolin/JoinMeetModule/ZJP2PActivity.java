package com.pelrolin.JoinMeetModule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrolin.R;
import com.pelrolin.databinding.ActivityZjP2pBinding;
import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXView;
import com.selbemex.callbacks.CallBack;
import com.selbemex.entities.Call;
import com.selbemex.entities.Participant;
import com.selbemex.listeners.SELBEMEXListenerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.LogUtils;

/**
 * A point-to-point call (CallLauncher's dot calls): the two sides meet in the call's channel. Calling
 * out, the callee's name shows over the own picture until the other side joins, and the call gives up
 * after 45 s without an answer; answering an incoming call joins at once. The other side then fills the
 * screen and the own picture moves to the small draggable window. Either side leaving ends the call.
 */
public class ZJP2PActivity extends AppCompatActivity {

    /** The call on screen, if any. */
    private static ZJP2PActivity current;
    private static final long NO_ANSWER_MS = 45_000L;

    private ActivityZjP2pBinding binding;
    private SELBEMEX selbemex;
    private Call call;
    private String selfUuid = "";
    private boolean muteVideo;
    private boolean answered;
    private boolean ended;
    private SELBEMEXView localView;
    private SELBEMEXView remoteView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable noAnswer = () -> endCall(R.string.p2p_no_answer);

    /** No point-to-point call is on screen (an incoming call may ring). */
    public static boolean isIdle() {
        return current == null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        call = (Call) getIntent().getSerializableExtra("call");
        if (call == null || TextUtils.isEmpty(call.getChannel())) {
            finish();
            return;
        }
        current = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        muteVideo = getIntent().getBooleanExtra("muteVideo", false);
        boolean muteAudio = getIntent().getBooleanExtra("muteAudio", false);
        binding = ActivityZjP2pBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvCallName.setText(TextUtils.isEmpty(call.getCallName()) ? call.getChannel() : call.getCallName());
        binding.rlCallOut.setVisibility(call.isCallOut() ? View.VISIBLE : View.GONE);
        binding.layoutLoading.getRoot().setVisibility(call.isCallOut() ? View.GONE : View.VISIBLE);
        binding.ivCloseVideo.setVisibility(muteVideo ? View.VISIBLE : View.GONE);
        binding.ivCallCancel.setOnClickListener(v -> endCall(0));

        selbemex = new SELBEMEX(this);
        selbemex.setSELBEMEXListener(listener);
        selbemex.setP2p(true);
        // Camera off sends a picture in its place, as the conference screen does.
        selbemex.setCallType(muteVideo ? SELBEMEX.CallType.recvAndSendAudioBitmap : SELBEMEX.CallType.video);
        selbemex.setAccount(call.getAccount());
        if (!TextUtils.isEmpty(call.getApiServer())) {
            selbemex.setApiServer(call.getApiServer());
        }
        // An answered call carries the push's join data: the one-time token and the timestamp/key pair.
        if (call.getMsgJson() != null) {
            try {
                JSONObject params = new JSONObject(call.getMsgJson());
                ZJConferenceActivity.applyJoinData(selbemex, params);
            } catch (JSONException e) {
                LogUtils.error("ZJP2PActivity msgJson: " + e.getMessage());
            }
        }
        selbemex.connect(call.getChannel(), call.getPassword(), call.getNickname(), new CallBack() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    selbemex.setAudioEnable(!muteAudio);
                    if (call.isCallOut() && !answered) {
                        handler.postDelayed(noAnswer, NO_ANSWER_MS);
                    }
                });
            }

            @Override
            public void failure(String error) {
                runOnUiThread(() -> {
                    showToast(error);
                    endCall(0);
                });
            }
        });
    }

    private final SELBEMEXListenerImpl listener = new SELBEMEXListenerImpl() {
        @Override
        public void onConnected(String uuid) {
            selfUuid = uuid;
        }

        @Override
        public void onLocalStream(String uuid, String url, String type) {
            if ("camera".equals(type)) {
                runOnUiThread(() -> showLocal(url));
            }
        }

        @Override
        public void onRemoteStream(String uuid, String url, String type) {
            if (!"presentation".equals(type)) {
                runOnUiThread(() -> showRemote(url));
            }
        }

        @Override
        public void onAddParticipant(Participant add) {
            if (add != null && !add.getUuid().equals(selfUuid)) {
                runOnUiThread(() -> onAnswered());
            }
        }

        @Override
        public void onParticipantList(java.util.List<Participant> list) {
            for (Participant p : list) {
                if (!p.getUuid().equals(selfUuid)) {
                    runOnUiThread(() -> onAnswered());
                    return;
                }
            }
        }

        @Override
        public void onRemoveParticipant(String uuid) {
            if (answered && !uuid.equals(selfUuid)) {
                runOnUiThread(() -> endCall(R.string.p2p_call_ended));
            }
        }

        @Override
        public void onDecline(String state) {
            runOnUiThread(() -> endCall(R.string.user_declined));
        }

        @Override
        public void onDisconnect(String message) {
            runOnUiThread(() -> {
                showToast(message);
                endCall(0);
            });
        }

        @Override
        public void onCallDisconnect(String message) {
            runOnUiThread(() -> endCall(0));
        }
    };

    private void showLocal(String url) {
        if (localView == null) {
            localView = new SELBEMEXView(this);
            localView.setZOrder(1);
            localView.setObjectFit("cover");
            localView.setMirror(true);
        }
        localView.setStreamURL(url);
        placeLocal();
    }

    /** Full screen while calling out, the small window once the other side is there. */
    private void placeLocal() {
        if (localView == null) {
            return;
        }
        if (localView.getParent() != null) {
            ((ViewGroup) localView.getParent()).removeView(localView);
        }
        FrameLayout target = answered ? binding.flTwo : binding.flLocalVideo;
        target.addView(localView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        binding.llSmallViewTwo.setVisibility(answered && muteVideo ? View.VISIBLE : View.GONE);
    }

    private void showRemote(String url) {
        if (remoteView == null) {
            remoteView = new SELBEMEXView(this);
            remoteView.setObjectFit("contain");
            binding.flRemoteVideo.addView(remoteView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        remoteView.setStreamURL(url);
        onAnswered();
    }

    private void onAnswered() {
        if (answered || ended) {
            return;
        }
        answered = true;
        handler.removeCallbacks(noAnswer);
        binding.rlCallOut.setVisibility(View.GONE);
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        binding.ivCloseVideo.setVisibility(View.GONE);
        binding.flOne.setVisibility(View.VISIBLE);
        placeLocal();
    }

    /** Hangs up (a message first when one is given) and closes the screen. */
    private void endCall(int messageRes) {
        if (ended) {
            return;
        }
        ended = true;
        handler.removeCallbacksAndMessages(null);
        if (messageRes != 0) {
            showToast(getString(messageRes));
        }
        selbemex.disconnect();
        finish();
    }

    @Override
    public void onBackPressed() {
        endCall(0);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (!ended && selbemex != null) {
            ended = true;
            selbemex.disconnect();
        }
        if (localView != null) {
            localView.release();
        }
        if (remoteView != null) {
            remoteView.release();
        }
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    private void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
