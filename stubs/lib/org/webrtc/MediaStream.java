// Stand-in for the WebRTC Android SDK class org.webrtc.MediaStream.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
  public final List<AudioTrack> audioTracks = new ArrayList<>();
  public final List<VideoTrack> videoTracks = new ArrayList<>();
  public final List<VideoTrack> preservedVideoTracks = new ArrayList<>();
  private final String id;

  MediaStream(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public boolean addTrack(AudioTrack track) {
    return !audioTracks.contains(track) && audioTracks.add(track);
  }

  public boolean addTrack(VideoTrack track) {
    return !videoTracks.contains(track) && videoTracks.add(track);
  }

  public boolean addPreservedTrack(VideoTrack track) {
    return preservedVideoTracks.add(track);
  }

  public boolean removeTrack(AudioTrack track) {
    return audioTracks.remove(track);
  }

  public boolean removeTrack(VideoTrack track) {
    preservedVideoTracks.remove(track);
    return videoTracks.remove(track);
  }

  public void dispose() {
    for (AudioTrack t : new ArrayList<>(audioTracks)) {
      t.dispose();
    }
    for (VideoTrack t : new ArrayList<>(videoTracks)) {
      t.dispose();
    }
    audioTracks.clear();
    videoTracks.clear();
    preservedVideoTracks.clear();
  }

  @Override
  public String toString() {
    return "[" + id + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
  }
}
