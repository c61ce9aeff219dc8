// Stand-in for the HDMI-in SDK interface com.potevio.decodercapatest.hdmi.HDMIInfoListener.
package com.potevio.decodercapatest.hdmi;

public interface HDMIInfoListener {
  void infoCallBack(String msg);
}
