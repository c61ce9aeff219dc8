// Stand-in for the WebRTC Android SDK class org.webrtc.VideoSource: takes captured frames, applies the
// adapted output format (size cap and frame-rate cap) and hands them to its tracks.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource extends MediaSource {
  private final boolean isScreencast;
  private final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
  private int maxWidth;
  private int maxHeight;
  private int maxFps;
  private long lastFrameNs = -1;
  private boolean capturerRunning;

  private final CapturerObserver capturerObserver = new CapturerObserver() {
    @Override
    public void onCapturerStarted(boolean success) {
      capturerRunning = success;
    }

    @Override
    public void onCapturerStopped() {
      capturerRunning = false;
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
      if (maxFps > 0 && lastFrameNs >= 0
          && frame.getTimestampNs() - lastFrameNs < 1_000_000_000L / maxFps) {
        return;
      }
      lastFrameNs = frame.getTimestampNs();
      VideoFrame out = frame;
      if (maxWidth > 0 && maxHeight > 0
          && (frame.getRotatedWidth() > maxWidth || frame.getRotatedHeight() > maxHeight)) {
        out = frame.scaledToFit(maxWidth, maxHeight);
      }
      for (VideoTrack track : tracks) {
        track.deliver(out);
      }
      if (out != frame) {
        out.release();
      }
    }
  };

  VideoSource(boolean isScreencast) {
    this.isScreencast = isScreencast;
  }

  public CapturerObserver getCapturerObserver() {
    return capturerObserver;
  }

  public void adaptOutputFormat(int width, int height, int fps) {
    maxWidth = Math.max(width, height);
    maxHeight = Math.min(width, height);
    maxFps = fps;
  }

  public boolean isScreencast() {
    return isScreencast;
  }

  boolean isCapturerRunning() {
    return capturerRunning;
  }

  void addTrack(VideoTrack track) {
    tracks.add(track);
  }

  void removeTrack(VideoTrack track) {
    tracks.remove(track);
  }
}
