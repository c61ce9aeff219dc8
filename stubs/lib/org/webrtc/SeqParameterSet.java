// Stand-in for the WebRTC fork's class org.webrtc.SeqParameterSet: reads the picture size from an
// H.264 sequence parameter set (RBSP after the NAL header; emulation-prevention bytes are skipped).
package org.webrtc;

import java.nio.ByteBuffer;

public class SeqParameterSet {
  private int width;
  private int height;

  private ByteBuffer data;
  private int bit;
  private int zeros;
  private int current = -1;

  public static SeqParameterSet read(ByteBuffer buffer) {
    SeqParameterSet sps = new SeqParameterSet();
    sps.data = buffer.duplicate();
    sps.parse();
    return sps;
  }

  /** {width, height} in pixels. */
  public int[] getPicSize() {
    return new int[] {width, height};
  }

  private int readBit() {
    if (current < 0 || bit == 8) {
      int b = data.get() & 0xff;
      if (zeros >= 2 && b == 3) {
        zeros = 0;
        b = data.get() & 0xff;
      }
      zeros = b == 0 ? zeros + 1 : 0;
      current = b;
      bit = 0;
    }
    return (current >> (7 - bit++)) & 1;
  }

  private int bits(int n) {
    int v = 0;
    for (int i = 0; i < n; i++) v = (v << 1) | readBit();
    return v;
  }

  private int ue() {
    int leading = 0;
    while (readBit() == 0 && leading < 32) leading++;
    return (1 << leading) - 1 + bits(leading);
  }

  private int se() {
    int v = ue();
    return (v & 1) == 1 ? (v + 1) / 2 : -(v / 2);
  }

  private void parse() {
    int profile = bits(8);
    bits(16); // constraint flags and level
    ue(); // seq_parameter_set_id
    int chromaFormat = 1;
    if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
        || profile == 83 || profile == 86 || profile == 118 || profile == 128) {
      chromaFormat = ue();
      if (chromaFormat == 3) bits(1);
      ue();
      ue();
      bits(1);
      if (bits(1) == 1) {
        for (int i = 0; i < (chromaFormat != 3 ? 8 : 12); i++) {
          if (bits(1) == 1) {
            int last = 8;
            int next = 8;
            for (int j = 0; j < (i < 6 ? 16 : 64); j++) {
              if (next != 0) next = (last + se() + 256) % 256;
              last = next == 0 ? last : next;
            }
          }
        }
      }
    }
    ue(); // log2_max_frame_num_minus4
    int pocType = ue();
    if (pocType == 0) {
      ue();
    } else if (pocType == 1) {
      bits(1);
      se();
      se();
      int n = ue();
      for (int i = 0; i < n; i++) se();
    }
    ue(); // max_num_ref_frames
    bits(1);
    int widthMbs = ue() + 1;
    int heightMapUnits = ue() + 1;
    int frameMbsOnly = bits(1);
    if (frameMbsOnly == 0) bits(1);
    bits(1);
    int cropLeft = 0, cropRight = 0, cropTop = 0, cropBottom = 0;
    if (bits(1) == 1) {
      cropLeft = ue();
      cropRight = ue();
      cropTop = ue();
      cropBottom = ue();
    }
    int cropX = chromaFormat == 0 ? 1 : 2;
    int cropY = (chromaFormat == 1 ? 2 : 1) * (2 - frameMbsOnly);
    width = widthMbs * 16 - cropX * (cropLeft + cropRight);
    height = (2 - frameMbsOnly) * heightMapUnits * 16 - cropY * (cropTop + cropBottom);
  }
}
