/*
 * Holds one process-wide WebRTC setup. It builds PeerConnectionFactory objects from saved
 * preferences and Build.MODEL, keeps local media streams and peer-connection observers keyed by
 * id, and exposes call-control operations to callers. init creates the instance, and its
 * constructor queues initAsync on ThreadUtils' executor, plus the cast factory if initCastFactory
 * ran first. Most public methods queue a private ...Async twin on that executor, so their effects
 * and callbacks arrive after the method returns. Peer connections are built on one of several
 * factories and later found by integer id through mPeerConnectionObservers. The encoder factory
 * chosen in initAsync is also kept as provider for bitrate, resolution and PTZ calls; dispose
 * releases providers and factories, and reset rebuilds them through initAsync.
 */
package com.selbemex.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.VCVideoCapturer;
import com.selbemex.callbacks.AudioSamplesCallback;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.listeners.PCListener;
import com.selbemex.nsthdmi.HdmiInterface;
import com.selbemex.utils.LogcatUtil;
import com.selbemex.utils.VCUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.webrtc.AudioTrack;
import org.webrtc.CameraCapturer;
import org.webrtc.CastVideoDecoderFactory;
import org.webrtc.CastVideoEncoderFactory;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.DtmfSender;
import org.webrtc.EglBase;
import org.webrtc.HDZ3VideoEncoderFactory;
import org.webrtc.MT130HDMIVideoFactory;
import org.webrtc.MT130VideoDecoderFactory;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.NSTHDMIVideoEncoderFactory;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTSPVideoEncoderFactory;
import org.webrtc.RawH264Provider;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.SIPVideoEncoderFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.SwitchVideoEncoderFactory;
import org.webrtc.UT12VideoEncoderFactory;
import org.webrtc.UVCVideoEncoderFactory;
import org.webrtc.VHDVideoEncoderFactory;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.FakeAudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.NST680AudioDeviceModule;
import org.webrtc.audio.NSTAudioDeviceModule;

/**
 * Singleton. INIT_CAST_FACTORY is read only in the constructor, and INIT_UVC, MAIN_PROCESS and
 * USE_ACE3_JSON are read by initAsync. They must be set before init (or before reset) for their
 * values to shape the factories.
 */
public class RTCManager {
    final static String TAG = RTCManager.class.getCanonicalName();
    /**
     * Set through setIsShitongPlatform. When true, the short peerConnectionInit and
     * peerConnectionInitSoftware overloads pass enableDtlsSrtp false, and peerConnectionInitHDMI
     * turns DTLS-SRTP off.
     */
    private static boolean IS_SHITONG_PLATFORM;
    /**
     * Reloaded from preferences on every initAsync run. It decides whether mFactory gets the SIP
     * encoder wrapper with encryption disabled, whether parseRTCConfiguration applies its SIP
     * overrides, and whether a released stream is removed from each peer connection.
     */
    static boolean use_sip;
    /**
     * Presentation factories, one for each model branch in initAsync. Each holds its own
     * presentation encoder, or is the same object as mFactory when the main encoder setting is
     * already that model's HDMI source; dispose checks for that sharing.
     */
    PeerConnectionFactory mFactoryUT12;
    PeerConnectionFactory mFactoryMT130HDMI;
    PeerConnectionFactory nstHDMIFactory;

    /**
     * Main camera encoder when the chosen setting is a raw-H.264 source. It stays null for
     * settings 1 and 2, for the UVC fallback without INIT_UVC, and when there is no EGL context.
     * The PTZ methods cast it to one concrete factory type, so each works only with the setting
     * that creates that type.
     */
    RawH264Provider provider;
    /**
     * Presentation encoders for the matching model. After initAsync one of them may be the same
     * object as provider; dispose clears such a field before disposing the rest, so the shared
     * object is disposed once.
     */
    RawH264Provider providerMT130;
    RawH264Provider providerUT12;
    RawH264Provider providerNST;

    /**
     * mFactory carries the main encoder and audio module. mFactoryCast exists only if
     * initCastFactory ran before init. mFactorySoftware has software codecs and a fake audio
     * module.
     */
    PeerConnectionFactory mFactory;
    PeerConnectionFactory mFactoryCast;
    PeerConnectionFactory mFactorySoftware;
    private static RTCManager instance = null;
    private Context context;
    private GetUserMediaImpl getUserMediaImpl;
    AudioSamplesCallback audioSamplesCallback;
    public static String APPLICATION_ID;
    public static String DEVICE_TYPE;
    public static String VERSION_NAME;
    public static String OTA_VERSION_NAME;
    public static String OEM;
    public static boolean INIT_UVC;
    public static boolean MAIN_PROCESS;
    public static boolean AUDIO_MODE_NORMAL = true;
    VCVideoCapturer vcVideoCapturer;
    CameraCapturer.VideoFrameLisener videoFrameListener;
    /**
     * Stays null until initRawH264Queue; putRawH264Data drops data while it is null.
     */
    ConcurrentLinkedQueue<byte[]> queue;
    public static boolean USE_ACE3_JSON = true;
    /**
     * Static cast settings stored by initCastFactory and read once by the constructor.
     */
    private static boolean INIT_CAST_FACTORY;
    private static int castWidth;
    private static int castHeight;
    private static int castFramerate;
    private static int castBitrate;
    /**
     * The encoder factory given to mFactory: the SIP wrapper when use_sip is true, otherwise the
     * plain encoderFactory. For that reason requestSipKeyFrame only calls it in the SIP case.
     */
    VideoEncoderFactory sipFactory;
    SwitchVideoEncoderFactory switchVideoEncoderFactory;
    VideoEncoderFactory castEncoderFactory;
    /**
     * Set only for encoder settings 1 and 2. forceSoftwareVideoEncode and realSupportH265Encoder
     * do nothing, or return false, for any other setting.
     */
    DefaultVideoEncoderFactory defaultVideoEncoderFactory;
    CastVideoDecoderFactory castVideoDecoderFactory;
    /**
     * Keyed by stream id. It is a concurrent map, so mediaStreamReleaseAll can remove entries
     * while it walks the key set without a ConcurrentModificationException.
     */
    final Map<String, MediaStream> localStreams;
    /**
     * Keyed by the caller's peer-connection id. SparseArray.put with an id already present
     * replaces the earlier observer in the array.
     */
    private final SparseArray<PeerConnectionObserver> mPeerConnectionObservers;

    /**
     * Private; reached only through init, which passes the first context it is given.
     */
    private RTCManager(Context context) {
        this.context = context;
        mPeerConnectionObservers = new SparseArray<>();
        // media
        localStreams = new ConcurrentHashMap<>();
        LogcatUtil.init(context);
        // The flag is checked only here. initCastFactory must therefore run before init, because
        // later calls store the settings but nothing builds the cast factory, and reset rebuilds
        // only what initAsync makes.
        if (INIT_CAST_FACTORY) {
            // Queued before initAsync. Both tasks call PeerConnectionFactory.initialize, and
            // castEncoderFactory, which the SIP wrapper in initAsync reads, exists only once this
            // task has run.
            ThreadUtils.runOnExecutor(() -> createCastPeerConnectionFactory(castWidth, castHeight, castFramerate, castBitrate));
        }
        ThreadUtils.runOnExecutor(() -> initAsync());
    }

    /**
     * Builds mFactoryCast with an encoder that is handed the cast decoder factory and the given
     * size, rate and bitrate. It uses FakeAudioDeviceModule rather than the audio module chosen in
     * initAsync.
     */
    private void createCastPeerConnectionFactory(int width, int height, int fps, int bitrate) {
        EglBase.Context eglContext = EglUtils.getRootEglBaseContext();
        // Initialization here carries no field trials; initAsync initializes again with the
        // field-trial string it builds.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).setEnableInternalTracer(true).createInitializationOptions());
        castVideoDecoderFactory = new CastVideoDecoderFactory(eglContext);
        castEncoderFactory = new CastVideoEncoderFactory(eglContext, castVideoDecoderFactory, width, height, fps, bitrate);
        mFactoryCast = PeerConnectionFactory.builder().setVideoEncoderFactory(castEncoderFactory).setVideoDecoderFactory(castVideoDecoderFactory).setAudioDeviceModule(new FakeAudioDeviceModule(context)).createPeerConnectionFactory();
    }

    /**
     * A map entry's "urls", "username" and "credential" values build one server. Any other entry,
     * such as the STUN URLs the SDK's calls pass, is taken as the server URI. A null list gives
     * an empty server list.
     */
    private List<PeerConnection.IceServer> createIceServers(ArrayList<?> iceServersObjectArray) {
        // A null list gives size 0 and skips the loop, so an empty list is returned.
        int size = (null != iceServersObjectArray) ? iceServersObjectArray.size() : 0;
        List<PeerConnection.IceServer> iceServers = new ArrayList<>(size);
        if (null != iceServersObjectArray) {
            for (int i = 0; i < iceServersObjectArray.size(); i++) {
                if (!(iceServersObjectArray.get(i) instanceof Map)) {
                    iceServers.add(new PeerConnection.IceServer(iceServersObjectArray.get(i).toString()));
                    continue;
                }
                Map server = (Map) iceServersObjectArray.get(i);
                Object urls = server.get("urls");
                // A List value makes a server with several URLs, and any other value is turned
                // into one string. A missing "urls" key therefore gives String.valueOf(null),
                // which is the text "null".
                PeerConnection.IceServer.Builder builder = (urls instanceof List)
                        ? PeerConnection.IceServer.builder((List<String>) urls)
                        : PeerConnection.IceServer.builder(String.valueOf(urls));
                // Username and credential are optional. Each is set only when present and is
                // converted with toString, so non-string values are accepted.
                if (server.get("username") != null) {
                    builder.setUsername(server.get("username").toString());
                }
                if (server.get("credential") != null) {
                    builder.setPassword(server.get("credential").toString());
                }
                PeerConnection.IceServer iceServer = builder.createIceServer();
                iceServers.add(iceServer);
            }
        }
        return iceServers;
    }

    /**
     * Returns null until init has run.
     */
    public static RTCManager getInstance() {
        return instance;
    }

    /**
     * Local tracks are tried first, then the remote tracks of each observer in array order; the
     * first match wins. It returns null when no source has the id.
     */
    private MediaStreamTrack getTrack(String id) {
        MediaStreamTrack track = getLocalTrack(id);
        if (track == null) {
            for (int i = 0, size = mPeerConnectionObservers.size(); i < size; i++) {
                PeerConnectionObserver pco = mPeerConnectionObservers.valueAt(i);
                track = pco.remoteTracks.get(id);
                if (track != null) {
                    break;
                }
            }
        }

        return track;
    }

    /**
     * Each request gets a new random UUID as stream id. mFactory must already be built by
     * initAsync, and the stream is handed to getUserMediaImpl, which reports through the two
     * callbacks.
     */
    private void getUserMediaAsync(Map map, VCCallback callback, VCCallback errorCallback) {
        String streamId = UUID.randomUUID().toString();
        MediaStream mediaStream = mFactory.createLocalMediaStream(streamId);
        if (mediaStream == null) {
            errorCallback.invoke(null, "Failed to create new media stream");
            return;
        }
        getUserMediaImpl.getUserMedia(map, callback, errorCallback, mediaStream);
    }

    /**
     * Double-checked creation: only the first call builds the instance, and later calls, even with
     * another context, change nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (RTCManager.class) {
                if (instance == null) {
                    instance = new RTCManager(context);
                }
            }
        }
    }

    /**
     * Runs on the executor, first from the constructor and again from reset after dispose. The
     * order matters: field trials are complete before PeerConnectionFactory.initialize, codec
     * factories exist before the factory builders use them, and mFactory exists before the block
     * that copies it into the presentation fields.
     */
    private void initAsync() {
        SELBEMEXPreferences preferences = new SELBEMEXPreferences(context);
        // use_sip is reloaded here, so a preference change takes effect only after reset.
        use_sip = preferences.isSipEnable();
        // The bundled image is copied into the files dir. Its path is stored only when no image
        // path is saved yet, so a path the user chose is kept.
        VCUtil.copyAssetsFileToFilesDir(context, "close_video.png");
        if (TextUtils.isEmpty(preferences.getImageFilePath())) {
            preferences.setImageFilePath(context.getFilesDir() + "/close_video.png");
        }

        // Every entry appended below ends in "/", which keeps entries apart. Two enabled trials A
        // and B, for example, give "A/Enabled/B/Enabled/".
        StringBuilder fieldTrials = new StringBuilder();
        if (USE_ACE3_JSON) {
            VCUtil.copyAssetsFileToFilesDir(context, "aec3B.json");
            fieldTrials.append("WebRTC-ZJAec3Adjust/Enabled-$data$data$" + context.getPackageName() + "$files$aec3B.json/");
        }
        String model = Build.MODEL;
        // Audio tuning trials for three device models, each further gated by a preference.
        if (model.equals("MT130") || model.equals("COC-T10") || model.equals("MRUT33")) {
            fieldTrials.append("ZJ-Meeting-Audio/Enabled/");
            fieldTrials.append("ZJ-Meeting-Audio-SlowAdjust/Enabled/");
            if (preferences.isEnableStrongAEC()) {
                fieldTrials.append("WebRTC-Aec3TransparentModeKillSwitch/Enabled/");
            }
            // The first model gets one gain-control trial and the other two get the other, so
            // exactly one of the two is added.
            if (model.equals("MT130")) {
                fieldTrials.append("ZJ-Meeting-Agc2/Enabled/");
            } else {
                fieldTrials.append("ZJ-Meeting-AgcAnalog/Enabled/");
            }
            fieldTrials.append("ZJ-UseAdaptiveEchoDecay/Enabled/");
            if (preferences.isAudioForceDelay()) {
                // The delay value is put inside the trial; a stored value of 120 gives
                // "ZJ-AudioForceDelay/Enabled-120/".
                fieldTrials.append("ZJ-AudioForceDelay/Enabled-" + preferences.getAudioForceDelayValue() + "/");
            }
        }
        if (preferences.isSipEnable()) {
            fieldTrials.append("ZJ-SIP-AudioCodecs/Enabled/");
        }
        fieldTrials.append("WebRTC-Audio-NewOpusPacketLossRateOptimization/Enabled-30-50-1.2/");
        if (preferences.isPrintDUMPAudio()) {
            fieldTrials.append("WebRTC-ZJ-DUMPAudio/Enabled-$sdcard$" + context.getPackageName() + "DUMPAudio/");
        }
        if (preferences.isDisableFrameDropper()) {
            fieldTrials.append("WebRTC-FrameDropper/Disabled/");
        }
        // 4: RTSP encoder
        if (preferences.getVideoEncoder() == 4) {
            fieldTrials.append("ZJ-rtsp-forceudp/Enabled/");
        }

        preferences.isForceDupPackets();
        if (model.equals("w400")) {
            fieldTrials.append("WebRTC-FilterDS680InternalNetwork/Enabled/");
        }

        // Added for four models: the three audio models plus the one checked just above.
        if (model.equals("MT130") || model.equals("COC-T10") || model.equals("MRUT33") || model.equals("w400")) {
            fieldTrials.append("ZJ-PacketLossPolicy/Disabled/");
        }
        String fieldTrialsString = fieldTrials.toString();
        Log.i(TAG, "fieldTrials:" + fieldTrialsString);
        // Initializes the library with the assembled field trials, before any factory is built.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions
                .builder(context)
                .setEnableInternalTracer(true)
                .setFieldTrials(fieldTrialsString)
                .createInitializationOptions());

        // A null EGL context skips the whole switch and falls back to software codecs in the else
        // branch.
        EglBase.Context eglContext = EglUtils.getRootEglBaseContext();
        VideoDecoderFactory decoderFactory = null;
        VideoEncoderFactory encoderFactory = null;
        VideoEncoderFactory encoderPresentationFactory = null;
        sipFactory = null;
        // The number selects the main encoder; each case below names its source in a trailing
        // comment.
        int encoder = preferences.getVideoEncoder();
        if (eglContext != null) {
            switch (encoder) {
                case 3: // UVC
                    // Without INIT_UVC, setting 3 uses the software encoder and leaves provider
                    // null.
                    if (INIT_UVC) {
                        UVCVideoEncoderFactory uvcVideoEncoderFactory = new UVCVideoEncoderFactory(eglContext, null, preferences.getVideoWidthCamera(), preferences.getVideoHeightCamera(), preferences.getFpsCamera(), preferences.getBandwidthCamera(), (byte) 0);
                        encoderFactory = uvcVideoEncoderFactory;
                        provider = uvcVideoEncoderFactory;
                    } else {
                        encoderFactory = new SoftwareVideoEncoderFactory();
                    }
                    break;
                case 1: // software
                case 2: // hardware
                    // The second argument is true only for setting 2; the other flags come from
                    // preferences.
                    DefaultVideoEncoderFactory factory = new DefaultVideoEncoderFactory(eglContext, encoder == 2, preferences.isEnableH264HardwareEncoder(), preferences.isEnableH265Decoder());
                    encoderFactory = factory;
                    defaultVideoEncoderFactory = factory;
                    break;
                case 4: // RTSP
                    RTSPVideoEncoderFactory rtspEncoderFactory = new RTSPVideoEncoderFactory(eglContext, preferences.getRtspURL(), preferences.getVideoWidthCamera(), preferences.getVideoHeightCamera(), preferences.getFpsCamera());
                    encoderFactory = rtspEncoderFactory;
                    provider = rtspEncoderFactory;
                    break;
                case 5: // MT130 HDMI
                    MT130HDMIVideoFactory MT130HDMIVideoEncoderFactory = new MT130HDMIVideoFactory(preferences.getVideoWidthCamera(), preferences.getVideoHeightCamera(), preferences.getFpsCamera(), preferences.getBandwidthCamera());
                    encoderFactory = MT130HDMIVideoEncoderFactory;
                    provider = MT130HDMIVideoEncoderFactory;
                    break;
                // Settings 8 and 9 build the same VHD factory.
                case 8: // VHD
                case 9:
                    VHDVideoEncoderFactory VHDVideoEncoderFactory = new VHDVideoEncoderFactory(eglContext, null, true, preferences.getVideoWidthCamera(), preferences.getVideoHeightCamera(), preferences.getFpsCamera(), preferences.getBandwidthCamera());
                    encoderFactory = VHDVideoEncoderFactory;
                    provider = VHDVideoEncoderFactory;
                    break;
                case 7: // NST HDMI
                    HdmiInterface hdmiInterface = new HdmiInterface(context);
                    NSTHDMIVideoEncoderFactory nstHDMIVideoEncoderFactory = new NSTHDMIVideoEncoderFactory(eglContext, "rtsp://10.10.10.10/live.sdppcm", hdmiInterface, preferences.getVideoWidthCamera(), preferences.getVideoHeightCamera(), preferences.getFpsCamera(), preferences.getBandwidthCamera());
                    encoderFactory = nstHDMIVideoEncoderFactory;
                    provider = nstHDMIVideoEncoderFactory;
                    break;
                case 6: // UT12
                case 10: // UT12 UVC
                    // Setting 10 passes 1 as the first argument and setting 6 passes 0; the other
                    // arguments are the same for both.
                    UT12VideoEncoderFactory UT12VideoEncoderFactory = new UT12VideoEncoderFactory(encoder == 10 ? 1 : 0, preferences.getVideoWidthCamera(), preferences.getVideoHeightCamera(), preferences.getFpsCamera(), preferences.getBandwidthCamera(), true, true);
                    encoderFactory = UT12VideoEncoderFactory;
                    provider = UT12VideoEncoderFactory;
                    break;
                case 11: // HDZ3
                    HDZ3VideoEncoderFactory HDZ3VideoEncoderFactory = new HDZ3VideoEncoderFactory(eglContext, true, preferences.getVideoWidthCamera(), preferences.getVideoHeightCamera(), preferences.getFpsCamera(), preferences.getBandwidthCamera());
                    encoderFactory = HDZ3VideoEncoderFactory;
                    provider = HDZ3VideoEncoderFactory;
                    break;
            }
            // One decoder factory serves mFactory and the presentation factory built below.
            if (model.equals("MT130")) {
                decoderFactory = new MT130VideoDecoderFactory(eglContext,false);
            } else {
                decoderFactory = new DefaultVideoDecoderFactory(eglContext, preferences.isDisableH264HardwareDecoder(), preferences.isUsePlatformDecoder(),false);
            }

            // A separate presentation factory is built only when the main encoder is not already
            // that model's HDMI source. Otherwise the aliasing block after mFactory reuses the
            // main one.
            if (model.equals("MT130")) {
                if (encoder != 5) {
                    // The last argument is !MAIN_PROCESS, so this flag's value is passed into the
                    // presentation encoder.
                    MT130HDMIVideoFactory presentationVideoEncoderFactory = new MT130HDMIVideoFactory(preferences.getVideoPresentationWidthCapture(), preferences.getVideoPresentationHeightCapture(), preferences.getFpsPresentationCapture(), preferences.getBandwidthPresentation(), !MAIN_PROCESS);
                    encoderPresentationFactory = presentationVideoEncoderFactory;
                    providerMT130 = presentationVideoEncoderFactory;
                    mFactoryMT130HDMI = PeerConnectionFactory.builder().setVideoEncoderFactory(encoderPresentationFactory).setVideoDecoderFactory(decoderFactory).setAudioDeviceModule(new FakeAudioDeviceModule(context)).createPeerConnectionFactory();
                }
            } else if (model.equals("COC-T10")) {
                if (encoder != 6) {
                    // The presentation frame rate is one less than the preference: 30 gives 29.
                    UT12VideoEncoderFactory presentationVideoEncoderFactory = new UT12VideoEncoderFactory(0, preferences.getVideoPresentationWidthCapture(), preferences.getVideoPresentationHeightCapture(), preferences.getFpsPresentationCapture() - 1, preferences.getBandwidthPresentation(), true, true);
                    encoderPresentationFactory = presentationVideoEncoderFactory;
                    providerUT12 = presentationVideoEncoderFactory;
                    mFactoryUT12 = PeerConnectionFactory.builder().setVideoEncoderFactory(encoderPresentationFactory).setVideoDecoderFactory(decoderFactory).setAudioDeviceModule(new FakeAudioDeviceModule(context)).createPeerConnectionFactory();
                }
            } else if (model.equals("w400")) {
                if (encoder != 7) {
                    HdmiInterface hdmiInterface = new HdmiInterface(context);
                    // The presentation frame rate is two less than the preference: 30 gives 28.
                    NSTHDMIVideoEncoderFactory presentationVideoEncoderFactory = new NSTHDMIVideoEncoderFactory(eglContext, "rtsp://10.10.10.10/live.sdppcm", hdmiInterface, preferences.getVideoPresentationWidthCapture(), preferences.getVideoPresentationHeightCapture(), preferences.getFpsPresentationCapture() - 2, preferences.getBandwidthPresentation());
                    encoderPresentationFactory = presentationVideoEncoderFactory;
                    providerNST = presentationVideoEncoderFactory;
                    nstHDMIFactory = PeerConnectionFactory.builder().setVideoEncoderFactory(encoderPresentationFactory).setVideoDecoderFactory(decoderFactory).setAudioDeviceModule(new FakeAudioDeviceModule(context)).createPeerConnectionFactory();
                }
            }
        } else {
            // no EGL context: software codecs only
            encoderFactory = new SoftwareVideoEncoderFactory();
            decoderFactory = new SoftwareVideoDecoderFactory();
        }
        // With SIP, the main encoder is wrapped together with a switch factory. The switch factory
        // pairs a second encoder with castEncoderFactory, which is null unless
        // createCastPeerConnectionFactory has already run.
        if (use_sip) {
            if (sipFactory == null) {
                if (model.equals("COC-T10") || model.equals("MT130") || model.equals("w400")) {
                    // On the three presentation models the second encoder is the presentation
                    // encoder, which is null when no separate presentation factory was built
                    // above.
                    switchVideoEncoderFactory = new SwitchVideoEncoderFactory(encoderPresentationFactory, castEncoderFactory);
                } else {
                    switchVideoEncoderFactory = new SwitchVideoEncoderFactory(new DefaultVideoEncoderFactory(eglContext, false, true), castEncoderFactory);
                }
                sipFactory = new SIPVideoEncoderFactory(encoderFactory, switchVideoEncoderFactory);
            }
        } else {
            sipFactory = encoderFactory;
        }

        // Every factory built from this builder uses sipFactory, so the SIP wrapper, when present,
        // sits between mFactory and the real encoder.
        PeerConnectionFactory.Builder factoryBuilder = PeerConnectionFactory.builder().setVideoEncoderFactory(sipFactory).setVideoDecoderFactory(decoderFactory);
        if (use_sip) {
            // In SIP mode the factory options turn encryption off for every connection built on
            // mFactory.
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            options.disableEncryption = true;
            factoryBuilder.setOptions(options);
        }
        // The audio module is chosen by model first, then by the OpenSL ES preference, and falls
        // back to JavaAudioDeviceModule.
        AudioDeviceModule adm = null;
        if (model.equals("w400")) {
            adm = new NST680AudioDeviceModule(context);
        } else if (preferences.isUseOpenslES()) {
            adm = new NSTAudioDeviceModule(context);
        } else {
            // The callback field is read when samples arrive, so setAudioSamplesCallback works
            // even after this factory is built.
            adm = JavaAudioDeviceModule.builder(context).setSamplesReadyCallback(audioSamples -> {
                if (audioSamplesCallback != null) {
                    audioSamplesCallback.onAudioSamples(audioSamples);
                }
            }).createAudioDeviceModule();
        }
        // When MAIN_PROCESS is true the factory gets a fake audio module instead of adm.
        if (MAIN_PROCESS) {
            factoryBuilder.setAudioDeviceModule(new FakeAudioDeviceModule(context));
        } else {
            factoryBuilder.setAudioDeviceModule(adm);
        }
        mFactory = factoryBuilder.createPeerConnectionFactory();

        // This aliases the presentation fields to mFactory and provider. dispose() later reaches
        // the same objects through both names and disposes each once.
        if (model.equals("MT130")) {
            if (encoder == 5) {
                providerMT130 = provider;
                mFactoryMT130HDMI = mFactory;
            }
        } else if (model.equals("COC-T10")) {
            if (encoder == 6) {
                providerUT12 = provider;
                mFactoryUT12 = mFactory;
            }
        } else if (model.equals("w400")) {
            if (encoder == 7) {
                providerNST = provider;
                nstHDMIFactory = mFactory;
            }
        }
        // Built on every run with software codecs and a fake audio module, whatever the encoder
        // setting.
        mFactorySoftware = PeerConnectionFactory.builder().setVideoEncoderFactory(new SoftwareVideoEncoderFactory()).setVideoDecoderFactory(new SoftwareVideoDecoderFactory()).setAudioDeviceModule(new FakeAudioDeviceModule(context)).createPeerConnectionFactory();
        // A new GetUserMediaImpl is made on each run, so state in the previous one is not carried
        // across reset.
        getUserMediaImpl = new GetUserMediaImpl(context);
    }

    /**
     * Only stores the settings; they take effect only when called before init, because the
     * constructor reads them.
     */
    public static void initCastFactory(int width, int height, int framerate, int bitrate) {
        INIT_CAST_FACTORY = true;
        castWidth = width;
        castHeight = height;
        castFramerate = framerate;
        castBitrate = bitrate;
    }

    public static boolean isIsShitongPlatform() {
        return IS_SHITONG_PLATFORM;
    }

    /**
     * Disables, removes and disposes every track, drops the map entry, detaches the stream from
     * peer connections when not in SIP mode, and then disposes the stream.
     */
    private void mediaStreamReleaseAsync(String id) {
        Log.d(TAG, "mediaStreamReleaseAsync: id: " + id);
        try {
            // Returns early on an empty map, or when the id is unknown, so releasing twice does
            // nothing.
            if (localStreams.size() == 0) {
                return;
            }
            MediaStream mediaStream = localStreams.get(id);
            if (mediaStream == null) {
                Log.d(TAG, "mediaStreamRelease() stream is null");
                return;
            }

            // Copies the track list first, because removeTrack changes mediaStream.audioTracks
            // while the loop would still be walking it.
            List<AudioTrack> audioTracks = new ArrayList(mediaStream.audioTracks);
            for (AudioTrack track : audioTracks) {
                track.setEnabled(false);
                mediaStream.removeTrack(track);
                getUserMediaImpl.disposeTrack(track.id());
            }

            // Copied for the same reason as the audio list.
            List<VideoTrack> videoTracks = new ArrayList(mediaStream.videoTracks);
            for (VideoTrack track : videoTracks) {
                track.setEnabled(false);
                mediaStream.removeTrack(track);
                getUserMediaImpl.disposeTrack(track.id());
            }
            // 删除 map 中的记录
            localStreams.remove(id);
            // In SIP mode the stream is not removed from the peer connections before it is
            // disposed.
            if (!use_sip) {
                for (int i = 0, size = mPeerConnectionObservers.size(); i < size; i++) {
                    mPeerConnectionObservers.valueAt(i).removeStream(mediaStream);
                }
            }
            mediaStream.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only local tracks are handled. The track is disabled and disposed through getUserMediaImpl
     * but is not removed from any MediaStream.
     */
    private void mediaStreamTrackReleaseAsync(String id) {
        MediaStreamTrack track = getLocalTrack(id);
        if (track == null) {
            Log.d(TAG, "mediaStreamTrackRelease() track is null");
            return;
        }
        track.setEnabled(false);
        getUserMediaImpl.disposeTrack(id);
    }

    /**
     * Looks the id up among local and remote tracks. A virtual change leaves the track's own
     * enabled state alone, but getUserMediaImpl is told about every change, virtual or not.
     */
    private void mediaStreamTrackSetEnabledAsync(String id, boolean enabled, boolean isVirtual) {
        MediaStreamTrack track = getTrack(id);
        if (track == null) {
            Log.d(TAG, "mediaStreamTrackSetEnabled() track is null");
            return;
        }
        if (track.enabled() != enabled) {
            if (!isVirtual) {
                track.setEnabled(enabled);
            }
        }
        getUserMediaImpl.mediaStreamTrackSetEnabled(id, enabled, isVirtual);
    }

    /**
     * Requires a local track with that id; otherwise it only logs and the image is not applied.
     */
    private void mediaStreamTrackUpdateImageAsync(String mediaStreamTrackId, Bitmap bitmap, boolean isQR) {
        MediaStreamTrack track = getLocalTrack(mediaStreamTrackId);
        if (track == null) {
            Log.d(TAG, "mediaStreamTrackSetEnabled() track is null");
            return;
        }
        getUserMediaImpl.mediaStreamTrackUpdateImage(mediaStreamTrackId, bitmap, isQR);
    }

    /**
     * Each map entry becomes one key/value pair, appended in the map's iteration order.
     */
    private void parseConstraints(Map<String, String> options, List<MediaConstraints.KeyValuePair> result) {
        for (Map.Entry<String, String> entry : options.entrySet()) {
            result.add(new MediaConstraints.KeyValuePair(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * The whole map is treated as mandatory constraints. A null map throws when its entries are
     * read.
     */
    private MediaConstraints parseMandatory(Map options) {
        MediaConstraints mediaConstraints = new MediaConstraints();
        parseConstraints(options, mediaConstraints.mandatory);
        return mediaConstraints;
    }

    /**
     * Runs on the caller's thread in every peerConnectionInit variant, so the options map is read
     * before the factory work is queued.
     */
    private PeerConnection.RTCConfiguration parseRTCConfiguration(Map options) {
        ArrayList<?> iceServersObjectArray = null;
        if (options != null) {
            // A value that is not an ArrayList throws ClassCastException.
            iceServersObjectArray = (ArrayList<?>) options.get("iceServers");
        }

        SELBEMEXPreferences preferences = new SELBEMEXPreferences(context);
        List<PeerConnection.IceServer> iceServers = createIceServers(iceServersObjectArray);
        PeerConnection.RTCConfiguration conf = new PeerConnection.RTCConfiguration(iceServers);
        // Jitter-buffer defaults come from preferences; the matching option keys further down can
        // replace them.
        conf.audioJitterBufferMaxPackets = preferences.getAudioJitterBufferMaxPackets();
        conf.audioJitterBufferFastAccelerate = preferences.isAudioJitterBufferFastAccelerate();
        // A null options map returns the ICE servers and jitter-buffer defaults only.
        if (options == null) {
            return conf;
        }
        if (null != options.get("iceTransportPolicy")) {
            String icetransportpolicy = (String) options.get("iceTransportPolicy");
            // A string outside the listed cases leaves the library default; this holds for every
            // string-valued key below.
            switch (icetransportpolicy) {
                case "relay":
                    conf.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
                    break;
                case "nohost":
                    conf.iceTransportsType = PeerConnection.IceTransportsType.NOHOST;
                    break;
                case "none":
                    conf.iceTransportsType = PeerConnection.IceTransportsType.NONE;
                    break;
                case "all":
                    conf.iceTransportsType = PeerConnection.IceTransportsType.ALL;
                    break;
            }
        }

        // BALANCED is applied even when no bundlePolicy key is given.
        conf.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
        if (null != options.get("bundlePolicy")) {
            String bundlepolicy = (String) options.get("bundlePolicy");
            switch (bundlepolicy) {
                case "balanced":
                    conf.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
                    break;
                case "max-compat":
                    conf.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT;
                    break;
                case "max-bundle":
                    conf.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
                    break;
            }
        }
        if (null != options.get("rtcpMuxPolicy")) {
            String rtcpMuxPolicy = (String) options.get("rtcpMuxPolicy");
            switch (rtcpMuxPolicy) {
                case "negotiate":
                    conf.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
                    break;
                case "require":
                    conf.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
                    break;
            }
        }

        // These SIP overrides run after the rtcpMuxPolicy key, so SIP forces NEGOTIATE even if
        // "require" was asked for. tcpCandidatePolicy and presumeWritableWhenFullyRelayed can
        // still be changed by keys read later.
        if (use_sip) {
            conf.presumeWritableWhenFullyRelayed = true;
            conf.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
            conf.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            conf.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
        }

        // The H.265 decoder preference also forces unified-plan semantics, whether or not SIP is
        // on.
        if (preferences.isEnableH265Decoder()) {
            conf.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        }
        if (null != options.get("iceCandidatePoolSize")) {
            // The cast expects an Integer value, and a pool size of 0 or less is ignored.
            int candidatePoolSize = (int) options.get("iceCandidatePoolSize");
            if (candidatePoolSize > 0)
                conf.iceCandidatePoolSize = candidatePoolSize;
        }
        if (null != options.get("tcpCandidatePolicy")) {
            String tcpCandidatePolicy = (String) options.get("tcpCandidatePolicy");
            switch (tcpCandidatePolicy) {
                case "enabled":
                    conf.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
                    break;
                case "disabled":
                    conf.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
                    break;
            }
        }

        if (null != options.get("disableH264HWDecoder")) {
            String disableH264HWDecoder = (String) options.get("disableH264HWDecoder");
            if (null != disableH264HWDecoder) {
                if (disableH264HWDecoder.equals("enabled")) {
                    // This changes field trials for the whole process, not just this
                    // configuration. It applies only when the value is exactly "enabled".
                    PeerConnectionFactory.initializeFieldTrials("WebRTC-disableH264HWDecoder/Enabled/");
                }
            }
        }

        if (null != options.get("candidateNetworkPolicy")) {
            String candidateNetworkPolicy = (String) options.get("candidateNetworkPolicy");
            switch (candidateNetworkPolicy) {
                case "all":
                    conf.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL;
                    break;
                case "low_cost":
                    conf.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.LOW_COST;
                    break;
            }
        }
        if (null != options.get("keyType")) {
            String keyType = (String) options.get("keyType");
            switch (keyType) {
                case "RSA":
                    conf.keyType = PeerConnection.KeyType.RSA;
                    break;
                case "ECDSA":
                    conf.keyType = PeerConnection.KeyType.ECDSA;
                    break;
            }
        }
        if (null != options.get("continualGatheringPolicy")) {
            String continualGatheringPolicy = (String) options.get("continualGatheringPolicy");
            switch (continualGatheringPolicy) {
                case "gather_once":
                    conf.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE;
                    break;
                case "gather_continually":
                    conf.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
                    break;
            }
        }

        if (null != options.get("audioJitterBufferMaxPackets")) {
            // As with the pool size, only a positive value replaces the preference default.
            int audioJitterBufferMaxPackets = (int) options.get("audioJitterBufferMaxPackets");
            if (audioJitterBufferMaxPackets > 0)
                conf.audioJitterBufferMaxPackets = audioJitterBufferMaxPackets;
        }

        // The two timing values are copied as given, with no range check.
        if (null != options.get("iceConnectionReceivingTimeout")) {
            int iceConnectionReceivingTimeout = (int) options.get("iceConnectionReceivingTimeout");
            conf.iceConnectionReceivingTimeout = iceConnectionReceivingTimeout;
        }

        if (null != options.get("iceBackupCandidatePairPingInterval")) {
            int iceBackupCandidatePairPingInterval = (int) options.get("iceBackupCandidatePairPingInterval");
            conf.iceBackupCandidatePairPingInterval = iceBackupCandidatePairPingInterval;
        }
        if (null != options.get("audioJitterBufferFastAccelerate")) {
            // The boolean casts need Boolean values in the map.
            boolean audioJitterBufferFastAccelerate = (boolean) options.get("audioJitterBufferFastAccelerate");
            conf.audioJitterBufferFastAccelerate = audioJitterBufferFastAccelerate;
        }

        if (null != options.get("pruneTurnPorts")) {
            boolean pruneTurnPorts = (boolean) options.get("pruneTurnPorts");
            conf.pruneTurnPorts = pruneTurnPorts;
        }

        if (null != options.get("presumeWritableWhenFullyRelayed")) {
            boolean presumeWritableWhenFullyRelayed = (boolean) options.get("presumeWritableWhenFullyRelayed");
            conf.presumeWritableWhenFullyRelayed = presumeWritableWhenFullyRelayed;
        }

        return conf;
    }

    /**
     * Adds a local stream to one peer connection. An unknown stream id only logs; an unknown
     * connection id or a false result from addStream logs an error.
     */
    private void peerConnectionAddStreamAsync(String id, int peerConnectionId) {
        MediaStream mediaStream = localStreams.get(id);
        if (mediaStream == null) {
            Log.d(TAG, "peerConnectionAddStream() mediaStream is null");
            return;
        }
        PeerConnectionObserver pco = mPeerConnectionObservers.get(peerConnectionId);
        if (pco != null && pco.addStream(mediaStream)) {
            return;
        } else {
            Log.e(TAG, "peerConnectionAddStream() failed");
        }
    }

    /**
     * The observer is closed and removed only when it exists and holds a PeerConnection; otherwise
     * the entry, if any, stays in the array.
     */
    private void peerConnectionCloseAsync(int peerConnectionId) {
        Log.d(TAG, "peerConnectionCloseAsync关闭pc:" + peerConnectionId);
        PeerConnectionObserver pco = mPeerConnectionObservers.get(peerConnectionId);
        if ((pco != null) && (pco.getPeerConnection() != null)) {
            pco.close();
            mPeerConnectionObservers.remove(peerConnectionId);
            Log.d(TAG, "peerConnectionCloseAsync 调用 pco.close()");
        } else {
            Log.d(TAG, "peerConnectionCloseAsync() peerConnection is null");
        }
    }

    /**
     * The callback is called once, in one of two forms: a map with "sdp" and "type" on success, or
     * (false, message) on failure or when the id is unknown.
     */
    private void peerConnectionCreateAnswerAsync(int peerConnectionId, Map Mediaconstraint, final VCCallback callback) {
        PeerConnection peerConnection = getPeerConnection(peerConnectionId);
        if (peerConnection != null) {
            peerConnection.createAnswer(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    Map<String, String> params = new HashMap<>();
                    params.put("sdp", sessionDescription.description);
                    params.put("type", sessionDescription.type.canonicalForm());
                    callback.invoke(params);
                }

                @Override
                public void onSetSuccess() {
                }

                @Override
                public void onCreateFailure(String s) {
                    callback.invoke(false, s);
                }

                @Override
                public void onSetFailure(String s) {
                }
            }, parseMandatory(Mediaconstraint));
        } else {
            Log.d(TAG, "peerConnectionCreateAnswer() peerConnection is null");
            callback.invoke(false, "peerConnection is null");
        }
    }

    /**
     * Same callback forms as createAnswer: a map with "sdp" and "type", or (false, message).
     */
    private void peerConnectionCreateOfferAsync(int peerConnectionId, Map Mediaconstraint, final VCCallback callback) {
        PeerConnection peerConnection = getPeerConnection(peerConnectionId);

        if (peerConnection != null) {
            peerConnection.createOffer(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    Map<String, String> params = new HashMap<>();
                    params.put("sdp", sessionDescription.description);
                    params.put("type", sessionDescription.type.canonicalForm());
                    callback.invoke(params);
                }

                @Override
                public void onSetSuccess() {
                }

                @Override
                public void onCreateFailure(String s) {
                    Log.d(TAG, "local onCreateFailure: " + s);
                    callback.invoke(false, s);
                }

                @Override
                public void onSetFailure(String s) {

                }
            }, parseMandatory(Mediaconstraint));
        } else {
            Log.d(TAG, "peerConnectionCreateOffer() peerConnection is null");
            callback.invoke(false, "peerConnection is null");
        }
    }

    /**
     * A missing observer or PeerConnection invokes the callback with no arguments.
     */
    private void peerConnectionGetStatsAsync(int peerConnectionId, VCCallback callback) {
        PeerConnectionObserver pco = mPeerConnectionObservers.get(peerConnectionId);

        if ((pco == null) || (pco.getPeerConnection() == null)) {
            callback.invoke();
        } else {
            pco.getStats(callback);
        }
    }

    /**
     * The observer is registered under the id after its PeerConnection and listener are attached.
     * A later call with the same id replaces it in the array.
     */
    private void peerConnectionInitAsync(PeerConnectionFactory factory, PeerConnection.RTCConfiguration conf, int peerConnectionId, PCListener listener) {
        PeerConnectionObserver pco = new PeerConnectionObserver();
        PeerConnection peerConnection = factory.createPeerConnection(conf, pco);
        pco.setPeerConnection(peerConnection);
        pco.setPCListener(listener);
        mPeerConnectionObservers.put(peerConnectionId, pco);
    }

    /**
     * The map must carry "type" in the canonical form, such as "offer" or "answer", and "sdp". The
     * callback gets true on success or (false, error), and the end log may come before the
     * callback.
     */
    private void peerConnectionSetLocalDescriptionAsync(Map<String, String> sdp, int peerConnectionId, final VCCallback callback) {
        PeerConnection peerConnection = getPeerConnection(peerConnectionId);
        Log.d(TAG, "peerConnectionSetLocalDescription() start");
        if (peerConnection != null) {
            SessionDescription sdpDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdp.get("type")), sdp.get("sdp"));
            peerConnection.setLocalDescription(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {

                }

                @Override
                public void onSetSuccess() {
                    callback.invoke(true);
                }

                @Override
                public void onCreateFailure(String error) {

                }

                @Override
                public void onSetFailure(String error) {
                    Log.d(TAG, "peerConnectionSetLocalDescription() onSetFailure:" + error);
                    callback.invoke(false, error);
                }
            }, sdpDescription);
        } else {
            Log.d(TAG, "peerConnectionSetLocalDescription() peerConnection is null");
            callback.invoke(false, "peerConnection is null");
        }
        Log.d(TAG, "peerConnectionSetLocalDescription() end");
    }

    /**
     * Same map keys and callback forms as setting the local description.
     */
    private void peerConnectionSetRemoteDescriptionAsync(Map<String, String> sdp, int peerConnectionId, final VCCallback callback) {
        PeerConnection peerConnection = getPeerConnection(peerConnectionId);
        Log.d(TAG, "peerConnectionSetRemoteDescription() start");
        if (peerConnection != null) {
            SessionDescription sdpDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdp.get("type")), sdp.get("sdp"));
            peerConnection.setRemoteDescription(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {

                }

                @Override
                public void onSetSuccess() {
                    callback.invoke(true);
                }

                @Override
                public void onCreateFailure(String error) {

                }

                @Override
                public void onSetFailure(String error) {
                    Log.i("remote_sdp", "setFailure: exception" + error);
                    Log.d(TAG, "peerConnectionSetRemoteDescription() onSetFailure:" + error);
                    callback.invoke(false, error);
                }
            }, sdpDescription);
        } else {
            Log.d(TAG, "peerConnectionSetRemoteDescription() peerConnection is null");
            callback.invoke(false, "peerConnection is null");
        }
        Log.d(TAG, "peerConnectionSetRemoteDescription() end");
    }

    /**
     * Finds the stream among local streams first, then remote ones, and toggles only its audio
     * tracks; video tracks are left as they are.
     */
    private void remoteMediaStreamTrackSetEnabledAsync(String id, boolean value) {
        MediaStream mediaStream = getStreamForReactTag(id);
        if (mediaStream != null) {
            for (MediaStreamTrack track : mediaStream.audioTracks) {
                if (track.enabled() != value)
                    track.setEnabled(value);
            }
        }
    }

    public static void setIsShitongPlatform(boolean isShitongPlatform) {
        IS_SHITONG_PLATFORM = isShitongPlatform;
    }

    /**
     * Works only when provider is a UVCVideoEncoderFactory, which setting 3 with INIT_UVC creates;
     * with any other provider type the cast throws.
     */
    public void PTZCommand(int cmd) {
        if (provider != null) {
            Log.d(TAG, "PTZCommand:" + cmd);
            ((UVCVideoEncoderFactory) provider).PTZCommand(cmd);
        }
    }

    public void PTZPreset(int action, int number) {
        if (provider != null) {
            Log.d(TAG, "PTZPreset:" + action + " number:" + number);
            ((UVCVideoEncoderFactory) provider).PTZPreset(action, number);
        }
    }

    /**
     * Passed straight to getUserMediaImpl.
     */
    public void adaptVideoSourceOutputFormat(String id, int width, int height, int dropFrame) {
        getUserMediaImpl.adaptVideoSourceOutputFormat(id, width, height, dropFrame);
    }

    /**
     * Goes through the RawH264Provider interface, so it works for every provider type, passing 0
     * as the last byte.
     */
    public void changeCameraEncoderBitrate(int bitrate) {
        if (provider != null) {
            Log.d(TAG, "changeCameraEncoderBitrate:" + bitrate);
            provider.change_encoder_bitrate(bitrate, (byte) 0);
        }
    }

    public void changeCameraEncoderResolution(int width, int height) {
        if (provider != null) {
            Log.d(TAG, "changeCameraEncoderResolution width:" + width + " height:" + height);
            provider.change_encoder_resolution(width, height, (byte) 0);
        }
    }

    /**
     * Runs on the executor. Providers are disposed first, then the presentation and software
     * factories, and mFactory last because the presentation factories are compared with it.
     */
    public void dispose(VCCallback callback) {
        ThreadUtils.runOnExecutor(() -> {
            try {
                if (provider != null) {
                    // The provider is disposed through its concrete type; a type not listed is
                    // only dropped, not disposed.
                    if (provider instanceof UVCVideoEncoderFactory) {
                        ((UVCVideoEncoderFactory) provider).dispose();
                    } else if (provider instanceof MT130HDMIVideoFactory) {
                        ((MT130HDMIVideoFactory) provider).dispose();
                    } else if (provider instanceof NSTHDMIVideoEncoderFactory) {
                        ((NSTHDMIVideoEncoderFactory) provider).dispose();
                    } else if (provider instanceof VHDVideoEncoderFactory) {
                        ((VHDVideoEncoderFactory) provider).dispose();
                    } else if (provider instanceof UT12VideoEncoderFactory) {
                        ((UT12VideoEncoderFactory) provider).dispose();
                    }
                    // Clears any presentation field that points to the same object, so the checks
                    // below do not dispose it a second time.
                    if (providerMT130 == provider) providerMT130 = null;
                    if (providerUT12 == provider) providerUT12 = null;
                    if (providerNST == provider) providerNST = null;
                    provider = null;
                }
                // These casts rely on each presentation field holding the type initAsync stores in
                // it.
                if (providerMT130 != null) {
                    ((MT130HDMIVideoFactory) providerMT130).dispose();
                    providerMT130 = null;
                }
                if (providerUT12 != null) {
                    ((UT12VideoEncoderFactory) providerUT12).dispose();
                    providerUT12 = null;
                }
                if (providerNST != null) {
                    ((NSTHDMIVideoEncoderFactory) providerNST).dispose();
                    providerNST = null;
                }

                if (mFactorySoftware != null) {
                    mFactorySoftware.dispose();
                    mFactorySoftware = null;
                }
                if (mFactoryUT12 != null) {
                    // A presentation factory that is the same object as mFactory is only cleared
                    // here and is disposed once, below.
                    if (mFactoryUT12 != mFactory) {
                        mFactoryUT12.dispose();
                    }
                    mFactoryUT12 = null;
                }
                if (mFactoryMT130HDMI != null) {
                    if (mFactoryMT130HDMI != mFactory) {
                        mFactoryMT130HDMI.dispose();
                    }
                    mFactoryMT130HDMI = null;
                }
                if (nstHDMIFactory != null) {
                    if (nstHDMIFactory != mFactory) {
                        nstHDMIFactory.dispose();
                    }
                    nstHDMIFactory = null;
                }
                // mFactoryCast is not disposed here, and reset does not rebuild it.
                if (mFactory != null) {
                    mFactory.dispose();
                    mFactory = null;
                }
            } catch (Exception e) {
            }
            // Exceptions are swallowed, so the callback runs even when some releases failed and
            // left fields set.
            callback.invoke();
        });
    }

    /**
     * Only has an effect with encoder setting 1 or 2.
     */
    public void forceSoftwareVideoEncode() {
        if (defaultVideoEncoderFactory != null) {
            defaultVideoEncoderFactory.forceSoft();
        }
    }

    public String[] getCameraDevices() {
        return getUserMediaImpl.getCameraDevices();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the DTMF sender of the first sender whose track kind is "audio". Any exception while
     * searching gives null.
     */
    public DtmfSender getCurrentDTMFSender(int peerConnectionId) {
        DtmfSender dtmfSender = null;
        try {
            PeerConnection pc = getPeerConnection(peerConnectionId);
            if (pc != null) {
                List<RtpSender> rtpSenders = pc.getSenders();
                if (rtpSenders != null) {
                    for (RtpSender rtpSender : rtpSenders) {
                        if (rtpSender.track().kind().equalsIgnoreCase("audio")) {
                            dtmfSender = rtpSender.dtmf();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return dtmfSender;
    }

    /**
     * Local tracks only; remote tracks are found by getTrack.
     */
    MediaStreamTrack getLocalTrack(String id) {
        return getUserMediaImpl.getTrack(id);
    }

    /**
     * Returns 0 when there is no provider; otherwise it needs the UVC provider type like the other
     * UVC PTZ calls.
     */
    public int getPTZPostion(int type) {
        int value = 0;
        if (provider != null) {
            value = ((UVCVideoEncoderFactory) provider).getPTZPosition(type);
            Log.d(TAG, "getPTZPostion " + type + " value:" + value);
        }
        return value;
    }

    /**
     * Returns null for an unknown id or for an observer without a PeerConnection.
     */
    public PeerConnection getPeerConnection(int id) {
        PeerConnectionObserver pco = mPeerConnectionObservers.get(id);
        return (pco == null) ? null : pco.getPeerConnection();
    }

    public ConcurrentLinkedQueue<byte[]> getQueue() {
        return queue;
    }

    /**
     * Local streams are checked first, then each observer's remote streams in array order.
     */
    public MediaStream getStreamForReactTag(String streamId) {
        MediaStream stream = localStreams.get(streamId);

        if (stream == null) {
            for (int i = 0, size = mPeerConnectionObservers.size(); i < size; i++) {
                PeerConnectionObserver pco = mPeerConnectionObservers.valueAt(i);
                stream = pco.remoteStreams.get(streamId);
                if (stream != null) {
                    break;
                }
            }
        }
        return stream;
    }

    /**
     * Searches only the observers' SIP tracks, not local or remote tracks.
     */
    public MediaStreamTrack getTrackForReactTag(String trackId) {
        MediaStreamTrack track = null;
        for (int i = 0, size = mPeerConnectionObservers.size(); i < size; i++) {
            PeerConnectionObserver pco = mPeerConnectionObservers.valueAt(i);
            track = pco.SIPTracks.get(trackId);
            if (track != null) {
                break;
            }
        }
        return track;
    }

    public void getUserMedia(Map constraint, VCCallback callback, VCCallback errorCallback) {
        ThreadUtils.runOnExecutor(() -> getUserMediaAsync(constraint, callback, errorCallback));
    }

    /**
     * Replaces any existing queue, which discards data not yet taken from it.
     */
    public void initRawH264Queue() {
        queue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Delete the reference to the MediaStream and its video/audio tracks and
     * revoke their permissions to use the camera/microphone if possible.
     *
     * @param id The id of the MediaStream for which a reference is to be deleted.
     */
    public void mediaStreamRelease(String id) {
        Log.d(TAG, "mediaStreamRelease: id " + id);
        // Runs later on the executor, so the stream is still in localStreams when this returns.
        ThreadUtils.runOnExecutor(() -> mediaStreamReleaseAsync(id));
    }

    /**
     * Releases every local MediaStream together with its video/audio tracks.
     */
    public synchronized void mediaStreamReleaseAll() {
        Log.d(TAG, "mediaStreamReleaseAll: ");
        ThreadUtils.runOnExecutor(() -> {
            // The concurrent map's iterator tolerates the removals each release makes and does not
            // throw for them.
            Iterator<String> iter = localStreams.keySet().iterator();
            try {
                while (iter.hasNext()) {
                    mediaStreamReleaseAsync(iter.next());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns an enumeration of the <code>MediaStreamTrack</code>s
     * representing the camera and microphone capture devices on this platform.
     *
     * @param callback the callback function to return the  result
     */
    public void mediaStreamTrackGetSources(VCCallback callback) {
        // The result is produced and delivered on the executor thread.
        ThreadUtils.runOnExecutor(() -> callback.invoke(getUserMediaImpl.mediaStreamTrackGetSources()));
    }

    public void mediaStreamTrackRelease(String id) {
        ThreadUtils.runOnExecutor(() -> mediaStreamTrackReleaseAsync(id));
    }

    public void mediaStreamTrackSetEnabled(String id, boolean enabled, boolean isVirtual) {
        ThreadUtils.runOnExecutor(() -> mediaStreamTrackSetEnabledAsync(id, enabled, isVirtual));
    }

    /**
     * Runs on the caller's thread and does nothing when no local track has the id.
     */
    public void mediaStreamTrackSwitchCamera(String id) {
        MediaStreamTrack videoTrack = getLocalTrack(id);
        if (videoTrack != null) {
            getUserMediaImpl.switchCamera(id);
        }
    }

    /**
     * Uses the first video track of the local stream. A stream with no video tracks, or an unknown
     * id, is ignored.
     */
    public void mediaStreamTrackSwitchCapture(String streamId, boolean usePresentation) {
        MediaStream mediaStream = localStreams.get(streamId);
        if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
            getUserMediaImpl.switchCapture(mediaStream.videoTracks.get(0).id(), usePresentation);
        }
    }

    public void mediaStreamTrackUpdateImage(String id, Bitmap bitmap, boolean isQR) {
        ThreadUtils.runOnExecutor(() -> mediaStreamTrackUpdateImageAsync(id, bitmap, isQR));
    }

    /**
     * "mandatory" must be a Map and "optional" an ArrayList of Maps. Each optional Map's entries
     * are appended in turn, and elements that are not maps are skipped.
     */
    MediaConstraints parseMediaConstraints(Map mediaConstraints) {
        MediaConstraints constraints = new MediaConstraints();

        if ((mediaConstraints.get("mandatory") != null)
                && (mediaConstraints.get("mandatory") instanceof Map)) {
            parseConstraints((Map) mediaConstraints.get("mandatory"), constraints.mandatory);
        } else {
            Log.d(TAG, "mandatory constraints are not a map");
        }

        if ((mediaConstraints.get("optional") != null)
                && (mediaConstraints.get("optional") instanceof ArrayList)) {
            ArrayList optional = (ArrayList) mediaConstraints.get("optional");
            for (int i = 0, size = optional.size(); i < size; i++) {
                Object o = optional.get(i);

                if (o instanceof Map) {
                    parseConstraints((Map) o, constraints.optional);
                }
            }
        } else {
            Log.d(TAG, "optional constraints are not an array");
        }
        return constraints;
    }

    public void peerConnectionAddStream(String id, int peerConnectionId) {
        ThreadUtils.runOnExecutor(() -> peerConnectionAddStreamAsync(id, peerConnectionId));
    }

    public void peerConnectionClose(int peerConnectionId) {
        ThreadUtils.runOnExecutor(() -> peerConnectionCloseAsync(peerConnectionId));
    }

    public void peerConnectionCreateAnswer(int peerConnectionId, Map Mediaconstraint, final VCCallback callback) {
        ThreadUtils.runOnExecutor(() -> peerConnectionCreateAnswerAsync(peerConnectionId, Mediaconstraint, callback));
    }

    public void peerConnectionCreateOffer(int peerConnectionId, Map Mediaconstraint, final VCCallback callback) {
        ThreadUtils.runOnExecutor(() -> peerConnectionCreateOfferAsync(peerConnectionId, Mediaconstraint, callback));
    }

    public void peerConnectionGetStats(int peerConnectionId, VCCallback callback) {
        ThreadUtils.runOnExecutor(() -> peerConnectionGetStatsAsync(peerConnectionId, callback));
    }

    /**
     * DTLS-SRTP defaults to on unless IS_SHITONG_PLATFORM is set.
     */
    public void peerConnectionInit(Map options, int peerConnectionId, PCListener listener) {
        peerConnectionInit(!IS_SHITONG_PLATFORM, options, peerConnectionId, listener);
    }

    /**
     * Uses mFactoryCast, which exists only if initCastFactory was called before init.
     */
    public void peerConnectionInitCast(boolean enableDtlsSrtp, Map options, int peerConnectionId, PCListener listener) {
        PeerConnection.RTCConfiguration conf = parseRTCConfiguration(options);
        conf.enableDtlsSrtp = enableDtlsSrtp;
        ThreadUtils.runOnExecutor(() -> peerConnectionInitAsync(mFactoryCast, conf, peerConnectionId, listener));
    }

    /**
     * Only the three presentation models get a connection; on any other model this method queues
     * nothing.
     */
    public void peerConnectionInitHDMI(Map options, int peerConnectionId, PCListener listener) {
        PeerConnection.RTCConfiguration conf = parseRTCConfiguration(options);
        if (IS_SHITONG_PLATFORM) {
            conf.enableDtlsSrtp = false;
        }
        String model = Build.MODEL;
        if (model.equals("MT130")) {
            // Channels are opened synchronously before the queued creation, and providerMT130 must
            // have been set by initAsync.
            MT130HDMIVideoFactory MT130HDMIVideoFactory = (MT130HDMIVideoFactory) providerMT130;
            MT130HDMIVideoFactory.openChannels();
            ThreadUtils.runOnExecutor(() -> peerConnectionInitAsync(mFactoryMT130HDMI, conf, peerConnectionId, listener));
        } else if (model.equals("COC-T10")) {
            ThreadUtils.runOnExecutor(() -> peerConnectionInitAsync(mFactoryUT12, conf, peerConnectionId, listener));
        } else if (model.equals("w400")) {
            ThreadUtils.runOnExecutor(() -> peerConnectionInitAsync(nstHDMIFactory, conf, peerConnectionId, listener));
        }
    }

    public void peerConnectionInitSoftware(Map options, int peerConnectionId, PCListener listener) {
        peerConnectionInitSoftware(!IS_SHITONG_PLATFORM, options, peerConnectionId, listener);
    }

    public void peerConnectionSetLocalDescription(Map sdpMap, int peerConnectionId, final VCCallback callback) {
        ThreadUtils.runOnExecutor(() -> peerConnectionSetLocalDescriptionAsync(sdpMap, peerConnectionId, callback));
    }

    public void peerConnectionSetRemoteDescription(Map sdpMap, int peerConnectionId, final VCCallback callback) {
        ThreadUtils.runOnExecutor(() -> peerConnectionSetRemoteDescriptionAsync(sdpMap, peerConnectionId, callback));
    }

    /**
     * Data passed while the queue is null is dropped.
     */
    public void putRawH264Data(byte[] data) {
        if (queue != null) {
            queue.add(data);
        }
    }

    public boolean realSupportH265Encoder() {
        return (defaultVideoEncoderFactory != null)
                && defaultVideoEncoderFactory.realSupportH265();
    }

    /**
     * Clears the activity and capture references only; factories and connections stay until
     * dispose.
     */
    public void release() {
        getUserMediaImpl.setActivity(null);
        vcVideoCapturer = null;
        videoFrameListener = null;
    }

    /**
     * Drops the queue together with any data still in it; later puts are ignored.
     */
    public void releaseRawH264Queue() {
        queue = null;
    }

    /**
     * Acts only when a local track with that id exists.
     */
    public void reloadVirtualBackGround(String id) {
        MediaStreamTrack mediaStreamTrack = getLocalTrack(id);
        if (mediaStreamTrack != null) {
            getUserMediaImpl.reloadVirtualBackGround(id);
        }
    }

    public void remoteMediaStreamTrackSetEnabled(String id, boolean value) {
        ThreadUtils.runOnExecutor(() -> remoteMediaStreamTrackSetEnabledAsync(id, value));
    }

    public void requestCastKeyFrame() {
        if (castVideoDecoderFactory != null) {
            castVideoDecoderFactory.request_keyframe();
        }
    }

    /**
     * Outside SIP mode sipFactory is the plain encoder, so the use_sip check keeps the call to the
     * SIP case.
     */
    public void requestSipKeyFrame(boolean high) {
        if (use_sip && sipFactory != null) {
            sipFactory.requestKeyFrame(high);
        }
    }

    /**
     * dispose runs on the executor and then rebuilds through initAsync there. Streams and peer
     * connections are not released by this method.
     */
    public void reset() {
        dispose((args) -> {
            initAsync();
        });
    }

    /**
     * Creates getUserMediaImpl from the stored context if initAsync has not made it yet, then
     * hands it the activity context.
     */
    public void setActivityContext(Context context) {
        if (getUserMediaImpl == null) {
            getUserMediaImpl = new GetUserMediaImpl(this.context);
        }
        getUserMediaImpl.setActivity(context);
    }

    public void setAudioSamplesCallback(AudioSamplesCallback audioSamplesCallback) {
        this.audioSamplesCallback = audioSamplesCallback;
    }

    /**
     * Needs the UVC provider type, like the other UVC PTZ calls.
     */
    public void setPTZPosition(int various, int flip, int zoom) {
        if (provider != null) {
            Log.d(TAG, "setPTZPosition: p-" + various + " t-" + flip + " z-" + zoom);
            ((UVCVideoEncoderFactory) provider).setPTZPosition(various, flip, zoom);
        }
    }

    /**
     * Changes every encoding whose SSRC matches, on every sender of the connection. Exceptions are
     * printed and logged, and nothing is returned.
     */
    public void setRtpSenderParameters(int peerConnectionId, long ssrc, int bitrate, int fps) {
        try {
            PeerConnection pc = getPeerConnection(peerConnectionId);
            Log.d(TAG, "setRtpSenderParameters: pcID: " + peerConnectionId + " peerconnection: " + pc + " ssrc: " + ssrc);
            if (pc != null) {
                List<RtpSender> rtpSenders = pc.getSenders();
                if (rtpSenders != null) {
                    for (RtpSender rtpSender : rtpSenders) {
                        RtpParameters rtpParameters = rtpSender.getParameters();
                        if (rtpParameters != null) {
                            List<RtpParameters.Encoding> encodings = rtpParameters.encodings;
                            if (encodings != null) {
                                for (RtpParameters.Encoding encoding : encodings) {
                                    if (encoding.ssrc == ssrc) {
                                        // bitrate is taken in kbps: 2000 gives a minimum of
                                        // 1,000,000 bps and a maximum of 2,000,000 bps, matching
                                        // the log's half-and-full figures.
                                        encoding.minBitrateBps = bitrate * 500;
                                        encoding.maxBitrateBps = bitrate * 1000;
                                        encoding.maxFramerate = fps;
                                        rtpSender.setParameters(rtpParameters);
                                        Log.i(TAG, "setRtpSenderParameters pcID:" + peerConnectionId + " ssrc:" + ssrc + " min bitrate:" + bitrate / 2 + " max bitrate:" + bitrate + " max framerate:" + fps);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setStreamParameters Exception :" + e.toString());
        }
    }

    public void setVCVideoCapturer(VCVideoCapturer vcVideoCapturer) {
        this.vcVideoCapturer = vcVideoCapturer;
    }

    public void setVideoFrameListener(CameraCapturer.VideoFrameLisener videoFrameListener) {
        this.videoFrameListener = videoFrameListener;
    }

    public void setVirtualBackGroundEnable(String id, boolean value) {
        MediaStreamTrack mediaStreamTrack = getLocalTrack(id);
        if (mediaStreamTrack != null) {
            getUserMediaImpl.setVirtualBackGroundEnable(id, value);
        }
    }

    /**
     * Needs mFactory built by initAsync; the descriptor comes from VCUtil.
     */
    public void startAecDump() {
        int fileDescriptor = VCUtil.getAecDumpFileFD();
        mFactory.startAecDump(fileDescriptor, -1);
        Log.d(TAG, "startAecDump fd:" + fileDescriptor);
    }

    public void startSipPresentationCapture(String id, Object... args) {
        getUserMediaImpl.startSipPresentationCapture(id, args);
    }

    /**
     * Works only when provider is a VHDVideoEncoderFactory, which encoder settings 8 and 9 create.
     */
    public void startVHDPTZ(int action, int speed) {
        if (provider != null) {
            Log.d(TAG, "startVHDPTZ action:" + action + " speed:" + speed);
            ((VHDVideoEncoderFactory) provider).startPTZ(action, speed);
        }
    }

    /**
     * Needs mFactory built by initAsync.
     */
    public void stopAecDump() {
        mFactory.stopAecDump();
        Log.d(TAG, "stopAecDump");
    }

    public void stopSipPresentationCapture() {
        getUserMediaImpl.stopSipPresentationCapture();
    }

    public void stopVHDPTZ(int action) {
        if (provider != null) {
            Log.d(TAG, "stopVHDPTZ action:" + action);
            ((VHDVideoEncoderFactory) provider).stopPTZ(action);
        }
    }

    /**
     * The configuration is parsed on the caller's thread, and the connection is then built on
     * mFactory on the executor.
     */
    public void peerConnectionInit(boolean enableDtlsSrtp, Map options, int peerConnectionId, PCListener listener) {
        PeerConnection.RTCConfiguration conf = parseRTCConfiguration(options);
        conf.enableDtlsSrtp = enableDtlsSrtp;
        ThreadUtils.runOnExecutor(() -> peerConnectionInitAsync(mFactory, conf, peerConnectionId, listener));
    }

    /**
     * Same as peerConnectionInit but on mFactorySoftware, which has software codecs and a fake
     * audio module.
     */
    public void peerConnectionInitSoftware(boolean enableDtlsSrtp, Map options, int peerConnectionId, PCListener listener) {
        PeerConnection.RTCConfiguration conf = parseRTCConfiguration(options);
        conf.enableDtlsSrtp = enableDtlsSrtp;
        ThreadUtils.runOnExecutor(() -> peerConnectionInitAsync(mFactorySoftware, conf, peerConnectionId, listener));
    }

    /**
     * Does nothing when no local track has the id; otherwise getUserMediaImpl switches to the
     * given device.
     */
    public void mediaStreamTrackSwitchCamera(String id, String deviceId) {
        MediaStreamTrack videoTrack = getLocalTrack(id);
        if (videoTrack != null) {
            getUserMediaImpl.switchCamera(id, deviceId);
        }
    }

    /**
     * Like the one-argument PTZCommand, this needs the UVC provider type.
     */
    public void PTZCommand(int cmd, int speed) {
        if (provider != null) {
            Log.d(TAG, "PTZCommand:" + cmd + " step:" + speed);
            ((UVCVideoEncoderFactory) provider).PTZCommand(cmd, speed);
        }
    }
}
