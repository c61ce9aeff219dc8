// Part of the stand-in for the MT130 HDMI encoder's protocol messages: writes int fields as protobuf
// varints in field-number order, leaving out zero values as proto3 does.
package protocol;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class Varints {
  static byte[] write(int... values) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream o = CodedOutputStream.newInstance(bytes);
    try {
      for (int i = 0; i < values.length; i++) {
        if (values[i] != 0) o.writeInt32(i + 1, values[i]);
      }
      o.flush();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }
}
