// Stand-in for the WebRTC Android SDK interface org.webrtc.CameraVideoCapturer (with the fork's extra
// capture observers).
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
  interface CameraEventsHandler {
    void onCameraError(String errorDescription);

    void onCameraDisconnected();

    void onCameraFreezed(String errorDescription);

    void onCameraOpening(String cameraName);

    void onFirstFrameAvailable();

    void onCameraClosed();
  }

  interface CameraSwitchHandler {
    void onCameraSwitchDone(boolean isFrontCamera);

    void onCameraSwitchError(String errorDescription);
  }

  void switchCamera(CameraSwitchHandler switchEventsHandler);

  void switchCamera(CameraSwitchHandler switchEventsHandler, String cameraName);

  void addCaptureObserver(CapturerObserver observer);

  void deleteCaptureObserver(CapturerObserver observer);
}
