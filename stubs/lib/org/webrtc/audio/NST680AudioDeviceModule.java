// Stand-in for the WebRTC fork's org.webrtc.audio.NST680AudioDeviceModule (the w400 device's audio module).
package org.webrtc.audio;

import android.content.Context;

public class NST680AudioDeviceModule extends JavaAudioDeviceModule {
  public NST680AudioDeviceModule(Context context) {
    super(context, null);
  }
}
