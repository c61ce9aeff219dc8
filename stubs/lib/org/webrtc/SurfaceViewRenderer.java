// Stand-in for the WebRTC Android SDK class org.webrtc.SurfaceViewRenderer (with the fork's frame
// callback). A SurfaceView that takes the frames of the track it is added to: it reports the first
// frame and size changes to its RendererEvents, hands one scaled ARGB bitmap of the next frame to each
// frame listener, and passes every frame to the frame callback. There is no GL on the JVM, so
// nothing is drawn onto the surface.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
  /** Fork: receives every rendered frame (bufferType as set by the caller). */
  public interface VideoFrameListener {
    void onVideoFrame(VideoFrame frame, int bufferType);
  }

  private static final class Listener {
    final EglRenderer.FrameListener listener;
    final float scale;

    Listener(EglRenderer.FrameListener listener, float scale) {
      this.listener = listener;
      this.scale = scale;
    }
  }

  private final String resourceName;
  private final List<Listener> frameListeners = new ArrayList<>();
  private RendererCommon.RendererEvents rendererEvents;
  private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
  private VideoFrameListener frameCallback;
  private int frameCallbackType;
  private boolean initialized;
  private boolean firstFrameRendered;
  private int frameWidth;
  private int frameHeight;
  private int frameRotation;
  private boolean mirror;
  private long minFrameIntervalNs;
  private long lastFrameNs = -1;

  public SurfaceViewRenderer(Context context) {
    super(context);
    resourceName = "SurfaceViewRenderer@" + Integer.toHexString(System.identityHashCode(this));
  }

  public SurfaceViewRenderer(Context context, AttributeSet attrs) {
    super(context, attrs);
    resourceName = "SurfaceViewRenderer@" + Integer.toHexString(System.identityHashCode(this));
  }

  public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    this.rendererEvents = rendererEvents;
    initialized = true;
    firstFrameRendered = false;
  }

  public synchronized void release() {
    initialized = false;
    frameListeners.clear();
  }

  public String getResourceName() {
    return resourceName;
  }

  public void setScalingType(RendererCommon.ScalingType scalingType) {
    this.scalingType = scalingType;
  }

  public void setMirror(boolean mirror) {
    this.mirror = mirror;
  }

  public void setEnableHardwareScaler(boolean enabled) {}

  public synchronized void setFpsReduction(float fps) {
    minFrameIntervalNs = fps <= 0 ? Long.MAX_VALUE : (long) (1_000_000_000L / fps);
  }

  public synchronized void disableFpsReduction() {
    minFrameIntervalNs = 0;
  }

  public synchronized void pauseVideo() {
    minFrameIntervalNs = Long.MAX_VALUE;
  }

  public void clearImage() {
    firstFrameRendered = false;
  }

  public synchronized void addFrameListener(EglRenderer.FrameListener listener, float scale) {
    frameListeners.add(new Listener(listener, scale));
  }

  public synchronized void addFrameListener(EglRenderer.FrameListener listener, float scale, RendererCommon.GlDrawer drawer) {
    addFrameListener(listener, scale);
  }

  public synchronized void removeFrameListener(EglRenderer.FrameListener listener) {
    frameListeners.removeIf(l -> l.listener == listener);
  }

  public synchronized void setVideoFrameCallback(VideoFrameListener listener, int bufferType) {
    frameCallback = listener;
    frameCallbackType = bufferType;
  }

  @Override
  public void onFrame(VideoFrame frame) {
    List<Listener> listeners;
    synchronized (this) {
      if (!initialized) return;
      if (minFrameIntervalNs == Long.MAX_VALUE
          || (minFrameIntervalNs > 0 && lastFrameNs >= 0 && frame.getTimestampNs() - lastFrameNs < minFrameIntervalNs)) {
        return;
      }
      lastFrameNs = frame.getTimestampNs();
      listeners = new ArrayList<>(frameListeners);
      frameListeners.clear();
    }
    if (frameCallback != null) {
      frameCallback.onVideoFrame(frame, frameCallbackType);
    }
    if (!firstFrameRendered) {
      firstFrameRendered = true;
      if (rendererEvents != null) rendererEvents.onFirstFrameRendered();
    }
    if (frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight
        || frame.getRotation() != frameRotation) {
      frameWidth = frame.getRotatedWidth();
      frameHeight = frame.getRotatedHeight();
      frameRotation = frame.getRotation();
      if (rendererEvents != null) {
        rendererEvents.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frameRotation);
      }
    }
    for (Listener l : listeners) {
      l.listener.onFrame(toBitmap(frame, l.scale));
    }
  }

  /** The frame as an ARGB bitmap, scaled and mirrored as the view shows it. */
  private Bitmap toBitmap(VideoFrame frame, float scale) {
    VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
    int w = Math.max(1, (int) (i420.getWidth() * scale));
    int h = Math.max(1, (int) (i420.getHeight() * scale));
    int[] argb = new int[w * h];
    java.nio.ByteBuffer y = i420.getDataY();
    java.nio.ByteBuffer u = i420.getDataU();
    java.nio.ByteBuffer v = i420.getDataV();
    for (int row = 0; row < h; row++) {
      int sy = row * i420.getHeight() / h;
      for (int col = 0; col < w; col++) {
        int sx = col * i420.getWidth() / w;
        int yy = (y.get(sy * i420.getStrideY() + sx) & 0xff) - 16;
        int uu = (u.get((sy / 2) * i420.getStrideU() + sx / 2) & 0xff) - 128;
        int vv = (v.get((sy / 2) * i420.getStrideV() + sx / 2) & 0xff) - 128;
        int r = clamp((298 * yy + 409 * vv + 128) >> 8);
        int g = clamp((298 * yy - 100 * uu - 208 * vv + 128) >> 8);
        int b = clamp((298 * yy + 516 * uu + 128) >> 8);
        argb[row * w + (mirror ? w - 1 - col : col)] = 0xff000000 | (r << 16) | (g << 8) | b;
      }
    }
    i420.release();
    return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
  }

  private static int clamp(int c) {
    return c < 0 ? 0 : Math.min(255, c);
  }
}
