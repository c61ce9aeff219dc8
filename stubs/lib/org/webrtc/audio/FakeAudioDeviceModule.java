// Stand-in for the WebRTC fork's org.webrtc.audio.FakeAudioDeviceModule: an audio module without
// capture or playout, for the presentation and cast factories.
package org.webrtc.audio;

import android.content.Context;

public class FakeAudioDeviceModule extends JavaAudioDeviceModule {
  public FakeAudioDeviceModule(Context context) {
    super(context, null);
  }
}
