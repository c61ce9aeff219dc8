// Stand-in for the WebRTC Android SDK class org.webrtc.audio.JavaAudioDeviceModule: keeps the mute
// states and the recorded-samples callback (no audio device on the JVM).
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
  public static class AudioSamples {
    private final int audioFormat;
    private final int channelCount;
    private final int sampleRate;
    private final byte[] data;

    public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
      this.audioFormat = audioFormat;
      this.channelCount = channelCount;
      this.sampleRate = sampleRate;
      this.data = data;
    }

    public int getAudioFormat() { return audioFormat; }
    public int getChannelCount() { return channelCount; }
    public int getSampleRate() { return sampleRate; }
    public byte[] getData() { return data; }
  }

  public interface SamplesReadyCallback {
    void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
  }

  public static class Builder {
    private final Context context;
    private SamplesReadyCallback samplesReadyCallback;

    Builder(Context context) {
      this.context = context;
    }

    public Builder setSamplesReadyCallback(SamplesReadyCallback samplesReadyCallback) {
      this.samplesReadyCallback = samplesReadyCallback;
      return this;
    }

    public AudioDeviceModule createAudioDeviceModule() {
      return new JavaAudioDeviceModule(context, samplesReadyCallback);
    }
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  final Context context;
  final SamplesReadyCallback samplesReadyCallback;
  boolean speakerMute;
  boolean microphoneMute;

  protected JavaAudioDeviceModule(Context context, SamplesReadyCallback samplesReadyCallback) {
    this.context = context;
    this.samplesReadyCallback = samplesReadyCallback;
  }

  @Override
  public long getNativeAudioDeviceModulePointer() {
    return 0;
  }

  @Override
  public void release() {}

  @Override
  public void setSpeakerMute(boolean mute) {
    speakerMute = mute;
  }

  @Override
  public void setMicrophoneMute(boolean mute) {
    microphoneMute = mute;
  }
}
