// Stand-in for the VHD camera SDK class com.vhd.camera.Parameter (the size value type).
package com.vhd.camera;

public class Parameter {
  public static class PixelSize {
    public int width;
    public int height;
  }
}
