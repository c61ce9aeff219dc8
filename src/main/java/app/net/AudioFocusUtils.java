/*
 * Requests and releases audio focus for voice-communication playback and passes the system's focus
 * changes to one registered callback. requestAudioFocus gets the AudioManager. On Android 8.0 and
 * later it builds a speech AudioFocusRequest whose listener is the shared focusListener; earlier
 * versions register that listener with the music stream. While audioManager is non-null, further
 * requests do nothing until abandonAudioFocus clears it. The callback is held statically and read
 * on each focus change, so it can be set before or after the request.
 */
package app.net;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusUtils {

    /**
     * Non-null from a request until abandonAudioFocus, or until a refused request on 8.0 and later
     * resets it. requestAudioFocus skips all work while it is set.
     */
    private static AudioManager audioManager;
    /**
     * Built only on Android 8.0 and later. abandonAudioFocus passes this same object back so the
     * system can match it to the request that was made.
     */
    private static AudioFocusRequest focusRequest;
    private static AudioFocusCallback callback;

    /**
     * Maps each focus-change code to one callback method. Codes other than the four handled ones
     * are ignored, and nothing is forwarded while no callback is set.
     */
    private static AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.debug("onAudioFocusChange" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if(callback != null) {
                        callback.onGain();
                        LogUtils.debug("AudioFocusUtils==AUDIOFOCUS_GAIN");

                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if(callback != null) {
                        callback.onLoss();
                        LogUtils.debug("AudioFocusUtils==AUDIOFOCUS_LOSS");
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if(callback != null) {
                        callback.onLossTransient();
                        LogUtils.debug("AudioFocusUtils==AUDIOFOCUS_LOSS_TRANSIENT");
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if(callback != null) {
                        callback.onDuck();
                        LogUtils.debug("AudioFocusUtils==AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void abandonAudioFocus() {
        if (audioManager != null) {
            // Release has to follow the same version split as the request: the request object on
            // 8.0 and later, the listener before that. Each form of abandon matches on what was
            // registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(focusRequest);
                // Clearing the manager lets the next requestAudioFocus fetch it again and make a
                // new request.
                audioManager = null;
            } else {
                audioManager.abandonAudioFocus(focusListener);
                audioManager = null;
            }
        }
    }


    public static void requestAudioFocus(Context context) {
        // This guard turns repeated calls into no-ops until focus is abandoned.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LogUtils.debug("Requesting audio focus==android8.0之后申请焦点方式");
                AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                // Asks for full, non-transient focus and refuses a delayed grant. With
                // setWillPauseWhenDucked(true) the system does not lower the volume itself; it
                // reports ducking to focusListener, so callback.onDuck decides what happens.
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(false)
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(focusListener)
                        .build();

                // A refused request is logged and may be asked again later; the callback hears nothing.
                int focusResult = audioManager.requestAudioFocus(focusRequest);
                LogUtils.debug("Requesting audio focus==android8.0之后申请焦点方式=="+focusResult);
                if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    LogUtils.debug("Requesting audio focus==AUDIOFOCUS_REQUEST_GRANTED=="+focusResult);
                } else {
                    audioManager = null;
                }
            } else {
                LogUtils.debug("Requesting audio focus==android8.0之前申请焦点方式");

                // Before 8.0 the answer is not read, so audioManager stays set whatever the system
                // grants, and later calls return early until abandonAudioFocus.
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }


     /**
      * Receives the changes forwarded by focusListener: full gain, permanent loss, transient loss,
      * and transient loss where ducking is allowed.
      */
     public interface AudioFocusCallback{
        void onGain();
        void onLoss();
        void onDuck();
        void onLossTransient();
    }

    /**
     * Replaces any earlier callback. Passing null stops forwarding while the focus registration
     * stays in place.
     */
    public static void setCallback(AudioFocusCallback audioFocusCallback){
        callback = audioFocusCallback;
    }
}
