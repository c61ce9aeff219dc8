// Stand-in for the WebRTC Android SDK class org.webrtc.PeerConnectionFactory (plain Java, no natives).
// Keeps the field trials, makes media sources, tracks and streams, and peer connections whose offers
// list the video codecs of the factory's encoder factory.
package org.webrtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactory {
  private static volatile String fieldTrials = "";
  private static volatile Context applicationContext;

  public static class InitializationOptions {
    final Context applicationContext;
    final String fieldTrials;
    final boolean enableInternalTracer;

    private InitializationOptions(Context applicationContext, String fieldTrials, boolean enableInternalTracer) {
      this.applicationContext = applicationContext;
      this.fieldTrials = fieldTrials;
      this.enableInternalTracer = enableInternalTracer;
    }

    public static Builder builder(Context applicationContext) {
      return new Builder(applicationContext);
    }

    public static class Builder {
      private final Context applicationContext;
      private String fieldTrials = "";
      private boolean enableInternalTracer;

      Builder(Context applicationContext) {
        this.applicationContext = applicationContext;
      }

      public Builder setFieldTrials(String fieldTrials) {
        this.fieldTrials = fieldTrials;
        return this;
      }

      public Builder setEnableInternalTracer(boolean enableInternalTracer) {
        this.enableInternalTracer = enableInternalTracer;
        return this;
      }

      public InitializationOptions createInitializationOptions() {
        return new InitializationOptions(applicationContext, fieldTrials, enableInternalTracer);
      }
    }
  }

  public static class Options {
    public int networkIgnoreMask;
    public boolean disableEncryption;
    public boolean disableNetworkMonitor;
  }

  public static class Builder {
    private Options options;
    private AudioDeviceModule audioDeviceModule;
    private VideoEncoderFactory videoEncoderFactory;
    private VideoDecoderFactory videoDecoderFactory;

    private Builder() {}

    public Builder setOptions(Options options) {
      this.options = options;
      return this;
    }

    public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
      this.audioDeviceModule = audioDeviceModule;
      return this;
    }

    public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
      this.videoEncoderFactory = videoEncoderFactory;
      return this;
    }

    public Builder setVideoDecoderFactory(VideoDecoderFactory videoDecoderFactory) {
      this.videoDecoderFactory = videoDecoderFactory;
      return this;
    }

    public PeerConnectionFactory createPeerConnectionFactory() {
      if (applicationContext == null) {
        throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
      }
      return new PeerConnectionFactory(options != null ? options : new Options(), audioDeviceModule,
          videoEncoderFactory, videoDecoderFactory);
    }
  }

  private final Options options;
  private final AudioDeviceModule audioDeviceModule;
  private final VideoEncoderFactory encoderFactory;
  private final VideoDecoderFactory decoderFactory;
  private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "signaling_thread");
    t.setDaemon(true);
    return t;
  });
  private int aecDumpFd = -1;

  private PeerConnectionFactory(Options options, AudioDeviceModule audioDeviceModule,
      VideoEncoderFactory encoderFactory, VideoDecoderFactory decoderFactory) {
    this.options = options;
    this.audioDeviceModule = audioDeviceModule;
    this.encoderFactory = encoderFactory;
    this.decoderFactory = decoderFactory;
  }

  public static void initialize(InitializationOptions options) {
    applicationContext = options.applicationContext;
    if (options.fieldTrials != null && !options.fieldTrials.isEmpty()) {
      fieldTrials = options.fieldTrials;
    }
  }

  public static void initializeFieldTrials(String trials) {
    fieldTrials = trials == null ? "" : trials;
  }

  /** The value of a "Name/Value/" field trial, or "" when it is not set. */
  public static String fieldTrialsFindFullName(String name) {
    String[] parts = fieldTrials.split("/");
    for (int i = 0; i + 1 < parts.length; i += 2) {
      if (parts[i].equals(name)) return parts[i + 1];
    }
    return "";
  }

  public static Builder builder() {
    return new Builder();
  }

  public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
    return new PeerConnection(this, rtcConfig, observer, signalingThread);
  }

  public MediaStream createLocalMediaStream(String label) {
    return new MediaStream(label);
  }

  public VideoSource createVideoSource(boolean isScreencast) {
    return new VideoSource(isScreencast);
  }

  public VideoTrack createVideoTrack(String id, VideoSource source) {
    return new VideoTrack(id, source);
  }

  public AudioSource createAudioSource(MediaConstraints constraints) {
    return new AudioSource(constraints);
  }

  public AudioTrack createAudioTrack(String id, AudioSource source) {
    return new AudioTrack(id);
  }

  public boolean startAecDump(int fileDescriptor, int filesizeLimitBytes) {
    aecDumpFd = fileDescriptor;
    return fileDescriptor >= 0;
  }

  public void stopAecDump() {
    aecDumpFd = -1;
  }

  public void dispose() {
    signalingThread.shutdown();
  }

  Options options() {
    return options;
  }

  /** The encoder factory's codecs, or the software ones when the factory has none set. */
  List<VideoCodecInfo> supportedVideoCodecs() {
    VideoEncoderFactory f = encoderFactory != null ? encoderFactory : new SoftwareVideoEncoderFactory();
    VideoCodecInfo[] codecs = f.getSupportedCodecs();
    return codecs == null ? new ArrayList<>() : Arrays.asList(codecs);
  }
}
