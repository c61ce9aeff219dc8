package com.selbemex.callbacks;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Receives each batch of recorded microphone samples.
 */
public interface AudioSamplesCallback {
    void onAudioSamples(JavaAudioDeviceModule.AudioSamples audioSamples);
}
