/*
 * Builds local WebRTC audio and video tracks from a request map and reports the new stream and
 * track ids through callbacks. getUserMedia first runs constraint2permission, which sets the
 * static videoFrom (and filePath, bitmap, forceCamera). It then picks a capture path from that
 * value, the device model and the encoder preference, asking for runtime permissions on some
 * paths. Each path registers every track with its source and capture controller in the tracks map
 * by track id, and puts its streams in RTCManager's localStreams. Later calls find tracks by id to
 * toggle capture, switch cameras, swap images or dispose them. The SIP path runs in two steps:
 * getSipPresentation creates capturer-less sources, and startSipPresentationCapture later attaches
 * a controller to them.
 */
package com.selbemex.webrtc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.VCVideoCapturer;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.faceunity.FaceUnityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraCapturer;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.ImageFileCapturer;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaSource;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RawH264Capturer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.UT12H264Capturer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

class GetUserMediaImpl {
    /**
     * Reuses RTCManager's tag, so log lines from this class appear under the same tag as
     * RTCManager's.
     */
    private static final String TAG = RTCManager.TAG;
    /**
     * Chosen once in the constructor. Every VideoCaptureController built here shares it, and
     * getCameraDevices and mediaStreamTrackGetSources read from it.
     */
    private final CameraEnumerator cameraEnumerator;
    private final Context context;
    /**
     * Handed to PermissionUtils for runtime and screen-capture permission requests. It stays null
     * until setActivity is called, so the permission-requesting paths depend on that call coming
     * first.
     */
    private Context activity;
    /**
     * Capture path selector. constraint2permission writes it at the start of each getUserMedia
     * call, and getUserMedia reads it straight after; several paths also pass it to
     * VideoCaptureController as the mode string.
     */
    private static String videoFrom="camera";
    private static Bitmap bitmap;
    private static String filePath;
    private static boolean forceCamera = false;
    private SELBEMEXPreferences vcPrefs;
    /**
     * Holds the raw constraint map from the last getSipPresentation call.
     * startSipPresentationCapture reads its "video" entry for every controller it builds, so it is
     * null until getSipPresentation has run once.
     */
    private Map MediaConstraints;

    /**
     * These are the sources that adaptVideoSourceOutputFormat can reach by key. Each get* path
     * overwrites its own field, so a field points at the source from the most recent request of
     * that kind. setActivity(null) clears all of them except the two SIP sources.
     */
    private VideoSource videoSource;
    private VideoSource videoSourceBig;
    private VideoSource videoSourceSmall;
    private VideoSource videoSourceCamera;
    private VideoSource videoSourceBitmap;
    private VideoSource videoSourceScreen;
    private VideoSource videoSourceH264;
    private VideoSource videoSourceHDMI;
    private VideoSource videoSourceFile;
    private VideoSource videoSourceCast;
    /**
     * Created by getSipPresentation with no capturer attached. startSipPresentationCapture later
     * feeds them from a controller of the chosen type. The preview source is created only on the
     * three device models that getSipPresentation checks.
     */
    private VideoSource videoSourceSIP;
    private VideoSource videoSourceSIPPreview;
    /**
     * Kept outside the tracks map, so disposeTrack never touches them. stopSipPresentationCapture
     * stops, disposes and clears both before each new SIP capture starts.
     */
    private VideoCaptureController sipVideoCaptureController;
    private VideoCaptureController sipPreviewVideoCaptureController;

    /**
     * Binds a track to the source and capture controller that feed it, so a single id is enough to
     * stop and release all three. Audio tracks and SIP presentation tracks carry a null
     * controller. Several entries can hold the same controller, for example a main track and its
     * small track fed by one capturer.
     */
    private static class TrackPrivate {
        public final MediaStreamTrack track;
        public final MediaSource mediaSource;
        public final VideoCaptureController videoCaptureController;
        private boolean disposed;

        public TrackPrivate(
            MediaStreamTrack track,
            MediaSource mediaSource,
            VideoCaptureController videoCaptureController
        ) {
            this.track = track;
            this.mediaSource = mediaSource;
            this.videoCaptureController = videoCaptureController;
            this.disposed = false;
        }

        /**
         * The controller is disposed only when stopCapture(false) returns true, while the source
         * and the track are disposed in either case. The disposed flag makes a second call a
         * no-op. When two entries share one controller, disposing each of them calls stopCapture
         * on that controller.
         */
        public void dispose() {
            if (!this.disposed) {
                if(this.videoCaptureController != null){
                    if(this.videoCaptureController.stopCapture(false)){
                        this.videoCaptureController.dispose();
                    }
                }

                this.mediaSource.dispose();
                this.track.dispose();

                this.disposed = true;
            }
        }
    }

    /**
     * The {@code Map} which represents the tracks of this
     * {@code GetUserMediaImpl} mapped by their {@link MediaStreamTrack#id} string values.
     */
    private final Map<String, TrackPrivate> tracks = new HashMap<>();

    /**
     * Camera1 is used only when the device lacks Camera2 support and the isForceCamera2 preference
     * is off. With that preference on, Camera2Enumerator is chosen even on a device where
     * Camera2Enumerator.isSupported returns false.
     */
    GetUserMediaImpl(Context context) {
        this.context = context;

        vcPrefs = new SELBEMEXPreferences(context);


        // When RTCManager's normal-audio flag is set, building this object turns the speakerphone
        // off and switches the audio manager to MODE_NORMAL before any track exists.
        if(RTCManager.AUDIO_MODE_NORMAL){
            AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }


        if (!Camera2Enumerator.isSupported(context) && !vcPrefs.isForceCamera2()) {
            Log.d(TAG, "Creating video capturer using Camera1 API.");
            this.cameraEnumerator = new Camera1Enumerator();
        } else {
            Log.d(TAG, "Creating video capturer using Camera2 API.");
            this.cameraEnumerator = new Camera2Enumerator(context);
        }
    }

    /**
     * Maps a stream key to one of the source fields and asks that source to scale its output.
     * Example: ("smallVideo", 320, 180, 15) reaches videoSourceSmall. An unknown key returns at
     * once, and a key whose field is null (never created, or cleared by setActivity(null)) does
     * nothing. The SIP sources have no key here. Sources held only in local variables by some
     * paths are not reachable either.
     */
    void adaptVideoSourceOutputFormat(String mediaStreamId, int width, int height, int fps) {
        VideoSource videoSource = null;
        switch (mediaStreamId) {
            case "video": videoSource = this.videoSource; break;
            case "bigVideo": videoSource = this.videoSourceBig; break;
            case "smallVideo": videoSource = this.videoSourceSmall; break;
            case "cameraVideo": videoSource = this.videoSourceCamera; break;
            case "bitmapVideo": videoSource = this.videoSourceBitmap; break;
            case "screenVideo": videoSource = this.videoSourceScreen; break;
            case "H264Video": videoSource = this.videoSourceH264; break;
            case "HDMIVideo": videoSource = this.videoSourceHDMI; break;
            case "fileVideo": videoSource = this.videoSourceFile; break;
            case "castVideo": videoSource = this.videoSourceCast; break;
            default: return;
        }
        if (videoSource != null) videoSource.adaptOutputFormat(width, height, fps);
    }

    /**
     * Disposes a {@link MediaStreamTrack} from the associated
     * {@code PeerConnectionFactory} and stops capture if it is a video track.
     * @param id The {@code MediaStreamTrack.id} of the
     * {@code MediaStreamTrack} to dispose
     */
    void disposeTrack(String id) {
        // The entry is removed before it is disposed, so a second call with the same id finds
        // nothing and disposes nothing.
        TrackPrivate track = tracks.remove(id);

        if (track != null) track.dispose();
    }

    /**
     * Returns the names of the available camera devices.
     */
    String[] getCameraDevices() {
        return this.cameraEnumerator.getDeviceNames();
    }

    /**
     * Gets the track registered under a specific id.
     *
     * @param trackId the id of the track
     * @return the track, or {@code null} if there is none with that id
     */
    MediaStreamTrack getTrack(String trackId) {
        TrackPrivate track = this.tracks.get(trackId);
        // Unknown ids return null, and so do ids already passed to disposeTrack, because that call
        // removes them from the map.
        return (track == null) ? null : track.track;
    }

    /**
     * Gets the user media specified by {@code constraints}.
     *
     */
    void getUserMedia(Map constraints,
                      final VCCallback successCallback,
                      final VCCallback errorCallback,
        MediaStream mediaStream) {

        // This call must come first. Besides filling the permission list, it sets the static
        // videoFrom (and possibly filePath, bitmap and forceCamera), and the branches below depend
        // on those values. Example: {audio:true, video:true} yields [RECORD_AUDIO, CAMERA] with
        // videoFrom "camera".
        ArrayList<String> requestedPermissions = new ArrayList<>();
        constraint2permission(constraints, requestedPermissions);

        // The sipPresentation path requests no permission. It only creates sources that
        // startSipPresentationCapture fills later.
        if("sipPresentation".equals(videoFrom)){
            getSipPresentation(constraints,successCallback,errorCallback,mediaStream);
        }else{
            // The custom path requests the collected permissions. If any of them is refused, the
            // error callback gets "DOMException", "NotAllowedError" and getCustomMedia does not
            // run.
            if("custom".equals(videoFrom)){

                requestPermissions(
                        requestedPermissions,
                        args -> getCustomMedia(
                                constraints,
                                successCallback,
                                errorCallback,
                                mediaStream
                        ),

                        args -> errorCallback.invoke("DOMException", "NotAllowedError")
                );
            }else{

              // The image, videoFile, rawH264, HDMI_IN, imageCamera and cast paths start capture
              // without a runtime permission request.
              if("image".equals(videoFrom)){
                  getUserBitmap(constraints,
                          successCallback,
                          errorCallback,mediaStream);
              }else if("screen".equals(videoFrom)){

                  // Screen capture asks for projection consent through activity, and the answer
                  // arrives on the main looper. RESULT_OK is -1 and 0 equals
                  // Activity.RESULT_CANCELED, so a cancel reports "canceled". Any other result
                  // code invokes neither callback.
                  PermissionUtils.requestScreenPermission(activity, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                      @Override
                      protected void onReceiveResult(int resultCode, Bundle resultData) {
                          if(resultCode == Activity.RESULT_OK){
                              getUserScreen(constraints,
                                      successCallback,
                                      errorCallback, mediaStream);
                          }else if(resultCode == 0){
                              errorCallback.invoke("canceled");
                          }
                      }
                  });
              }else if("videoFile".equals(videoFrom)){
                  getUserVideoFile(constraints,
                          successCallback,
                          errorCallback, mediaStream);
              }else if("rawH264".equals(videoFrom)){
                  getUserRawH264(constraints,
                          successCallback,
                          errorCallback, mediaStream);
              }else if("HDMI_IN".equals(videoFrom)){
                  // The HDMI input method is chosen by Build.MODEL. Three exact model names each
                  // get their own method, which uses its own factory; any other model whose name
                  // contains "HD" goes to getHDZ3HDMI.
                  if(Build.MODEL.equals("COC-T10")){
                      getUT12HDMI(constraints, successCallback, errorCallback, mediaStream);
                  }else if(Build.MODEL.equals("MT130")){
                      getMT130HDMI(constraints, successCallback, errorCallback, mediaStream);
                  }else if(Build.MODEL.equals("w400")){
                      getNSTHDMI(constraints, successCallback, errorCallback, mediaStream);
                  }else if(Build.MODEL.contains("HD")){
                      getHDZ3HDMI(constraints, successCallback, errorCallback, mediaStream);
                  }
              }else if("cameraPresentation".equals(videoFrom)){
                  requestPermissions(
                          requestedPermissions,
                          args -> {
                              getUserPresentationCamera(
                                      constraints,
                                      successCallback,
                                      errorCallback,
                                      mediaStream
                              );
                          },
                          args -> errorCallback.invoke("DOMException", "NotAllowedError")
                  );
              }else if("imageCamera".equals(videoFrom)){

                  getUserImageCamera(constraints,
                          successCallback,
                          errorCallback,
                          mediaStream
                  );
              }else if("cast".equals(videoFrom)){
                  getUserCast(constraints,
                          successCallback,
                          errorCallback,
                          mediaStream
                  );
              }else{
                  // This is the audio-only path: the list holds only RECORD_AUDIO. That happens
                  // with {audio:true, video:false}, or with audio plus a video map whose mandatory
                  // map has no mediaSource, because such a map adds no CAMERA and leaves videoFrom
                  // as "camera".
                  if (requestedPermissions.size() == 1 && requestedPermissions.contains(Manifest.permission.RECORD_AUDIO)) {

                      requestPermissions(
                              requestedPermissions,
                              args -> getUserAudio(
                                      constraints,
                                      successCallback,
                                      errorCallback,
                                      mediaStream
                              ),

                              args -> errorCallback.invoke("DOMException", "NotAllowedError")
                      );
                  } else {
                      // forceCamera skips the encoder and model checks below and goes straight to
                      // the permission request and the plain camera path. FaceUnityUtil.init runs
                      // only after the grant, just before getUserCamera, using the beautification
                      // and virtual-background preferences.
                      if (forceCamera) {
                          requestPermissions(
                                  requestedPermissions,
                                  args -> {
                                      FaceUnityUtil.init(context, vcPrefs.isOpenFaceBeautification(),vcPrefs.isOpenVirtualBackground(),vcPrefs.getVirtualBackgroundImage());
                                      getUserCamera(
                                              constraints,
                                              successCallback,
                                              errorCallback,
                                              mediaStream
                                      );
                                  },

                                  args -> errorCallback.invoke("DOMException", "NotAllowedError")
                          );
                      } else {
                          // The order of these checks decides the route. Encoder 10 or 6 goes to
                          // getVHDCamera on any model. Next, a model name containing "HD" goes to
                          // getHDZ3Camera, even when the encoder is 8, 9, 3, 7 or 4; on other
                          // models those values reach getVHDCamera. Encoder 5 goes to
                          // getMT130HDMICamera. Every other value requests permissions and then
                          // calls getUserCamera. Example: encoder 9 on a model named "XHD1" ends
                          // in getHDZ3Camera. None of the encoder-driven routes requests a runtime
                          // permission here.
                          if(vcPrefs.getVideoEncoder()==10 || vcPrefs.getVideoEncoder()==6){
                              getVHDCamera(constraints,
                                      successCallback,
                                      errorCallback,mediaStream);
                          }else if(Build.MODEL.contains("HD")){
                              getHDZ3Camera(constraints,
                                      successCallback,
                                      errorCallback,mediaStream);
                          }else if(vcPrefs.getVideoEncoder()==8 ||
                              vcPrefs.getVideoEncoder()==9  ||
                              vcPrefs.getVideoEncoder()==3  ||
                              vcPrefs.getVideoEncoder()==7  ||
                              vcPrefs.getVideoEncoder()==4){
                              getVHDCamera(constraints,
                                  successCallback,
                                  errorCallback,mediaStream);
                          }else if(vcPrefs.getVideoEncoder()==5){
                              getMT130HDMICamera(constraints,
                                  successCallback,
                                  errorCallback,mediaStream);
                          }else{
                              requestPermissions(
                                  requestedPermissions,
                                  args -> {
                                      FaceUnityUtil.init(context, vcPrefs.isOpenFaceBeautification(),vcPrefs.isOpenVirtualBackground(),vcPrefs.getVirtualBackgroundImage());
                                      getUserCamera(
                                          constraints,
                                          successCallback,
                                          errorCallback,
                                          mediaStream
                                      );
                                  },

                                  args -> errorCallback.invoke("DOMException", "NotAllowedError")
                              );
                          }

                      }
                  }
              }
            }


        }



    }


    /**
     * One call adds seven optional pairs: four echo-cancellation keys driven by a single
     * preference, then one pair each for gain control, noise suppression and
     * googNoiseSuppression2. The three "disable" preferences write "false" when set. The RNN
     * preference works the other way round and writes "true" when enabled.
     */
    private void addAudioConstraints(MediaConstraints mediaConstraints) {


        if (vcPrefs.isDisableAEC()) {
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation2", "false"));

            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googDAEchoCancellation", "false"));

            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("echoCancellation", "false"));

        } else {
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googDAEchoCancellation", "true"));
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("echoCancellation", "true"));
        }

        if (vcPrefs.isDisableAGC()) {
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
        } else {
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        }



        if (vcPrefs.isDisableANS()) {
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
        } else {
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        }

        if (vcPrefs.isEnableRNN()) {
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
        } else {
            mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression2", "false"));
        }

    }


    /**
     * Puts an optional audio track and one video track from a controller in videoFrom mode into
     * the caller's stream. The capturer is initialized with a null SurfaceTextureHelper. The
     * callback gets (streamId, {audio?, video}, smallStreamId or "").
     */
    private void getCustomMedia(Map constraints,
                           VCCallback successCallback,
                           VCCallback errorCallback,
                           MediaStream mediaStream){

        MediaStream mediaWrapper=mediaStream;
        Map successResult= new HashMap();;


        MediaStream smallStream=null;


        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        AudioTrack audioTrack = getUserAudio(constraints);
        // The audio track is enabled explicitly before it joins the stream. getUserAudio leaves
        // that to its callers.
        if (audioTrack != null) {
            audioTrack.setEnabled(true);
            mediaWrapper.addTrack(audioTrack);
            successResult.put("audio", audioTrack.id());
        }


        // No bitmap is passed. filePath is the static value from the latest request that carried
        // one, not necessarily from this request.
        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),videoFrom,null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        VideoSource videoSource=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(null, this.context,videoSource.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSource);
        track.setEnabled(true);
        successResult.put("video", track.id());
        // Registering the track with its controller lets disposeTrack(trackId) later stop capture
        // and release the source along with the track.
        this.tracks.put(trackId, new TrackPrivate(track, videoSource, vcc));

        mediaWrapper.addTrack(track);
        RTCManager.getInstance().localStreams.put(mediaWrapper.getId(), mediaWrapper);

        // In multistream mode a second source at the small preference format is fed by the same
        // capturer through addCaptureObserver, so one capture drives both the main and the small
        // track. When the controller has an imageFileCapturer, that capturer feeds the small
        // source too. The small track gets its own stream in localStreams and is registered with
        // the same controller.
        if (vcPrefs.isMultistream()) {
            final String smallTrackId = UUID.randomUUID().toString();
            videoSourceSmall=pcFactory.createVideoSource(videoCapturer.isScreencast());
            videoSourceSmall.adaptOutputFormat(vcPrefs.getVideoWidthSmall(), vcPrefs.getVideoHeightSmall(), vcPrefs.getFpsSmall());
            ((VCVideoCapturer) videoCapturer).addCaptureObserver(videoSourceSmall.getCapturerObserver());
            if(vcc.imageFileCapturer!=null){
                vcc.imageFileCapturer.addCaptureObserver(videoSourceSmall.getCapturerObserver());
            }


            VideoTrack smallVideoTrack = pcFactory.createVideoTrack(smallTrackId, videoSourceSmall);
            smallVideoTrack.setEnabled(true);
            String smallStreamId = UUID.randomUUID().toString();

            smallStream = pcFactory.createLocalMediaStream(smallStreamId);
            smallStream.addTrack(smallVideoTrack);
            this.tracks.put(smallTrackId, new TrackPrivate(smallVideoTrack, videoSourceSmall, vcc));

            RTCManager.getInstance().localStreams.put(smallStreamId, smallStream);

        }

        // The third argument is an empty string, not null, when no small stream was made.
        successCallback.invoke(mediaWrapper.getId(), successResult,smallStream!=null ? smallStream.getId(): "");


    }

    /**
     * Uses two controllers. The first one, in videoFrom mode with a SurfaceTextureHelper, fills
     * the videoSource field, and its track goes into the caller's stream without audio. The second
     * one, in "HDZ3CameraOutput" mode, feeds a new wrapper stream that also carries the audio
     * track. The result map's "video" is the second track's id, and the callback gets
     * (callerStreamId, map, wrapperStreamId, smallId or "").
     */
    private void getHDZ3Camera(Map constraints,
        VCCallback successCallback,
        VCCallback errorCallback,
        MediaStream mediaStream){

        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;

        AudioTrack audioTrack = getUserAudio(constraints);


        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),videoFrom,null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        // Stored in the field, so adaptVideoSourceOutputFormat("video", ...) reaches this first
        // source.
        videoSource=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(SurfaceTextureHelper.create("CaptureThread",
                EglUtils.getRootEglBaseContext()), this.context, videoSource.getCapturerObserver());
        vcc.startCapture(false);

        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSource);
        track.setEnabled(true);

        this.tracks.put(trackId, new TrackPrivate(track, videoSource, vcc));

        mediaStream.addTrack(track);
        RTCManager.getInstance().localStreams.put(mediaStream.getId(), mediaStream);



        // The output controller's capturer gets a null SurfaceTextureHelper, unlike the first one.
        VideoCaptureController vcc2 = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"HDZ3CameraOutput",null,filePath);
        VideoCapturer videoCapturer2 = vcc2.getVideoCapturer();
        VideoSource videoSourceCombain=pcFactory.createVideoSource(videoCapturer2.isScreencast());
        videoCapturer2.initialize(null, this.context, videoSourceCombain.getCapturerObserver());
        vcc2.startCapture(false);

        final String trackId2 = UUID.randomUUID().toString();
        final VideoTrack track2 = pcFactory.createVideoTrack(trackId2, videoSourceCombain);
        track2.setEnabled(true);
        String streamId2 = UUID.randomUUID().toString();
        MediaStream wrapperStream = pcFactory.createLocalMediaStream(streamId2);

        wrapperStream.addTrack(track2);
        // The audio track goes only into the wrapper stream, never into the caller's stream.
        if(audioTrack!=null) wrapperStream.addTrack(audioTrack);

        this.tracks.put(trackId2, new TrackPrivate(track2, videoSourceCombain, vcc2));
        RTCManager.getInstance().localStreams.put(streamId2, wrapperStream);

        MediaStream smallStream=null;
        // The small source hangs off the first capturer, not the output one, and its entry is
        // registered with vcc. Disposing the small track therefore calls stopCapture on the first
        // controller.
        if (vcPrefs.isMultistream()) {
            final String smallTrackId = UUID.randomUUID().toString();
            videoSourceSmall=pcFactory.createVideoSource(videoCapturer.isScreencast());
            videoSourceSmall.adaptOutputFormat(vcPrefs.getVideoWidthSmall(), vcPrefs.getVideoHeightSmall(), vcPrefs.getFpsSmall());
            ((CameraVideoCapturer) videoCapturer).addCaptureObserver(videoSourceSmall.getCapturerObserver());

            VideoTrack smallVideoTrack = pcFactory.createVideoTrack(smallTrackId, videoSourceSmall);
            smallVideoTrack.setEnabled(true);
            String smallStreamId = UUID.randomUUID().toString();

            smallStream = pcFactory.createLocalMediaStream(smallStreamId);
            smallStream.addTrack(smallVideoTrack);
            this.tracks.put(smallTrackId, new TrackPrivate(smallVideoTrack, videoSourceSmall, vcc));

            RTCManager.getInstance().localStreams.put(smallStreamId, smallStream);
        }

        Map vcSuccessResult= new HashMap();

        if(audioTrack!=null){
            vcSuccessResult.put("audio", audioTrack.id());
        }
        vcSuccessResult.put("video", track2.id());


        successCallback.invoke(mediaStream.getId(),vcSuccessResult, wrapperStream.getId(),smallStream!=null ? smallStream.getId(): "");

    }

    /**
     * A single "HDZ3_HDMI_IN" controller with a SurfaceTextureHelper, whose source is scaled to
     * the presentation width, height and fps preferences. The track goes into the caller's stream
     * without audio, and the callback gets only the stream id.
     */
    private void getHDZ3HDMI(Map constraints,
        VCCallback successCallback,
        VCCallback errorCallback,
        MediaStream mediaStream){

        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"HDZ3_HDMI_IN",null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSourceHDMI=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoSourceHDMI.adaptOutputFormat(vcPrefs.getVideoPresentationWidthUp(), vcPrefs.getVideoPresentationHeightUp(), vcPrefs.getFpsPresentationUp());
        videoCapturer.initialize(SurfaceTextureHelper.create("CaptureThread",
        EglUtils.getRootEglBaseContext()), this.context, videoSourceHDMI.getCapturerObserver());
        vcc.startCapture(false);

        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceHDMI);
        track.setEnabled(true);

        this.tracks.put(trackId, new TrackPrivate(track, videoSourceHDMI, vcc));

        mediaStream.addTrack(track);
        String streamId = mediaStream.getId();
        RTCManager.getInstance().localStreams.put(streamId, mediaStream);

        successCallback.invoke(streamId);

    }

    /**
     * Both controllers use RTCManager's mFactoryUT12. The preview track joins the caller's stream
     * and the output track goes into a new stream, and the callback gets (callerStreamId,
     * newStreamId). videoSourceHDMI ends up holding the output source, so the "HDMIVideo" key
     * adapts the output, not the preview. Neither source is scaled here, and neither capturer gets
     * a SurfaceTextureHelper.
     */
    private void getUT12HDMI(Map constraints,
         VCCallback successCallback,
         VCCallback errorCallback,
         MediaStream mediaStream){

        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactoryUT12;
        VideoCaptureController vcc1 = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"UT12_HDMI_IN_Preview",null,filePath);
        VideoCapturer videoCapturer1 = vcc1.getVideoCapturer();
        VideoSource videoSource1=pcFactory.createVideoSource(videoCapturer1.isScreencast());
        videoCapturer1.initialize(null, this.context, videoSource1.getCapturerObserver());
        vcc1.startCapture(false);
        final String trackId1 = UUID.randomUUID().toString();
        final VideoTrack track1 = pcFactory.createVideoTrack(trackId1, videoSource1);
        track1.setEnabled(true);
        this.tracks.put(trackId1, new TrackPrivate(track1, videoSource1, vcc1));
        mediaStream.addTrack(track1);
        RTCManager.getInstance().localStreams.put(mediaStream.getId(), mediaStream);



        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"UT12_HDMI_IN_Output",null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSourceHDMI=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(null, this.context, videoSourceHDMI.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceHDMI);
        track.setEnabled(true);
        String streamId = UUID.randomUUID().toString();
        MediaStream newMediaStream = pcFactory.createLocalMediaStream(streamId);
        newMediaStream.addTrack(track);
        this.tracks.put(trackId, new TrackPrivate(track, videoSourceHDMI, vcc));
        RTCManager.getInstance().localStreams.put(streamId, newMediaStream);

        successCallback.invoke(mediaStream.getId(),streamId);

    }

    /**
     * Same shape and callback as getUT12HDMI, but using nstHDMIFactory and the NST preview and
     * output modes.
     */
    private void getNSTHDMI(Map constraints,
                            VCCallback successCallback,
                            VCCallback errorCallback,
                            MediaStream mediaStream){


        PeerConnectionFactory pcFactory = RTCManager.getInstance().nstHDMIFactory;
        VideoCaptureController vcc1 = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"NST_HDMI_IN_Preview",null,filePath);
        VideoCapturer videoCapturer1 = vcc1.getVideoCapturer();
        VideoSource videoSource1=pcFactory.createVideoSource(videoCapturer1.isScreencast());
        videoCapturer1.initialize(null, this.context, videoSource1.getCapturerObserver());
        vcc1.startCapture(false);
        final String trackId1 = UUID.randomUUID().toString();
        final VideoTrack track1 = pcFactory.createVideoTrack(trackId1, videoSource1);
        track1.setEnabled(true);
        this.tracks.put(trackId1, new TrackPrivate(track1, videoSource1, vcc1));
        mediaStream.addTrack(track1);
        RTCManager.getInstance().localStreams.put(mediaStream.getId(), mediaStream);

        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"NST_HDMI_IN_Output",null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSourceHDMI=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(null, this.context, videoSourceHDMI.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceHDMI);
        track.setEnabled(true);
        String streamId = UUID.randomUUID().toString();
        MediaStream newMediaStream = pcFactory.createLocalMediaStream(streamId);
        newMediaStream.addTrack(track);
        this.tracks.put(trackId, new TrackPrivate(track, videoSourceHDMI, vcc));
        RTCManager.getInstance().localStreams.put(streamId, newMediaStream);

        successCallback.invoke(mediaStream.getId(),streamId);


    }

    /**
     * Same shape and callback as getUT12HDMI, but using mFactoryMT130HDMI and the MT130 preview
     * and output modes.
     */
    private void getMT130HDMI(Map constraints,
                              VCCallback successCallback,
                              VCCallback errorCallback,
                              MediaStream mediaStream){


        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactoryMT130HDMI;
        VideoCaptureController vcc1 = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"MT130_HDMI_IN_Preview",null,filePath);
        VideoCapturer videoCapturer1 = vcc1.getVideoCapturer();
        VideoSource videoSource1=pcFactory.createVideoSource(videoCapturer1.isScreencast());
        videoCapturer1.initialize(null, this.context, videoSource1.getCapturerObserver());
        vcc1.startCapture(false);
        final String trackId1 = UUID.randomUUID().toString();
        final VideoTrack track1 = pcFactory.createVideoTrack(trackId1, videoSource1);
        track1.setEnabled(true);
        this.tracks.put(trackId1, new TrackPrivate(track1, videoSource1, vcc1));
        mediaStream.addTrack(track1);
        RTCManager.getInstance().localStreams.put(mediaStream.getId(), mediaStream);

        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"MT130_HDMI_IN_Output",null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSourceHDMI=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(null, this.context, videoSourceHDMI.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceHDMI);
        track.setEnabled(true);
        String streamId = UUID.randomUUID().toString();
        MediaStream newMediaStream = pcFactory.createLocalMediaStream(streamId);
        newMediaStream.addTrack(track);
        this.tracks.put(trackId, new TrackPrivate(track, videoSourceHDMI, vcc));
        RTCManager.getInstance().localStreams.put(streamId, newMediaStream);

        successCallback.invoke(mediaStream.getId(),streamId);


    }

    /**
     * Builds up to four streams on mFactory: the caller's stream with the camera preview at the
     * "up" format, a small stream from the preview controller's second capturer, an HDMI output
     * stream that carries the audio, and, in multistream mode, a small HDMI stream from a second
     * output controller. The preview source is stored in the videoSource field, so the "video" key
     * reaches it.
     */
    private void getMT130HDMICamera(Map constraints,
                              VCCallback successCallback,
                              VCCallback errorCallback,
                              MediaStream mediaStream){


        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        AudioTrack audioTrack = getUserAudio(constraints);
        VideoCaptureController vccPreview = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"MT130_HDMI_IN_Camera_Preview",null,filePath);
        VideoCapturer videoCapturerPreview = vccPreview.getVideoCapturer();
        videoSource=pcFactory.createVideoSource(videoCapturerPreview.isScreencast());
        videoSource.adaptOutputFormat(vcPrefs.getVideoWidthUp(), vcPrefs.getVideoHeightUP(), vcPrefs.getFpsUp());
        videoCapturerPreview.initialize(null,this.context,videoSource.getCapturerObserver());
        vccPreview.startCapture(false);
        final String trackIdPreview = UUID.randomUUID().toString();
        final VideoTrack trackPreview = pcFactory.createVideoTrack(trackIdPreview, videoSource);
        trackPreview.setEnabled(true);
        this.tracks.put(trackIdPreview, new TrackPrivate(trackPreview, videoSource, vccPreview));
        mediaStream.addTrack(trackPreview);
        RTCManager.getInstance().localStreams.put(mediaStream.getId(), mediaStream);

        //小流
        VideoSource videoSourceSmall = pcFactory.createVideoSource(vccPreview.videoCapturerSmall.isScreencast());
        // The local videoSourceSmall hides the field, so the field keeps its earlier value and the
        // "smallVideo" key does not reach this source. This source is fed by
        // vccPreview.videoCapturerSmall, not by an observer on the main capturer.
        videoSourceSmall.adaptOutputFormat(vcPrefs.getVideoWidthSmall(), vcPrefs.getVideoHeightSmall(), vcPrefs.getFpsSmall());
        vccPreview.videoCapturerSmall.initialize(null,this.context,videoSourceSmall.getCapturerObserver());
        final String trackIdPreview2 = UUID.randomUUID().toString();
        final VideoTrack trackPreview2 = pcFactory.createVideoTrack(trackIdPreview2, videoSourceSmall);
        trackPreview2.setEnabled(true);
        // The small track is registered with vccPreview, so disposing either preview track calls
        // stopCapture on that same controller.
        this.tracks.put(trackIdPreview2, new TrackPrivate(trackPreview2, videoSourceSmall, vccPreview));
        String streamId2 = UUID.randomUUID().toString();
        MediaStream smallStream = pcFactory.createLocalMediaStream(streamId2);
        smallStream.addTrack(trackPreview2);
        RTCManager.getInstance().localStreams.put(streamId2, smallStream);



        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"MT130_HDMI_IN_Output",null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        VideoSource videoSourcePreviewHdmi=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(null, this.context, videoSourcePreviewHdmi.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourcePreviewHdmi);
        track.setEnabled(true);;
        this.tracks.put(trackId, new TrackPrivate(track, videoSourcePreviewHdmi, vcc));
        String streamId = UUID.randomUUID().toString();
        MediaStream hdmiPreviewStream = pcFactory.createLocalMediaStream(streamId);
        hdmiPreviewStream.addTrack(track);
        if(audioTrack!=null) hdmiPreviewStream.addTrack(audioTrack);

        RTCManager.getInstance().localStreams.put(streamId, hdmiPreviewStream);

        MediaStream smallHdmiPreviewStream=null;

        if (vcPrefs.isMultistream()) {

            // A separate controller in the same output mode as the one above, with its source
            // scaled to the small preference format.
            VideoCaptureController vccH = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"MT130_HDMI_IN_Output",null,filePath);
            VideoCapturer videoCapturerH = vccH.getVideoCapturer();
            VideoSource videoSourceHdmiSmall=pcFactory.createVideoSource(videoCapturerH.isScreencast());
            videoSourceHdmiSmall.adaptOutputFormat(vcPrefs.getVideoWidthSmall(), vcPrefs.getVideoHeightSmall(), vcPrefs.getFpsSmall());
            videoCapturerH.initialize(null, this.context, videoSourceHdmiSmall.getCapturerObserver());
            vccH.startCapture(false);
            final String trackId1 = UUID.randomUUID().toString();
            final VideoTrack track1 = pcFactory.createVideoTrack(trackId1, videoSourceHdmiSmall);
            track1.setEnabled(true);
            String streamId1 = UUID.randomUUID().toString();
            smallHdmiPreviewStream = pcFactory.createLocalMediaStream(streamId1);
            smallHdmiPreviewStream.addTrack(track1);

            this.tracks.put(trackId1, new TrackPrivate(track1, videoSourceHdmiSmall, vccH));
            RTCManager.getInstance().localStreams.put(streamId1, smallHdmiPreviewStream);
        }


        //success
        Map vcSuccessResult= new HashMap();

        if(audioTrack!=null){
            vcSuccessResult.put("audio", audioTrack.id());
        }


        vcSuccessResult.put("video", track.id());


        // The argument order is: caller stream id, result map, HDMI stream id, small HDMI stream
        // id or "", and then the camera small stream id, which this method creates in every case.
        successCallback.invoke(
                mediaStream.getId(),
                vcSuccessResult,
                hdmiPreviewStream.getId(),
                smallHdmiPreviewStream!=null?smallHdmiPreviewStream.getId():"",
                streamId2);


    }



    /**
     * Creates a screencast source with no capturer, scaled to the presentation format, and a track
     * for it in the caller's stream. The entry has a null controller, so disposing it releases
     * only the source and the track. Capture for this source is started later by
     * startSipPresentationCapture.
     */
    private void getSipPresentation(Map constraints,VCCallback successCallback,VCCallback errorCallback,MediaStream mediaStream){
        MediaConstraints=constraints;
        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;

        videoSourceSIP=pcFactory.createVideoSource(true);
        videoSourceSIP.adaptOutputFormat(vcPrefs.getVideoPresentationWidthUp(), vcPrefs.getVideoPresentationHeightUp(), vcPrefs.getFpsPresentationUp());

        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceSIP);
        track.setEnabled(true);

        this.tracks.put(trackId, new TrackPrivate(track, videoSourceSIP, null));
        mediaStream.addTrack(track);
        String streamId = mediaStream.getId();
        RTCManager.getInstance().localStreams.put(streamId, mediaStream);

        String  streamIdPreview=null;
        // A preview stream is made only on these three models. On other models the preview id
        // reaches the callback as null (not ""), and videoSourceSIPPreview keeps whatever it held
        // before.
        if(Build.MODEL.equals("COC-T10") || Build.MODEL.equals("MT130") || Build.MODEL.equals("w400")){
            streamIdPreview = UUID.randomUUID().toString();

            MediaStream myStreamPreview = pcFactory.createLocalMediaStream(streamIdPreview);
            videoSourceSIPPreview = pcFactory.createVideoSource(true);


            String trackIdPreview = UUID.randomUUID().toString();
            VideoTrack trackPreview = pcFactory.createVideoTrack(trackIdPreview, videoSourceSIPPreview);
            trackPreview.setEnabled(true);

            this.tracks.put(trackIdPreview, new TrackPrivate(trackPreview, videoSourceSIPPreview, null));
            myStreamPreview.addTrack(trackPreview);

            RTCManager.getInstance().localStreams.put(streamIdPreview, myStreamPreview);
        }



        successCallback.invoke(streamId,streamIdPreview);

    }

    /**
     * Runs only after projection consent. The capturer gets a SurfaceTextureHelper, and the source
     * is scaled to the presentation format. The callback gets only the stream id.
     */
    private void getUserScreen(Map constraints,
        VCCallback successCallback,
        VCCallback errorCallback,
        MediaStream mediaStream){

        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),videoFrom,null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSourceScreen=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoSourceScreen.adaptOutputFormat(vcPrefs.getVideoPresentationWidthUp(), vcPrefs.getVideoPresentationHeightUp(), vcPrefs.getFpsPresentationUp());
        videoCapturer.initialize(SurfaceTextureHelper.create("CaptureThread",
                EglUtils.getRootEglBaseContext()), this.context, videoSourceScreen.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceScreen);
        track.setEnabled(true);

        this.tracks.put(trackId, new TrackPrivate(track, videoSourceScreen, vcc));

        mediaStream.addTrack(track);
        String streamId = mediaStream.getId();
        RTCManager.getInstance().localStreams.put(streamId, mediaStream);


        successCallback.invoke(streamId);

    }

    private void getUserVideoFile(Map constraints,
        VCCallback successCallback,
        VCCallback errorCallback,
        MediaStream mediaStream){

        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        // The static bitmap and filePath both go to the controller. They keep their values from
        // earlier requests when this request's mandatory map lacks them.
        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),videoFrom,bitmap,filePath);

        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSourceFile=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoSourceFile.adaptOutputFormat(vcPrefs.getVideoPresentationWidthUp(), vcPrefs.getVideoPresentationHeightUp(), vcPrefs.getFpsPresentationUp());
        videoCapturer.initialize(null, this.context, videoSourceFile.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceFile);
        track.setEnabled(true);

        this.tracks.put(trackId, new TrackPrivate(track, videoSourceFile, vcc));

        mediaStream.addTrack(track);
        String streamId = mediaStream.getId();
        RTCManager.getInstance().localStreams.put(streamId, mediaStream);


        successCallback.invoke(streamId);

    }

    /**
     * Reruns constraint2permission on the same map to learn whether audio was asked for. That
     * resets videoFrom and sets it again from mediaSource, which gives the same value for the same
     * map. RECORD_AUDIO is added only for audio true or an audio map, and getUserAudio returns a
     * track in both of those cases.
     */
    private void getUserImageCamera(Map constraints,
        VCCallback successCallback,
        VCCallback errorCallback,
        MediaStream mediaStream){

        MediaStream mediaWrapper=mediaStream;
        Map successResult= new HashMap();;


        MediaStream smallStream=null;


        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        ArrayList<String> requestedPermissions = new ArrayList<>();
        constraint2permission(constraints, requestedPermissions);
        if (requestedPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
            AudioTrack audioTrack = getUserAudio(constraints);
            mediaWrapper.addTrack(audioTrack);
            successResult.put("audio", audioTrack.id());

        }


        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),videoFrom,null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSourceBig=pcFactory.createVideoSource(videoCapturer.isScreencast());
        // Scaled to the "up" format and kept in videoSourceBig, so the "bigVideo" key reaches it.
        videoSourceBig.adaptOutputFormat(vcPrefs.getVideoWidthUp(), vcPrefs.getVideoHeightUP(), vcPrefs.getFpsUp());
        videoCapturer.initialize(null, this.context, videoSourceBig.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceBig);
        track.setEnabled(true);
        successResult.put("video", track.id());
        this.tracks.put(trackId, new TrackPrivate(track, videoSourceBig, vcc));

        mediaWrapper.addTrack(track);
        RTCManager.getInstance().localStreams.put(mediaWrapper.getId(), mediaWrapper);


        // The small source is attached through the capturer cast to ImageFileCapturer, so it
        // shares the main capture and the same controller.
        if (vcPrefs.isMultistream()) {

            videoSourceSmall=pcFactory.createVideoSource(videoCapturer.isScreencast());
            videoSourceSmall.adaptOutputFormat(vcPrefs.getVideoWidthSmall(), vcPrefs.getVideoHeightSmall(), vcPrefs.getFpsSmall());
            ((ImageFileCapturer) videoCapturer).addCaptureObserver(videoSourceSmall.getCapturerObserver());
            final String smallTrackId = UUID.randomUUID().toString();
            VideoTrack smallVideoTrack = pcFactory.createVideoTrack(smallTrackId, videoSourceSmall);
            smallVideoTrack.setEnabled(true);
            String smallStreamId = UUID.randomUUID().toString();

            smallStream = pcFactory.createLocalMediaStream(smallStreamId);
            smallStream.addTrack(smallVideoTrack);
            this.tracks.put(smallTrackId, new TrackPrivate(smallVideoTrack, videoSourceSmall, vcc));

            RTCManager.getInstance().localStreams.put(smallStreamId, smallStream);

        }
        // The main stream id is passed twice, because this path makes no separate wrapper stream.
        successCallback.invoke(mediaWrapper.getId(), successResult, mediaWrapper.getId(), smallStream!=null ? smallStream.getId(): "");
    }

    private void getUserPresentationCamera(Map constraints,
        VCCallback successCallback,
        VCCallback errorCallback,
        MediaStream mediaStream){
        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;

        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),videoFrom,null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSourceCamera = pcFactory.createVideoSource(videoCapturer.isScreencast());
        // Uses the presentation width and height preferences but a fixed 30 fps instead of the
        // presentation fps preference.
        videoSourceCamera.adaptOutputFormat(vcPrefs.getVideoPresentationWidthUp(), vcPrefs.getVideoPresentationHeightUp(), 30);
        videoCapturer.initialize(SurfaceTextureHelper.create("CaptureThread",
                EglUtils.getRootEglBaseContext()), this.context, videoSourceCamera.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceCamera);
        track.setEnabled(true);

        this.tracks.put(trackId, new TrackPrivate(track, videoSourceCamera, vcc));

        mediaStream.addTrack(track);
        String streamId = mediaStream.getId();
        RTCManager.getInstance().localStreams.put(streamId, mediaStream);


        successCallback.invoke(streamId);

    }

    /**
     * The callback gets (streamId, trackId). The track id is what mediaStreamTrackUpdateImage
     * needs to swap the image later.
     */
    private void getUserBitmap(Map constraints,
        VCCallback successCallback,
        VCCallback errorCallback,
        MediaStream mediaStream){

        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),videoFrom,bitmap,filePath);

        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSourceBitmap=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoSourceBitmap.adaptOutputFormat(vcPrefs.getVideoPresentationWidthUp(), vcPrefs.getVideoPresentationHeightUp(), vcPrefs.getFpsPresentationUp());
        videoCapturer.initialize(null, this.context, videoSourceBitmap.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceBitmap);
        track.setEnabled(true);

        this.tracks.put(trackId, new TrackPrivate(track, videoSourceBitmap, vcc));

        mediaStream.addTrack(track);
        String streamId = mediaStream.getId();
        RTCManager.getInstance().localStreams.put(streamId, mediaStream);


        successCallback.invoke(streamId, track.id());

    }

    private void getUserCast(Map constraints,
        VCCallback successCallback,
        VCCallback errorCallback,
        MediaStream mediaStream){

        // Uses mFactoryCast. The source is created as screencast whatever the capturer reports,
        // and it is never scaled, so frames pass at capture size.
        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactoryCast;
        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),videoFrom,bitmap,filePath);

        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSourceCast=pcFactory.createVideoSource(true);

        videoCapturer.initialize(null, this.context, videoSourceCast.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceCast);
        track.setEnabled(true);

        this.tracks.put(trackId, new TrackPrivate(track, videoSourceCast, vcc));

        mediaStream.addTrack(track);
        String streamId = mediaStream.getId();
        RTCManager.getInstance().localStreams.put(streamId, mediaStream);


        successCallback.invoke(streamId);

    }

    /**
     * One RawH264Capturer feeds two sources. The raw source, unscaled, goes into a new stream, and
     * videoSourceH264, scaled to the presentation format through addCaptureObserver, goes into the
     * caller's stream. Both entries share vcc. The callback gets (newStreamId, callerStreamId),
     * with the new stream first.
     */
    private void getUserRawH264(Map constraints,
        VCCallback successCallback,
        VCCallback errorCallback,
        MediaStream mediaStream){

        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),videoFrom,bitmap,filePath);

        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        VideoSource videoSourceRaw=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(null, this.context, videoSourceRaw.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSourceRaw);
        track.setEnabled(true);

        this.tracks.put(trackId, new TrackPrivate(track, videoSourceRaw, vcc));
        String streamId1 = UUID.randomUUID().toString();
        MediaStream myStream1 = pcFactory.createLocalMediaStream(streamId1);
        myStream1.addTrack(track);
        RTCManager.getInstance().localStreams.put(streamId1, myStream1);



        videoSourceH264=pcFactory.createVideoSource(videoCapturer.isScreencast());
        videoSourceH264.adaptOutputFormat(vcPrefs.getVideoPresentationWidthUp(), vcPrefs.getVideoPresentationHeightUp(), vcPrefs.getFpsPresentationUp());
        ((RawH264Capturer)videoCapturer).addCaptureObserver(videoSourceH264.getCapturerObserver());
        final String trackId2 = UUID.randomUUID().toString();
        final VideoTrack track2 = pcFactory.createVideoTrack(trackId2, videoSourceH264);
        track2.setEnabled(true);

        this.tracks.put(trackId2, new TrackPrivate(track2, videoSourceH264, vcc));
        mediaStream.addTrack(track2);
        String streamId = mediaStream.getId();
        RTCManager.getInstance().localStreams.put(streamId, mediaStream);


        successCallback.invoke(streamId1, streamId);

    }

    /**
     * audio:true builds the seven preference pairs from addAudioConstraints. An audio map is
     * parsed by RTCManager instead and skips those pairs. false, a missing key or any other type
     * returns null without creating anything. The track is registered, but it is neither enabled
     * nor added to a stream here; each caller decides both.
     */
    private AudioTrack getUserAudio(Map constraints){

        MediaConstraints audioConstraints;
        if (constraints.get("audio") instanceof Boolean&&(boolean)(constraints.get("audio"))) {
            audioConstraints=new MediaConstraints();
             addAudioConstraints(audioConstraints);
        } else if (constraints.get("audio") instanceof Map) {
            audioConstraints = RTCManager.getInstance().parseMediaConstraints((Map) constraints.get("audio"));
        } else {
            return null;
        }
        Log.i(TAG, "getUserMedia(audio): " + audioConstraints);
        String trackId=UUID.randomUUID().toString();
        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        AudioSource audioSource=pcFactory.createAudioSource(audioConstraints);
        AudioTrack track = pcFactory.createAudioTrack(trackId, audioSource);
        this.tracks.put(trackId, new TrackPrivate(track, audioSource, null));
        return track;
    }

    /**
     * The main source carries the full capture size into the caller's stream. When the capture is
     * larger than the "up" format in both dimensions, a second, scaled source feeds a wrapper
     * stream. An optional small source serves multistream. The callback gets (callerStreamId,
     * {audio?, video}, wrapperId or callerStreamId, smallId or "").
     */
    private void getUserCamera(Map constraints,
                               VCCallback successCallback,
                               VCCallback errorCallback,
                               MediaStream mediaStream){
        final Map vcSuccessResult= new HashMap();
        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        AudioTrack audioTrack = getUserAudio(constraints);
        if(audioTrack!=null){

            audioTrack.setEnabled(true);
            vcSuccessResult.put("audio", audioTrack.id());
        }
        VideoCaptureController vcc = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),videoFrom,null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        // With no capturer any audio track created above is released and the error callback is
        // invoked.
        if (videoCapturer == null) {
            if(audioTrack!=null) disposeTrack(audioTrack.id());
            errorCallback.invoke("DOMException", "NotFoundError");
            return;
        }
        VideoSource videoSource=pcFactory.createVideoSource(videoCapturer.isScreencast());
        // One helper is shared by the camera capturer and the controller's imageFileCapturer, and
        // both push frames into the same observer.
        SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread",
                EglUtils.getRootEglBaseContext());
        videoCapturer.initialize(surfaceTextureHelper, this.context, videoSource.getCapturerObserver());
        if(vcc.imageFileCapturer!=null){
            vcc.imageFileCapturer.initialize(surfaceTextureHelper, this.context, videoSource.getCapturerObserver());
        }
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSource);
        track.setEnabled(true);
        vcSuccessResult.put("video", track.id());
        this.tracks.put(trackId, new TrackPrivate(track, videoSource, vcc));
        mediaStream.addTrack(track);
        RTCManager.getInstance().localStreams.put(mediaStream.getId(), mediaStream);
        final String streamId = mediaStream.getId();


        MediaStream mWrapperStream=null;
        MediaStream smallStream=null;

        // Both dimensions must exceed the "up" format. Example: capture 1920x1080 with up 1280x720
        // creates a separate 1280x720 source and wrapper stream. Capture 1280x720 with the same up
        // format fails the check and takes the else branch.
        if (vcPrefs.getVideoWidthCapture() > vcPrefs.getVideoWidthUp() &&
                vcPrefs.getVideoHeightCapture() > vcPrefs.getVideoHeightUP() ) {
            videoSourceBig=pcFactory.createVideoSource(videoCapturer.isScreencast());
            videoSourceBig.adaptOutputFormat(vcPrefs.getVideoWidthUp(), vcPrefs.getVideoHeightUP(), vcPrefs.getFpsUp());
            ((CameraCapturer) videoCapturer).addCaptureObserver(videoSourceBig.getCapturerObserver());
            if(vcc.imageFileCapturer!=null){
                vcc.imageFileCapturer.addCaptureObserver(videoSourceBig.getCapturerObserver());
            }
            final String trackIdBig = UUID.randomUUID().toString();

            VideoTrack trackBig = pcFactory.createVideoTrack(trackIdBig, videoSourceBig);
            trackBig.setEnabled(true);
            String streamIdBig = UUID.randomUUID().toString();
            mWrapperStream = pcFactory.createLocalMediaStream(streamIdBig);
            mWrapperStream.addTrack(trackBig);
            if(audioTrack!=null){
                mWrapperStream.addTrack(audioTrack);
            }

            this.tracks.put(trackIdBig, new TrackPrivate(trackBig, videoSourceBig, vcc));
            RTCManager.getInstance().localStreams.put(streamIdBig, mWrapperStream);

        }else{
            // In the else branch the main source itself is scaled, and videoSourceBig points at
            // it, so the "video" and "bigVideo" keys reach the same source. Audio then joins the
            // caller's stream; in the other branch it goes only into the wrapper stream.
            videoSource.adaptOutputFormat(vcPrefs.getVideoWidthUp(), vcPrefs.getVideoHeightUP(), vcPrefs.getFpsUp());
            videoSourceBig=videoSource;
            if(audioTrack!=null){
                mediaStream.addTrack(audioTrack);
            }

        }
        // The small source is fed by the same camera capturer, and by the imageFileCapturer when
        // present. It is registered with the same controller as the main track.
        if (vcPrefs.isMultistream()) {
            videoSourceSmall=pcFactory.createVideoSource(videoCapturer.isScreencast());
            videoSourceSmall.adaptOutputFormat(vcPrefs.getVideoWidthSmall(), vcPrefs.getVideoHeightSmall(), vcPrefs.getFpsSmall());
            ((CameraCapturer) videoCapturer).addCaptureObserver(videoSourceSmall.getCapturerObserver());
            if(vcc.imageFileCapturer!=null){
                vcc.imageFileCapturer.addCaptureObserver(videoSourceSmall.getCapturerObserver());
            }
            final String smallTrackId = UUID.randomUUID().toString();
            VideoTrack smallVideoTrack = pcFactory.createVideoTrack(smallTrackId, videoSourceSmall);
            smallVideoTrack.setEnabled(true);
            String smallStreamId = UUID.randomUUID().toString();

            smallStream = pcFactory.createLocalMediaStream(smallStreamId);
            smallStream.addTrack(smallVideoTrack);
            this.tracks.put(smallTrackId, new TrackPrivate(smallVideoTrack, videoSourceSmall, vcc));

            RTCManager.getInstance().localStreams.put(smallStreamId, smallStream);

        }
        // The third argument is the wrapper stream id, or the caller's own stream id when the main
        // source was scaled directly.
        successCallback.invoke(streamId, vcSuccessResult,(mWrapperStream!=null ? mWrapperStream.getId():streamId),smallStream!=null ? smallStream.getId(): "");

    }

    /**
     * Reports (streamId, map). The map stays empty when no audio was requested. The stream is
     * stored in localStreams even when it gets no track.
     */
    private void getUserAudio(Map constraints,
                              VCCallback successCallback,
                              VCCallback errorCallback,
        MediaStream mediaStream){
        final Map vcSuccessResult= new HashMap();
        AudioTrack audioTrack = getUserAudio(constraints);
        if(audioTrack!=null){
            audioTrack.setEnabled(true);
            vcSuccessResult.put("audio", audioTrack.id());
            mediaStream.addTrack(audioTrack);

        }
        RTCManager.getInstance().localStreams.put(mediaStream.getId(), mediaStream);
        successCallback.invoke(mediaStream.getId(), vcSuccessResult);
    }

    //vhd
    private void getVHDCamera(Map constraints,
        VCCallback successCallback,
        VCCallback errorCallback,
        MediaStream mediaStream){

        PeerConnectionFactory pcFactory = RTCManager.getInstance().mFactory;
        AudioTrack audioTrack = getUserAudio(constraints);

        // Encoder 9 uses videoFrom mode with a SurfaceTextureHelper. Every other encoder that
        // reaches here uses "VHDCameraPreview" with a null helper. In both cases a second
        // "VHDCameraOutput" controller feeds a wrapper stream with the audio, and the callback has
        // the same shape as getHDZ3Camera's.
        VideoCaptureController vcc=new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),vcPrefs.getVideoEncoder()==9? videoFrom : "VHDCameraPreview",null,filePath);
        VideoCapturer videoCapturer = vcc.getVideoCapturer();
        videoSource=pcFactory.createVideoSource(videoCapturer.isScreencast());
        SurfaceTextureHelper mSurfaceTextureHelper = null;
        if(vcPrefs.getVideoEncoder()==9){
            mSurfaceTextureHelper=SurfaceTextureHelper.create("CaptureThread",
                    EglUtils.getRootEglBaseContext());
        }

        videoCapturer.initialize(mSurfaceTextureHelper, this.context, videoSource.getCapturerObserver());
        vcc.startCapture(false);
        final String trackId = UUID.randomUUID().toString();
        final VideoTrack track = pcFactory.createVideoTrack(trackId, videoSource);
        track.setEnabled(true);

        this.tracks.put(trackId, new TrackPrivate(track, videoSource, vcc));

        mediaStream.addTrack(track);
        RTCManager.getInstance().localStreams.put(mediaStream.getId(), mediaStream);



        VideoCaptureController vccH264 = new VideoCaptureController(this.cameraEnumerator, (Map) constraints.get("video"),"VHDCameraOutput",null,filePath);
        VideoCapturer videoCapturerH264 = vccH264.getVideoCapturer();
        // This local hides the videoSourceH264 field, so the "H264Video" key does not reach this
        // output source.
        VideoSource videoSourceH264=pcFactory.createVideoSource(videoCapturerH264.isScreencast());
        videoCapturerH264.initialize(null, this.context, videoSourceH264.getCapturerObserver());
        vccH264.startCapture(false);

        final String trackId2 = UUID.randomUUID().toString();
        final VideoTrack track2 = pcFactory.createVideoTrack(trackId2, videoSourceH264);
        track2.setEnabled(true);
        String streamId2 = UUID.randomUUID().toString();
        MediaStream wrapperStream = pcFactory.createLocalMediaStream(streamId2);

        wrapperStream.addTrack(track2);
        if(audioTrack!=null) wrapperStream.addTrack(audioTrack);

        this.tracks.put(trackId2, new TrackPrivate(track2, videoSourceH264, vccH264));
        RTCManager.getInstance().localStreams.put(streamId2, wrapperStream);

        MediaStream smallStream=null;
        if (vcPrefs.isMultistream()) {
            final String smallTrackId = UUID.randomUUID().toString();
            videoSourceSmall=pcFactory.createVideoSource(videoCapturer.isScreencast());
            videoSourceSmall.adaptOutputFormat(vcPrefs.getVideoWidthSmall(), vcPrefs.getVideoHeightSmall(), vcPrefs.getFpsSmall());
            // The cast follows the capturer type each mode is built with: CameraVideoCapturer for
            // encoder 9, and UT12H264Capturer otherwise.
            if(vcPrefs.getVideoEncoder()==9){
                ((CameraVideoCapturer) videoCapturer).addCaptureObserver(videoSourceSmall.getCapturerObserver());
            }else{
                ((UT12H264Capturer) videoCapturer).addCaptureObserver(videoSourceSmall.getCapturerObserver());
            }

            VideoTrack smallVideoTrack = pcFactory.createVideoTrack(smallTrackId, videoSourceSmall);
            smallVideoTrack.setEnabled(true);
            String smallStreamId = UUID.randomUUID().toString();

            smallStream = pcFactory.createLocalMediaStream(smallStreamId);
            smallStream.addTrack(smallVideoTrack);
            this.tracks.put(smallTrackId, new TrackPrivate(smallVideoTrack, videoSourceSmall, vcc));

            RTCManager.getInstance().localStreams.put(smallStreamId, smallStream);
        }
        Map vcSuccessResult= new HashMap();

        if(audioTrack!=null){
            vcSuccessResult.put("audio", audioTrack.id());
        }
        vcSuccessResult.put("video", track2.id());


        successCallback.invoke(mediaStream.getId(),vcSuccessResult, wrapperStream.getId(),smallStream!=null ? smallStream.getId(): "");


    }

    /**
     * Adapts PermissionUtils' result to two VCCallbacks. Success receives the list of granted
     * names, and error receives the list of denied names.
     */
    private void requestPermissions(final ArrayList<String> permissions,final  VCCallback successCallback, final VCCallback errorCallback) {
            final PermissionUtils.Callback callback
                    = new PermissionUtils.Callback() {
                private boolean invoked = false;

                @Override
                public void invoke(String[] permissionNames, int[] grantResults) {
                    // Only the first result counts. Later invocations just log a warning.
                    if (invoked) {
                        Log.w(TAG, "GetUserMediaImpl.PermissionUtils.Callback invoked more than once!");
                        return;
                    }
                    invoked = true;

                    List<String> deniedPermissions = new ArrayList<>();
                    List<String> grantedPermissions = new ArrayList<>();

                    for (int i = 0; i < permissionNames.length; ++i) {
                        String permission = permissionNames[i];

                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            grantedPermissions.add(permission);
                        } else {
                            deniedPermissions.add(permission);
                        }
                    }


                    // Success needs every requested permission in the granted list. Example:
                    // request [RECORD_AUDIO, CAMERA] where only audio is granted; the error
                    // callback then gets [CAMERA] and success is not called.
                    for (String r : permissions) {
                        if(!grantedPermissions.contains(r)){
                            errorCallback.invoke(deniedPermissions);
                            return;
                        }
                    }

                    successCallback.invoke(grantedPermissions);

                }
            };

            // Reads the activity field, so setActivity must have been called before any path that
            // requests permissions.
            PermissionUtils.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), callback);

    }

    /**
     * Lists one entry per camera and then one fixed audio entry. Camera ids are index strings.
     * Example: with two camera names the result is [{label:name0, id:"0", facing, kind:"video"},
     * {label:name1, id:"1", ...}, {label:"Audio", id:"audio-1", facing:"", kind:"audio"}].
     */
    List mediaStreamTrackGetSources() {
        List array = new ArrayList();
        String[] deviceNames = this.cameraEnumerator.getDeviceNames();



        for (int i = 0; i < deviceNames.length; i++) {
            Map cameraSource = new HashMap();

            String facing = this.cameraEnumerator.isFrontFacing(deviceNames[i]) ? "front" : "back";
            cameraSource.put("label",deviceNames[i]);
            cameraSource.put("id","" + i);
            cameraSource.put("facing", facing);
            cameraSource.put("kind", "video");
            array.add(cameraSource);

        }

        Map audioSource = new HashMap();
        audioSource.put("label","Audio");
        audioSource.put("id","audio-1");
        audioSource.put("facing", "");
        audioSource.put("kind", "audio");
        array.add(audioSource);

        return array;

    }

    /**
     * Only entries with a controller are affected. Audio and SIP tracks are left alone, and the
     * track's own enabled flag is never changed here. When RTCManager's provider is set, the fake
     * capture methods run and bitmap_init is not used.
     */
    void mediaStreamTrackSetEnabled(String id, boolean enabled, boolean bitmap_init) {
        TrackPrivate track = this.tracks.get(id);

        if (track != null) {
            if(track.videoCaptureController != null){
                if(RTCManager.getInstance().provider!=null){
                    if(enabled){
                        track.videoCaptureController.startFakeCapture();
                    }else{
                        track.videoCaptureController.stopFakeCapture();
                    }
                }else{
                    if(enabled){
                        track.videoCaptureController.startCapture(bitmap_init);
                    }else{
                        track.videoCaptureController.stopCapture(bitmap_init);
                    }
                }
            }
        }
    }

    /**
     * An unknown id, or a track without a controller, is ignored. Otherwise the bitmap and the
     * show flag go to the controller.
     */
    void mediaStreamTrackUpdateImage(String id, Bitmap bitmap, boolean show_bitmap) {
        TrackPrivate track = this.tracks.get(id);

        if (track != null) {
            if(track.videoCaptureController != null) track.videoCaptureController.updateImageCapture(bitmap, show_bitmap);
        }
    }

    void reloadVirtualBackGround(String id) {
        TrackPrivate track = this.tracks.get(id);

        if (track != null) {
            // Works only through the controller, so an unknown id or an audio track does nothing.
            if(track.videoCaptureController != null) track.videoCaptureController.reloadVirtualBackGround();
        }
    }

    void setVirtualBackGroundEnable(String id,boolean enable) {
        TrackPrivate track = this.tracks.get(id);

        if (track != null) {
            // The enable flag goes to the track's controller. An unknown id or an audio track does
            // nothing.
            if(track.videoCaptureController != null) track.videoCaptureController.setVirtualBackGroundEnable(enable);
        }
    }

    /**
     * Passing null clears the ten source fields, so adaptVideoSourceOutputFormat stops reaching
     * them. The sources themselves stay owned by their tracks entries and are not disposed. The
     * SIP sources and controllers are left as they are.
     */
    void setActivity(Context activity) {
        this.activity = activity;
        if (activity == null) {
            this.videoSourceBig=null;
            this.videoSourceSmall=null;
            this.videoSourceCamera=null;
            this.videoSourceBitmap=null;
            this.videoSource=null;
            this.videoSourceScreen=null;
            this.videoSourceH264=null;
            this.videoSourceHDMI=null;
            this.videoSourceFile=null;
            this.videoSourceCast=null;
        }
    }

    /**
     * Stops any current SIP controllers first, then switches the encoder factory: the second one
     * for "cast", the first one for every other handled type. It needs getSipPresentation to have
     * run, for MediaConstraints and videoSourceSIP. An unknown type starts nothing after the stop.
     */
    void startSipPresentationCapture(String type,Object ...args){
        Log.d(TAG, "startSipPresentationCapture type:"+type);
        stopSipPresentationCapture();
        switch (type) {
            case "screen":
                RTCManager.getInstance().switchVideoEncoderFactory.useSecond(false);
                // Screen capture is asynchronous. The controller is built only on RESULT_OK, so
                // any other result leaves no SIP controller running after the stop above.
                PermissionUtils.requestScreenPermission(activity, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        if(resultCode == Activity.RESULT_OK){
                            sipVideoCaptureController = new VideoCaptureController(cameraEnumerator, (Map) MediaConstraints.get("video"),type,null,filePath);
                            SurfaceTextureHelper mSurfaceTextureHelper=SurfaceTextureHelper.create("CaptureThread",
                                    EglUtils.getRootEglBaseContext());
                            sipVideoCaptureController.getVideoCapturer().initialize(mSurfaceTextureHelper, context, videoSourceSIP.getCapturerObserver());
                            sipVideoCaptureController.startCapture(false);
                        }
                    }
                });
                break;
            case "cameraPresentation":
                RTCManager.getInstance().switchVideoEncoderFactory.useSecond(false);
                sipVideoCaptureController = new VideoCaptureController(cameraEnumerator, (Map) MediaConstraints.get("video"),type,null,filePath);
                SurfaceTextureHelper mSurfaceTextureHelper=SurfaceTextureHelper.create("CaptureThread",
                        EglUtils.getRootEglBaseContext());
                sipVideoCaptureController.getVideoCapturer().initialize(mSurfaceTextureHelper, context, videoSourceSIP.getCapturerObserver());
                sipVideoCaptureController.startCapture(false);
                break;
            case "image":
                RTCManager.getInstance().switchVideoEncoderFactory.useSecond(false);
                // The image type expects a Bitmap in args[0].
                sipVideoCaptureController = new VideoCaptureController(cameraEnumerator, (Map) MediaConstraints.get("video"),type,(Bitmap) args[0],filePath);
                sipVideoCaptureController.getVideoCapturer().initialize(null, context, videoSourceSIP.getCapturerObserver());
                sipVideoCaptureController.startCapture(false);
                break;
            case "hdmiin":
                String outputMode="";
                String previewMode="";
                // A model outside these three breaks out before the encoder switch and starts
                // nothing. On these models the preview controller feeds videoSourceSIPPreview,
                // which getSipPresentation creates only for the same three models.
                if(Build.MODEL.equals("COC-T10")){
                    previewMode = "UT12_HDMI_IN_Preview";
                    outputMode = "UT12_HDMI_IN_Output";
                }else if(Build.MODEL.equals("MT130")){
                    previewMode = "MT130_HDMI_IN_Preview";
                    outputMode = "MT130_HDMI_IN_Output";
                }else if(Build.MODEL.equals("w400")){
                    previewMode = "NST_HDMI_IN_Preview";
                    outputMode = "NST_HDMI_IN_Output";
                }else{
                    break;
                }
                RTCManager.getInstance().switchVideoEncoderFactory.useSecond(false);
                sipVideoCaptureController = new VideoCaptureController(cameraEnumerator, (Map) MediaConstraints.get("video"),outputMode,null,filePath);
                sipVideoCaptureController.getVideoCapturer().initialize(null, context, videoSourceSIP.getCapturerObserver());
                sipVideoCaptureController.startCapture(false);

                sipPreviewVideoCaptureController = new VideoCaptureController(cameraEnumerator, (Map) MediaConstraints.get("video"),previewMode,null,filePath);
                sipPreviewVideoCaptureController.getVideoCapturer().initialize(null, context, videoSourceSIPPreview.getCapturerObserver());
                sipPreviewVideoCaptureController.startCapture(false);
                break;
            case "cast":
                // Only the cast type selects the second encoder factory.
                RTCManager.getInstance().switchVideoEncoderFactory.useSecond(true);
                sipVideoCaptureController = new VideoCaptureController(cameraEnumerator, (Map) MediaConstraints.get("video"),type,null,filePath);
                sipVideoCaptureController.getVideoCapturer().initialize(null, context, videoSourceSIP.getCapturerObserver());
                sipVideoCaptureController.startCapture(false);
                break;
        }

    }

    /**
     * A controller is disposed only when stopCapture(false) returns true, but its field is cleared
     * in either case. With nothing running, the call only logs.
     */
    void stopSipPresentationCapture(){
        Log.d(TAG, "stopSipPresentationCapture");
        if(sipVideoCaptureController!=null){
            if(sipVideoCaptureController.stopCapture(false)){
                sipVideoCaptureController.dispose();
            }
            sipVideoCaptureController=null;
        }
        if(sipPreviewVideoCaptureController!=null){
            if(sipPreviewVideoCaptureController.stopCapture(false)){
                sipPreviewVideoCaptureController.dispose();
            }
            sipPreviewVideoCaptureController=null;
        }
    }

    void switchCamera(String id) {
        TrackPrivate track = this.tracks.get(id);
        if (track != null) {
            // An unknown id, or a track without a controller, is ignored.
            if(track.videoCaptureController != null) track.videoCaptureController.switchCamera();
        }
    }

    void switchCapture(String id,boolean useSecond) {
        TrackPrivate track = this.tracks.get(id);
        if (track != null) {
            // useSecond goes to the track's controller unchanged. An unknown id does nothing.
            if(track.videoCaptureController != null) track.videoCaptureController.switchCapture(useSecond);
        }
    }

    void switchCamera(String id, String cameraId) {
        TrackPrivate track = this.tracks.get(id);
        if (track != null) {
            // Switches to the named camera through the track's controller. An unknown id, or an
            // audio track, does nothing.
            if(track.videoCaptureController != null) track.videoCaptureController.switchCamera(cameraId);
        }
    }

    private void constraint2permission(Map<String, Object> constraints, List<String> permissions) {
        // Each request starts from the camera, so one without a mediaSource does not take the
        // source of an earlier request (a screen share would send it down the screen path).
        videoFrom = "camera";
        // && binds tighter than ||, so audio adds RECORD_AUDIO when it is Boolean true or any map.
        // false, a missing key or another type adds nothing. Example: {audio:{},
        // video:{mandatory:{mediaSource:"screen"}}} yields [RECORD_AUDIO] with videoFrom "screen".
        if((constraints.get("audio") instanceof Boolean)&&(boolean)(constraints.get("audio")) ||(constraints.get("audio") instanceof Map)){
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        // The same test applies to video. A map goes through the mandatory lookup below, and
        // Boolean true takes the else branch.
        if((constraints.get("video") instanceof Boolean)&&(boolean)(constraints.get("video")) ||(constraints.get("video") instanceof Map)){
            if(constraints.get("video") instanceof Map){
                Map map = (Map) constraints.get("video");
                // A video map must carry a "mandatory" map, since containsKey is called on it
                // without a check. Camera permission is requested only when mediaSource is
                // "camera" or "cameraPresentation". Other sources ask for no camera permission, and a map without
                // mediaSource asks for none.
                Map mandatory = (Map) map.get("mandatory");
                if(mandatory.containsKey("mediaSource")){
                    // videoFrom, filePath, bitmap and forceCamera are static, so every instance
                    // shares them. filePath, bitmap and forceCamera keep their last value; a
                    // request whose video map has no mediaSource runs with "camera".
                    videoFrom = mandatory.get("mediaSource").toString();
                    // filePath, bitmap and forceCamera are read only when mediaSource is present.
                    // A mediaSource value other than the branch names in getUserMedia falls
                    // through to the audio-only or camera paths there.
                    if(mandatory.containsKey("filePath")){
                        filePath = mandatory.get("filePath").toString();
                    }
                    if(mandatory.containsKey("bitmap")){
                        bitmap = (Bitmap) mandatory.get("bitmap");
                    }
                    if(mandatory.containsKey("forceCamera")){
                        forceCamera = (Boolean) mandatory.get("forceCamera");
                    }
                    // "cameraPresentation" and "camera" add CAMERA to the list. The other sources
                    // leave the list with at most RECORD_AUDIO.
                    if(videoFrom.equals("camera") || videoFrom.equals("cameraPresentation")){
                        permissions.add(Manifest.permission.CAMERA);
                    }
                }
            }else{
                // Plain video:true always asks for camera permission and runs with "camera".
                permissions.add(Manifest.permission.CAMERA);
            }
        }
    }
}
