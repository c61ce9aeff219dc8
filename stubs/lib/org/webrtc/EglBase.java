// Stand-in for the WebRTC Android SDK interface org.webrtc.EglBase. There is no GL on the JVM: the
// stand-in context is a plain token that the factories and renderers share.
package org.webrtc;

public interface EglBase {
  interface Context {
    long getNativeEglContext();
  }

  int[] CONFIG_PLAIN = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3040, 4, 0x3038};
  int[] CONFIG_RGBA = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3021, 8, 0x3040, 4, 0x3038};

  static EglBase create() {
    return createEgl14(CONFIG_PLAIN);
  }

  static EglBase create(Context sharedContext, int[] configAttributes) {
    return new EglBase14(sharedContext, configAttributes);
  }

  static EglBase14 createEgl14(int[] configAttributes) {
    return new EglBase14(null, configAttributes);
  }

  static EglBase createEgl10(int[] configAttributes) {
    return new EglBase14(null, configAttributes);
  }

  Context getEglBaseContext();

  void release();
}
