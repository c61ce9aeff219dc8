// Stand-in for the MT130 HDMI encoder's protocol message header (protobuf-generated in the device SDK,
// under this name): two fixed32 fields, the command (1) and the message counter (2), so a header is
// always 10 bytes on the wire.
package protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class ChatSearchFragment {
  private final int cmd;
  private final int cid;

  private ChatSearchFragment(int cmd, int cid) {
    this.cmd = cmd;
    this.cid = cid;
  }

  public int getFirstField() {
    return cmd;
  }

  public int getSecondField() {
    return cid;
  }

  public byte[] toByteArray() {
    byte[] out = new byte[10];
    CodedOutputStream o = CodedOutputStream.newInstance(out);
    try {
      o.writeFixed32(1, cmd);
      o.writeFixed32(2, cid);
      o.flush();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return out;
  }

  public static ChatSearchFragment parseFrom(byte[] data) throws InvalidProtocolBufferException {
    CodedInputStream in = CodedInputStream.newInstance(data);
    int cmd = 0;
    int cid = 0;
    try {
      int tag;
      while ((tag = in.readTag()) != 0) {
        if (tag == ((1 << 3) | 5)) cmd = in.readFixed32();
        else if (tag == ((2 << 3) | 5)) cid = in.readFixed32();
        else if (!in.skipField(tag)) break;
      }
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e);
    }
    return new ChatSearchFragment(cmd, cid);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private int cmd;
    private int cid;

    public Builder setCmd(int cmd) {
      this.cmd = cmd;
      return this;
    }

    public Builder setCid(int cid) {
      this.cid = cid;
      return this;
    }

    public ChatSearchFragment build() {
      return new ChatSearchFragment(cmd, cid);
    }
  }
}
