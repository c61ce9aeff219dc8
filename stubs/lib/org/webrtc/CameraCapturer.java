// Stand-in for the WebRTC Android SDK class org.webrtc.CameraCapturer (with the fork's extra capture
// observers). Captures NV21 preview frames of android.hardware.Camera by camera index and hands them
// on as I420 frames. A device with no camera (the JVM host) has one plain front camera "0" here
// (see Camera1Enumerator / Camera2Enumerator), which sends plain grey frames at the asked rate.
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class CameraCapturer implements CameraVideoCapturer {
  /** The fork's per-frame listener type, held by the SDK for the app. */
  public interface VideoFrameLisener {}

  private final CameraEnumerator enumerator;
  private final CameraEventsHandler eventsHandler;
  private final List<CapturerObserver> observers = new CopyOnWriteArrayList<>();
  private String cameraName;
  private Camera camera;
  private boolean firstFrame;
  /** Sends the plain camera's frames while it captures. */
  private Timer plainCamera;

  CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator enumerator) {
    this.cameraName = cameraName;
    this.eventsHandler = eventsHandler;
    this.enumerator = enumerator;
  }

  @Override
  public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
      CapturerObserver capturerObserver) {
    observers.add(0, capturerObserver);
  }

  @Override
  public synchronized void startCapture(int width, int height, int framerate) {
    if (camera != null || plainCamera != null) {
      return;
    }
    if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
    if (Camera.getNumberOfCameras() == 0) {
      final JavaI420Buffer grey = JavaI420Buffer.allocate(width, height);
      for (java.nio.ByteBuffer plane : new java.nio.ByteBuffer[] {grey.getDataY(), grey.getDataU(), grey.getDataV()}) {
        byte[] bytes = new byte[plane.remaining()];
        java.util.Arrays.fill(bytes, (byte) 0x80);
        plane.put(bytes);
      }
      firstFrame = true;
      plainCamera = new Timer("plain camera", true);
      plainCamera.schedule(new TimerTask() {
        @Override
        public void run() {
          if (firstFrame) {
            firstFrame = false;
            if (eventsHandler != null) eventsHandler.onFirstFrameAvailable();
          }
          VideoFrame frame = new VideoFrame(grey, 0, TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
          for (CapturerObserver o : observers) o.onFrameCaptured(frame);
        }
      }, 0, 1000 / Math.max(1, framerate));
      for (CapturerObserver o : observers) o.onCapturerStarted(true);
      return;
    }
    try {
      camera = Camera.open(Integer.parseInt(cameraName));
      Camera.Parameters p = camera.getParameters();
      p.setPreviewSize(width, height);
      camera.setParameters(p);
      final int w = width;
      final int h = height;
      firstFrame = true;
      camera.setPreviewCallback((data, cam) -> onPreviewFrame(data, w, h));
      camera.startPreview();
      for (CapturerObserver o : observers) o.onCapturerStarted(true);
    } catch (RuntimeException e) {
      camera = null;
      if (eventsHandler != null) eventsHandler.onCameraError(String.valueOf(e.getMessage()));
      for (CapturerObserver o : observers) o.onCapturerStarted(false);
    }
  }

  private void onPreviewFrame(byte[] nv21, int width, int height) {
    if (nv21 == null || nv21.length < width * height * 3 / 2) {
      return;
    }
    if (firstFrame) {
      firstFrame = false;
      if (eventsHandler != null) eventsHandler.onFirstFrameAvailable();
    }
    JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
    java.nio.ByteBuffer y = buffer.getDataY();
    java.nio.ByteBuffer u = buffer.getDataU();
    java.nio.ByteBuffer v = buffer.getDataV();
    y.put(nv21, 0, width * height);
    int cw = (width + 1) / 2;
    for (int row = 0; row < height / 2; row++) {
      for (int col = 0; col < width / 2; col++) {
        int vu = width * height + row * width + col * 2;
        v.put(row * cw + col, nv21[vu]);
        u.put(row * cw + col, nv21[vu + 1]);
      }
    }
    VideoFrame frame = new VideoFrame(buffer, 0, TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
    for (CapturerObserver o : observers) o.onFrameCaptured(frame);
    frame.release();
  }

  @Override
  public synchronized void stopCapture() {
    if (plainCamera != null) {
      plainCamera.cancel();
      plainCamera = null;
      for (CapturerObserver o : observers) o.onCapturerStopped();
      if (eventsHandler != null) eventsHandler.onCameraClosed();
    }
    if (camera != null) {
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
      for (CapturerObserver o : observers) o.onCapturerStopped();
      if (eventsHandler != null) eventsHandler.onCameraClosed();
    }
  }

  @Override
  public void changeCaptureFormat(int width, int height, int framerate) {
    synchronized (this) {
      if (camera == null && plainCamera == null) return;
    }
    stopCapture();
    startCapture(width, height, framerate);
  }

  @Override
  public void dispose() {
    stopCapture();
  }

  @Override
  public boolean isScreencast() {
    return false;
  }

  @Override
  public void switchCamera(CameraSwitchHandler handler) {
    String[] names = enumerator.getDeviceNames();
    if (names.length < 2) {
      if (handler != null) handler.onCameraSwitchError("No camera to switch to.");
      return;
    }
    int i = 0;
    while (i < names.length && !names[i].equals(cameraName)) i++;
    switchCamera(handler, names[(i + 1) % names.length]);
  }

  @Override
  public void switchCamera(CameraSwitchHandler handler, String name) {
    boolean running;
    synchronized (this) {
      running = camera != null;
    }
    Camera.Parameters p = running ? camera.getParameters() : null;
    if (running) stopCapture();
    cameraName = name;
    if (running) startCapture(p.getPreviewSize().width, p.getPreviewSize().height, 30);
    if (handler != null) handler.onCameraSwitchDone(enumerator.isFrontFacing(name));
  }

  @Override
  public void addCaptureObserver(CapturerObserver observer) {
    observers.add(observer);
  }

  @Override
  public void deleteCaptureObserver(CapturerObserver observer) {
    observers.remove(observer);
  }
}
