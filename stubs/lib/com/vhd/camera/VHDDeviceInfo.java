// Stand-in for the VHD camera SDK class com.vhd.camera.VHDDeviceInfo: one video device node.
package com.vhd.camera;

public class VHDDeviceInfo {
  private final String deviceName;
  private final boolean supportH264;

  VHDDeviceInfo(String deviceName, boolean supportH264) {
    this.deviceName = deviceName;
    this.supportH264 = supportH264;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public boolean isSupportH264() {
    return supportH264;
  }
}
