// Stand-in for the HDZ3 camera's H.264 encoder binding com.example.test.h264.NativeFuc (JNI). The
// encoder is the camera's video device node /dev/video<id>; without that node open() throws, and the
// other calls need an opened device.
package com.example.test.h264;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class NativeFuc {
  private static RandomAccessFile device;
  private static boolean started;
  private static int framerate;
  private static int bitrate;
  private static int width;
  private static int height;
  private static int gop;
  private static boolean keyFrameRequested;

  public static synchronized void open(int cameraId) {
    File node = new File("/dev/video" + cameraId);
    try {
      device = new RandomAccessFile(node, "r");
    } catch (IOException e) {
      throw new IllegalStateException("no H.264 camera at " + node, e);
    }
  }

  private static void requireOpen() {
    if (device == null) throw new IllegalStateException("camera not opened");
  }

  public static synchronized void init(int fps, int bps, int w, int h) {
    requireOpen();
    framerate = fps;
    bitrate = bps;
    width = w;
    height = h;
  }

  public static synchronized void setH264Gop(int g) {
    requireOpen();
    gop = g;
  }

  public static synchronized void start(int fps) {
    requireOpen();
    framerate = fps;
    started = true;
  }

  public static synchronized void setBitRate(int bps) {
    requireOpen();
    bitrate = bps;
  }

  public static synchronized void setH264Res(int w, int h) {
    requireOpen();
    width = w;
    height = h;
  }

  public static synchronized void setH264IF() {
    requireOpen();
    keyFrameRequested = true;
  }

  /** Reads the next chunk of the encoder's stream into buffer; returns its length (0 when none). */
  public static synchronized int preview(ByteBuffer buffer) {
    if (device == null || !started) return 0;
    try {
      byte[] chunk = new byte[Math.min(buffer.remaining(), 512 * 1024)];
      int n = device.read(chunk);
      if (n <= 0) return 0;
      buffer.put(chunk, 0, n);
      return n;
    } catch (IOException e) {
      return 0;
    }
  }

  public static synchronized void stop() {
    started = false;
    if (device != null) {
      try {
        device.close();
      } catch (IOException ignored) {
        // closing anyway
      }
      device = null;
    }
  }
}
