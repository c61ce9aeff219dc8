/*
 * Drives one SIPRTCCall from a manual test screen. onCreate binds the views and builds the call
 * object with a listener that sends stream URLs to three video views on the main thread. It then
 * queues a local IP lookup on a background thread and sets up the key tone generator. Handlers
 * that take a View place or end a call, send DTMF digits and start or stop a presentation; keypad
 * handlers play a local tone before sending their digit. init, playTone and onDestroy share the
 * tone generator under one lock object.
 */
package com.selbemex.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.selbemex.R;
import com.selbemex.SELBEMEXView;
import com.selbemex.listeners.SELBEMEXListener;
import com.selbemex.listeners.SELBEMEXListenerImpl;
import com.selbemex.sip.SIPRTCCall;
import com.selbemex.sip.SIPService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TestSIPActivity extends AppCompatActivity {

    private final String TAG = "TestSIPActivity";
    EditText etLocalIp;
    EditText etUserName;
    EditText etServer;
    EditText etDomain;
    EditText etDisplayName;
    EditText etPassword;
    SELBEMEXView rtcLocal;
    SELBEMEXView rtcPresentation;
    SELBEMEXView rtcRemote;
    SIPRTCCall siprtcCall;
    /**
     * One worker thread, so the IP lookup and disconnect run one at a time in queue order; a
     * disconnect pressed during the lookup waits behind it.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Looks up the IP off the main thread, then posts it with runOnUiThread because the EditText
     * may only change on the main thread.
     */
    private Runnable getLocalIP = new Runnable() {
        @Override
        public void run() {
            String localip = siprtcCall.getLocalIp();
            runOnUiThread(() -> etLocalIp.setText(localip));
        }
    };

    int dtmfCount = 1;
    /**
     * "video" goes to the local or remote view and "presentation" to the single presentation view
     * for both directions, so whichever arrives last is shown there. Other types and the ch
     * argument are ignored, and runOnUiThread keeps all view updates on the main thread.
     */
    private SELBEMEXListener listener = new SELBEMEXListenerImpl() {

        @Override
        public void onLocalStream(String localUrl, String type, String ch) {
            if ("video".equals(type)) {
                runOnUiThread(() -> {
                    rtcLocal.setStreamURL(localUrl);
                });
            } else if ("presentation".equals(type)) {
                runOnUiThread(() -> rtcPresentation.setStreamURL(localUrl));
            }
        }

        @Override
        public void onRemoteStream(String remoteUrl, String type, String ch) {
            if ("presentation".equals(type)) {
                runOnUiThread(() -> rtcPresentation.setStreamURL(remoteUrl));
            } else if ("video".equals(type)) {
                runOnUiThread(() -> rtcRemote.setStreamURL(remoteUrl));
            }
        }

        @Override
        public void onPresentation(boolean b, String msg) {
            Log.d(TAG, "onPresentation: " + b);
        }

        @Override
        public void onPresentationShareState(boolean isSending, String msg) {
            Log.d(TAG, "onPresentaionShareState:" + isSending);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_s_i_p);

        etLocalIp = findViewById(R.id.et_localip);
        etUserName = findViewById(R.id.et_username);
        etServer = findViewById(R.id.et_server);
        etDomain = findViewById(R.id.et_domain);
        etDisplayName = findViewById(R.id.et_displayname);
        etPassword = findViewById(R.id.et_password);
        rtcLocal = findViewById(R.id.rtcview_local);
        rtcPresentation = findViewById(R.id.rtcview_presentation);
        rtcRemote = findViewById(R.id.rtcview_remote);

        // Built before the lookup is queued, because getLocalIP reads siprtcCall.
        siprtcCall = new SIPRTCCall(this, listener);

        executor.execute(getLocalIP);
        init();
    }

    @Override
    protected void onDestroy() {
        // Released under the lock playTone holds and set to null, so a later playTone returns
        // instead of using a released generator.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
        super.onDestroy();
    }


    /**
     * Reads all six fields as text; SIPService.init receives only this activity and the display
     * name.
     */
    public void initSIP(View v) {
        String localIP = etLocalIp.getText().toString();
        String userName = etUserName.getText().toString();
        String server = etServer.getText().toString();
        String domain = etDomain.getText().toString();
        String displayName = etDisplayName.getText().toString();
        String password = etPassword.getText().toString();

        HashMap<String, String> param = new HashMap<>();
        param.put("username", userName);
        param.put("displayname", displayName);
        SIPService.init(this, displayName);
    }


    public void makeCall(View v) {
        siprtcCall.makeCall("8006738@172.16.0.221",1024);
    }

    public void disconnect(View v){
        executor.execute(() -> {
            siprtcCall.disconnect();
        });
    }
    public void sendDtmf(View v){
        // Sends the counter as text, then increments it: the first press sends "1", the tenth
        // "10". No local tone plays here.
        siprtcCall.sendDtmf(dtmfCount+"", 40, 30);
        dtmfCount++;
    }

    public void sendPresentationScreen(View v){
        siprtcCall.sendPresentationSrceen();
    }
    public void sendPresentationImage(View v){
        Bitmap bitmap  = null;
        // try-with-resources closes the stream; on an IOException bitmap stays null and that null
        // is passed on.
        try (InputStream is = getAssets().open("close_video.png")) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        siprtcCall.sendPresentationImage(bitmap);
    }
    public void stopPresentation(View view) {
        siprtcCall.stopPresentation();
    }

    private static final int DTMF_DURATION_MS = 120;

    /**
     * Static, so one value is shared by every instance; init sets it and playTone checks it first.
     */
    private static boolean mDTMFToneEnabled;

    private ToneGenerator mToneGenerator;
    private Object mToneGeneratorLock = new Object();
    private AudioManager audioManager;

    private void init() {
        try {
            // Read with default 1, so a missing setting counts as enabled. Any exception in this
            // block turns tones off, which keeps playTone from reaching audioManager while it is
            // still null.
            mDTMFToneEnabled = Settings.System.getInt(this.getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
            synchronized (mToneGeneratorLock) {
                // Created only if none exists, so a repeated init keeps the live generator. Volume
                // 80 is on ToneGenerator's 0 to 100 scale, and setVolumeControlStream makes the
                // volume keys adjust the DTMF stream while this screen is in front.
                if (mDTMFToneEnabled && mToneGenerator == null) {
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                    setVolumeControlStream(AudioManager.STREAM_DTMF);
                }
            }
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        } catch (Exception e) {
            mDTMFToneEnabled = false;
            mToneGenerator = null;
        }
    }

    /**
     * Plays only when tones are enabled, the ringer is neither silent nor vibrate, and a generator
     * exists; each tone lasts DTMF_DURATION_MS.
     */
    private void playTone(int tone) {
        if (!mDTMFToneEnabled) {
            return;
        }

        // Do nothing if the phone is in silent or vibrate mode.
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                return;
            }

            // Start the new tone (will stop any playing tone)
            mToneGenerator.startTone(tone, DTMF_DURATION_MS);
        }
    }

    /**
     * TONE_DTMF_S is the star tone and TONE_DTMF_P the pound tone, matching the "*" and "#" sent.
     * Each keypad handler through Click9 plays its tone, then sends its digit with the same two
     * fixed arguments.
     */
    public void ClickS(View view) {
        playTone(ToneGenerator.TONE_DTMF_S);
        siprtcCall.sendDtmf("*", 40, 30);
    }

    public void ClickP(View view) {
        playTone(ToneGenerator.TONE_DTMF_P);
        siprtcCall.sendDtmf("#", 40, 30);
    }

    public void Click0(View view) {
        playTone(ToneGenerator.TONE_DTMF_0);
        siprtcCall.sendDtmf("0", 40, 30);
    }

    public void Click1(View view) {
        playTone(ToneGenerator.TONE_DTMF_1);
        siprtcCall.sendDtmf("1", 40, 30);
    }

    public void Click2(View view) {
        playTone(ToneGenerator.TONE_DTMF_2);
        siprtcCall.sendDtmf("2", 40, 30);
    }

    public void Click3(View view) {
        playTone(ToneGenerator.TONE_DTMF_3);
        siprtcCall.sendDtmf("3", 40, 30);

    }

    public void Click4(View view) {
        playTone(ToneGenerator.TONE_DTMF_4);
        siprtcCall.sendDtmf("4", 40, 30);
    }

    public void Click5(View view) {
        playTone(ToneGenerator.TONE_DTMF_5);
        siprtcCall.sendDtmf("5", 40, 30);
    }

    public void Click6(View view) {
        playTone(ToneGenerator.TONE_DTMF_6);
        siprtcCall.sendDtmf("6", 40, 30);
    }

    public void Click7(View view) {
        playTone(ToneGenerator.TONE_DTMF_7);
        siprtcCall.sendDtmf("7", 40, 30);
    }

    public void Click8(View view) {
        playTone(ToneGenerator.TONE_DTMF_8);
        siprtcCall.sendDtmf("8", 40, 30);
    }

    public void Click9(View view) {
        playTone(ToneGenerator.TONE_DTMF_9);
        siprtcCall.sendDtmf("9", 40, 30);
    }
}
