// Stand-in for the WebRTC Android SDK interface org.webrtc.audio.AudioDeviceModule.
package org.webrtc.audio;

public interface AudioDeviceModule {
  long getNativeAudioDeviceModulePointer();

  void release();

  void setSpeakerMute(boolean mute);

  void setMicrophoneMute(boolean mute);
}
