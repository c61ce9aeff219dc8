// Stand-in for the WebRTC Android SDK class org.webrtc.Camera2Enumerator: lists the cameras of
// CameraManager; capture runs through the same capturer as Camera1Enumerator's, by camera index. A
// device with none lists CameraCapturer's plain front camera "0".
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class Camera2Enumerator implements CameraEnumerator {
  private final CameraManager cameraManager;

  public Camera2Enumerator(Context context) {
    cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
  }

  public static boolean isSupported(Context context) {
    CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    try {
      for (String id : manager.getCameraIdList()) {
        Integer level = manager.getCameraCharacteristics(id)
            .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
          return false;
        }
      }
      return true;
    } catch (CameraAccessException | RuntimeException e) {
      return false;
    }
  }

  @Override
  public String[] getDeviceNames() {
    try {
      String[] ids = cameraManager.getCameraIdList();
      return ids.length == 0 ? new String[] {"0"} : ids;
    } catch (CameraAccessException e) {
      return new String[0];
    }
  }

  private Integer facing(String deviceName) {
    try {
      return cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
    } catch (CameraAccessException | IllegalArgumentException e) {
      return null;
    }
  }

  @Override
  public boolean isFrontFacing(String deviceName) {
    Integer f = facing(deviceName);
    return f == null ? plain() : f == CameraCharacteristics.LENS_FACING_FRONT;
  }

  private boolean plain() {
    try {
      return cameraManager.getCameraIdList().length == 0;
    } catch (CameraAccessException e) {
      return false;
    }
  }

  @Override
  public boolean isBackFacing(String deviceName) {
    Integer f = facing(deviceName);
    return f != null && f == CameraCharacteristics.LENS_FACING_BACK;
  }

  @Override
  public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
    return new CameraCapturer(deviceName, eventsHandler, this);
  }
}
