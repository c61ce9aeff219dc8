// Stand-in for the WebRTC Android SDK class org.webrtc.VideoTrack: hands its source's frames to the sinks added.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
  private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
  private final VideoSource source;

  VideoTrack(String id, VideoSource source) {
    super(id, VIDEO_TRACK_KIND);
    this.source = source;
    if (source != null) {
      source.addTrack(this);
    }
  }

  public void addSink(VideoSink sink) {
    if (sink != null && !sinks.contains(sink)) {
      sinks.add(sink);
    }
  }

  public void removeSink(VideoSink sink) {
    sinks.remove(sink);
  }

  /** Called by the source (or the remote side of a connection) for every frame. */
  void deliver(VideoFrame frame) {
    if (!enabled() || isDisposed()) {
      return;
    }
    for (VideoSink sink : sinks) {
      sink.onFrame(frame);
    }
  }

  @Override
  public void dispose() {
    sinks.clear();
    if (source != null) {
      source.removeTrack(this);
    }
    super.dispose();
  }
}
