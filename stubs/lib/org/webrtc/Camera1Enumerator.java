// Stand-in for the WebRTC Android SDK class org.webrtc.Camera1Enumerator: lists the cameras of
// android.hardware.Camera and makes capturers on them; a device with none lists CameraCapturer's plain
// front camera "0".
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {
  @Override
  public String[] getDeviceNames() {
    int n = Camera.getNumberOfCameras();
    if (n == 0) {
      return new String[] {"0"};
    }
    String[] names = new String[n];
    for (int i = 0; i < n; i++) {
      names[i] = String.valueOf(i);
    }
    return names;
  }

  private static Camera.CameraInfo info(String deviceName) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(Integer.parseInt(deviceName), info);
    return info;
  }

  @Override
  public boolean isFrontFacing(String deviceName) {
    return Camera.getNumberOfCameras() == 0 || info(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
  }

  @Override
  public boolean isBackFacing(String deviceName) {
    return Camera.getNumberOfCameras() > 0 && info(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_BACK;
  }

  @Override
  public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
    return new CameraCapturer(deviceName, eventsHandler, this);
  }
}
