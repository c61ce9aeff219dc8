// Stand-in for the WebRTC Android SDK class org.webrtc.ScreenCapturerAndroid: captures the screen
// through MediaProjection into an ImageReader and hands the frames on as I420.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class ScreenCapturerAndroid implements VideoCapturer {
  private final Intent mediaProjectionPermissionResultData;
  private final MediaProjection.Callback mediaProjectionCallback;
  private Context context;
  private SurfaceTextureHelper helper;
  private CapturerObserver observer;
  private MediaProjection mediaProjection;
  private VirtualDisplay virtualDisplay;
  private ImageReader reader;

  public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback callback) {
    this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
    this.mediaProjectionCallback = callback;
  }

  @Override
  public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
    helper = surfaceTextureHelper;
    context = applicationContext;
    observer = capturerObserver;
  }

  @Override
  public synchronized void startCapture(int width, int height, int framerate) {
    MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    mediaProjection = manager == null || mediaProjectionPermissionResultData == null ? null
        : manager.getMediaProjection(android.app.Activity.RESULT_OK, mediaProjectionPermissionResultData);
    if (mediaProjection == null) {
      observer.onCapturerStarted(false);
      return;
    }
    mediaProjection.registerCallback(mediaProjectionCallback, helper != null ? helper.getHandler() : null);
    reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
    reader.setOnImageAvailableListener(r -> {
      Image image = r.acquireLatestImage();
      if (image != null) {
        deliver(image, width, height);
        image.close();
      }
    }, helper != null ? helper.getHandler() : null);
    virtualDisplay = mediaProjection.createVirtualDisplay("WebRTC_ScreenCapture", width, height,
        context.getResources().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
        reader.getSurface(), null, null);
    observer.onCapturerStarted(true);
  }

  private void deliver(Image image, int width, int height) {
    Image.Plane plane = image.getPlanes()[0];
    ByteBuffer rgba = plane.getBuffer();
    int stride = plane.getRowStride();
    JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
    ByteBuffer y = buffer.getDataY();
    ByteBuffer u = buffer.getDataU();
    ByteBuffer v = buffer.getDataV();
    int cw = (width + 1) / 2;
    for (int row = 0; row < height; row++) {
      for (int col = 0; col < width; col++) {
        int p = row * stride + col * 4;
        int r = rgba.get(p) & 0xff, g = rgba.get(p + 1) & 0xff, b = rgba.get(p + 2) & 0xff;
        y.put(row * width + col, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
        if ((row & 1) == 0 && (col & 1) == 0) {
          u.put((row / 2) * cw + col / 2, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
          v.put((row / 2) * cw + col / 2, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
        }
      }
    }
    VideoFrame frame = new VideoFrame(buffer, 0, TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
    observer.onFrameCaptured(frame);
    frame.release();
  }

  @Override
  public synchronized void stopCapture() {
    if (virtualDisplay != null) {
      virtualDisplay.release();
      virtualDisplay = null;
    }
    if (reader != null) {
      reader.close();
      reader = null;
    }
    if (mediaProjection != null) {
      mediaProjection.unregisterCallback(mediaProjectionCallback);
      mediaProjection.stop();
      mediaProjection = null;
      observer.onCapturerStopped();
    }
  }

  @Override
  public void changeCaptureFormat(int width, int height, int framerate) {
    stopCapture();
    startCapture(width, height, framerate);
  }

  @Override
  public void dispose() {
    stopCapture();
  }

  @Override
  public boolean isScreencast() {
    return true;
  }
}
