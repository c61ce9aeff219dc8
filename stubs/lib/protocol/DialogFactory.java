// Stand-in for the MT130 HDMI encoder's protocol message (protobuf-generated in the device SDK, under
// this name) that asks a stream for something, such as a key frame: codec type and stream id.
package protocol;

public final class DialogFactory {
  private final byte[] bytes;

  private DialogFactory(byte[] bytes) {
    this.bytes = bytes;
  }

  public byte[] toByteArray() {
    return bytes.clone();
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private VideoMessageTypes codecType;
    private int streamId;

    public Builder setCodecType(VideoMessageTypes codecType) { this.codecType = codecType; return this; }
    public Builder setStreamId(int streamId) { this.streamId = streamId; return this; }

    public DialogFactory build() {
      return new DialogFactory(Varints.write(codecType == null ? 0 : codecType.getNumber(), streamId));
    }
  }
}
