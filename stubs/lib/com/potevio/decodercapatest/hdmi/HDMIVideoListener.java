// Stand-in for the HDMI-in SDK interface com.potevio.decodercapatest.hdmi.HDMIVideoListener.
package com.potevio.decodercapatest.hdmi;

public interface HDMIVideoListener {
  void videoCallBack(byte[] nalBuffer, int type);
}
