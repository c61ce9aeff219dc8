// Stand-in for the MT130 HDMI encoder's protocol enum protocol.VideoMessageTypes (protobuf-generated in
// the device SDK): the kinds of video control message.
package protocol;

public enum VideoMessageTypes {
  v_stream_codec_info(1),
  v_get_keyf_req(2);

  private final int number;

  VideoMessageTypes(int number) {
    this.number = number;
  }

  public int getNumber() {
    return number;
  }
}
