// Stand-in for the HDMI-in SDK class com.potevio.decodercapatest.hdmi.HDMIClient (JNI). The encoder
// context is a session keyed by its URL; commands sent to it are answered through the info listener
// with the session state. Video comes from the HDMI capture hardware, which the JVM does not have.
package com.potevio.decodercapatest.hdmi;

import org.json.JSONException;
import org.json.JSONObject;

public class HDMIClient {
  private static HDMIInfoListener infoListener;
  private static String context;
  public boolean started;
  private HDMIVideoListener videoListener;
  private String streamUrl;

  public static void setHDMIInfoListener(HDMIInfoListener listener) {
    infoListener = listener;
  }

  public static synchronized void initHdmiClient(String url) {
    context = url;
    report("init", url);
  }

  public static synchronized void hdmiClientNstDetory() {
    report("destroy", context);
    context = null;
  }

  public static synchronized void nstStreamInfo(String json) {
    report("stream_info", json);
  }

  public static synchronized void changeCodecParamsJNI(String json) {
    report("codec_param", json);
  }

  private static void report(String cmd, String data) {
    if (infoListener == null) return;
    JSONObject o = new JSONObject();
    try {
      o.put("cmd", cmd);
      o.put("result", context != null ? "ok" : "no_context");
      o.put("data", data);
    } catch (JSONException ignored) {
      // keys are fixed
    }
    infoListener.infoCallBack(o.toString());
  }

  public void setHDMIVideoListener(HDMIVideoListener listener) {
    videoListener = listener;
  }

  /** Opens the stream of the context's encoder; without capture hardware no NAL unit arrives. */
  public synchronized void startHdmiThread(String url) {
    if (context == null) {
      throw new IllegalStateException("HDMI context not created");
    }
    streamUrl = url;
  }

  public synchronized void stopHdmi() {
    streamUrl = null;
  }
}
