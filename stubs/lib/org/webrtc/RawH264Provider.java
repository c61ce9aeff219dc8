// Stand-in for the WebRTC fork's interface org.webrtc.RawH264Provider: a device that encodes H.264
// itself and hands NAL units to subscribed consumers (or has them polled).
package org.webrtc;

public interface RawH264Provider {
  void Subscribe(RawH264Consumer consumer, byte streamId);

  void Unsubscribe(RawH264Consumer consumer, byte streamId);

  void change_encoder_bitrate(int bitrate, byte streamId);

  void change_encoder_resolution(int width, int height, byte streamId);

  int getWidth(byte streamId);

  int getHeight(byte streamId);

  byte[] poll();

  void requestKeyFrame(byte streamId);

  void switchToUseImage(byte[] imageH264Content);

  void switchBackToCamera();

  boolean isH265();
}
