// Stand-in for the VHD camera SDK class com.vhd.camera.VHDVideoDevice (JNI over V4L2). Devices are the
// video4linux nodes the system lists; a camera is opened as its /dev node and its encoded stream read
// from it. Parameters are kept as set; PTZ commands need an open device.
package com.vhd.camera;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VHDVideoDevice {
  private final String deviceName;
  private final Map<String, Object> parameters = new HashMap<>();
  private RandomAccessFile device;
  private boolean capturing;

  private VHDVideoDevice(String deviceName) {
    this.deviceName = deviceName;
  }

  public static VHDDeviceInfo[] getDeviceInfoList() {
    File[] nodes = new File("/sys/class/video4linux").listFiles();
    List<VHDDeviceInfo> out = new ArrayList<>();
    if (nodes != null) {
      for (File node : nodes) {
        String name = "";
        try {
          name = new String(Files.readAllBytes(new File(node, "name").toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException ignored) {
          // no name file
        }
        out.add(new VHDDeviceInfo("/dev/" + node.getName(), name.toUpperCase().contains("H264")));
      }
    }
    return out.toArray(new VHDDeviceInfo[0]);
  }

  /** Index of the first listed device, or -1 when there is none. */
  public static int hasValidCamera(int[] preference) {
    return getDeviceInfoList().length > 0 ? 0 : -1;
  }

  /** Index of the first listed device with an H.264 stream, or -1. */
  public static int hasValidDualStreamCamera(int[] preference) {
    VHDDeviceInfo[] list = getDeviceInfoList();
    for (int i = 0; i < list.length; i++) {
      if (list[i].isSupportH264()) return i;
    }
    return -1;
  }

  public static VHDVideoDevice createVHDCamera(String deviceName) {
    return new VHDVideoDevice(deviceName);
  }

  public int updateParameter(String key, Object value) {
    parameters.put(key, value);
    return 0;
  }

  public int openDevice() {
    try {
      device = new RandomAccessFile(deviceName, "r");
      return 0;
    } catch (IOException e) {
      return -1;
    }
  }

  public int startCapture() {
    if (device == null) return -1;
    capturing = true;
    return 0;
  }

  public int stopCapture() {
    capturing = false;
    return 0;
  }

  public int closeDevice() {
    capturing = false;
    if (device != null) {
      try {
        device.close();
      } catch (IOException ignored) {
        // closing anyway
      }
      device = null;
    }
    return 0;
  }

  public byte[] readByteData() throws IOException {
    if (device == null || !capturing) return null;
    byte[] chunk = new byte[256 * 1024];
    int n = device.read(chunk);
    if (n <= 0) return null;
    byte[] out = new byte[n];
    System.arraycopy(chunk, 0, out, 0, n);
    return out;
  }

  public int sendCommand(int command) {
    return device == null ? -1 : 0;
  }

  public int startPTZ(int cmd, int step) {
    return device == null ? -1 : 0;
  }

  public int stopPTZ(int cmd) {
    return device == null ? -1 : 0;
  }
}
