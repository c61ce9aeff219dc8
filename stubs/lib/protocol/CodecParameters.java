// Stand-in for the MT130 HDMI encoder's protocol message protocol.CodecParameters (protobuf-generated
// in the device SDK): codec type, stream id, size, frame rate, bitrate, profile and I-frame interval.
package protocol;

public final class CodecParameters {
  private final byte[] bytes;

  private CodecParameters(byte[] bytes) {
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
    private int width;
    private int height;
    private int frameRate;
    private int bitrate;
    private int profile;
    private int iframeInterval;

    public Builder setCodecType(VideoMessageTypes codecType) { this.codecType = codecType; return this; }
    public Builder setStreamId(int streamId) { this.streamId = streamId; return this; }
    public Builder setWidth(int width) { this.width = width; return this; }
    public Builder setHeight(int height) { this.height = height; return this; }
    public Builder setFrameRate(int frameRate) { this.frameRate = frameRate; return this; }
    public Builder setBitrate(int bitrate) { this.bitrate = bitrate; return this; }
    public Builder setProfile(int profile) { this.profile = profile; return this; }
    public Builder setIframeInterval(int iframeInterval) { this.iframeInterval = iframeInterval; return this; }

    public CodecParameters build() {
      return new CodecParameters(Varints.write(codecType == null ? 0 : codecType.getNumber(), streamId,
          width, height, frameRate, bitrate, profile, iframeInterval));
    }
  }
}
