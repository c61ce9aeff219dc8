// Part of the org.webrtc stand-in (no counterpart in the WebRTC SDK): a small SDP reader for the
// stand-in PeerConnection (session attributes, m-sections, directions, msids, codec names).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Sdp {
  final List<String> sessionLines = new ArrayList<>();
  final List<Media> media = new ArrayList<>();

  static final class Media {
    final String kind;
    final List<String> lines = new ArrayList<>();

    Media(String kind) {
      this.kind = kind;
    }

    String value(String attribute) {
      String prefix = "a=" + attribute + ":";
      for (String l : lines) if (l.startsWith(prefix)) return l.substring(prefix.length()).trim();
      return null;
    }

    String mid() {
      String mid = value("mid");
      return mid != null ? mid : kind;
    }

    String direction() {
      for (String l : lines) {
        if (l.equals("a=sendrecv") || l.equals("a=sendonly") || l.equals("a=recvonly") || l.equals("a=inactive")) {
          return l.substring(2);
        }
      }
      return "sendrecv";
    }

    /** [streamId, trackId, ssrc] from "a=ssrc:N msid:S T" lines, or from "a=msid:S T" with the first ssrc. */
    List<String[]> msids() {
      List<String[]> out = new ArrayList<>();
      String firstSsrc = null;
      for (String l : lines) {
        if (l.startsWith("a=ssrc:")) {
          String[] p = l.substring(7).split(" ", 2);
          if (firstSsrc == null) firstSsrc = p[0];
          if (p.length == 2 && p[1].startsWith("msid:")) {
            String[] st = p[1].substring(5).trim().split(" ");
            if (st.length == 2 && !containsTrack(out, st[1])) out.add(new String[] {st[0], st[1], p[0]});
          }
        }
      }
      String msid = value("msid");
      if (out.isEmpty() && msid != null) {
        String[] st = msid.split(" ");
        if (st.length == 2) out.add(new String[] {st[0], st[1], firstSsrc != null ? firstSsrc : mid()});
      }
      return out;
    }

    private static boolean containsTrack(List<String[]> list, String track) {
      for (String[] s : list) if (s[1].equals(track)) return true;
      return false;
    }

    List<String> codecNames() {
      List<String> out = new ArrayList<>();
      for (String l : lines) {
        if (l.startsWith("a=rtpmap:")) {
          String[] p = l.split(" ", 2);
          if (p.length == 2) out.add(p[1].split("/")[0].toUpperCase(Locale.US));
        }
      }
      return out;
    }
  }

  static Sdp parse(String text) {
    Sdp sdp = new Sdp();
    Media current = null;
    for (String line : text.split("\r?\n")) {
      line = line.trim();
      if (line.isEmpty()) continue;
      if (line.startsWith("m=")) {
        current = new Media(line.substring(2).split(" ")[0]);
        sdp.media.add(current);
      }
      if (current == null) sdp.sessionLines.add(line);
      else current.lines.add(line);
    }
    return sdp;
  }

  /** An attribute from the session part, else from the first m-section that has it. */
  String value(String attribute) {
    String prefix = "a=" + attribute + ":";
    for (String l : sessionLines) if (l.startsWith(prefix)) return l.substring(prefix.length()).trim();
    for (Media m : media) {
      String v = m.value(attribute);
      if (v != null) return v;
    }
    return null;
  }
}
