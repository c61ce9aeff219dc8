// Stand-in for the WebRTC fork's org.webrtc.audio.NSTAudioDeviceModule (the OpenSL ES audio module).
package org.webrtc.audio;

import android.content.Context;

public class NSTAudioDeviceModule extends JavaAudioDeviceModule {
  public NSTAudioDeviceModule(Context context) {
    super(context, null);
  }
}
