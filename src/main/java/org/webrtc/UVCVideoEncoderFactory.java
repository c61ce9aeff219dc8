/*
 * Encoder factory that serves codecs tagged has_ssrc "1000" (main) or "10000" (presentation) from
 * a UVC camera's own H.264/H.265 stream, and sends every other codec to hardware or software
 * encoders. The camera pushes NAL units into OnH264Nal, which hands them to every subscribed
 * RawH264Consumer, or substitutes a stored image stream. The first Subscribe queues
 * open_camera_encoder on a single-thread executor, and that method retries with device resets. For
 * a camera the factory creates itself, a checker thread closes and reopens it when no matching
 * data arrives for 5 s or a codec change sets force_reopen. For a camera supplied by the caller,
 * the reopen is queued from createEncoder instead. Bitrate requests are mapped to resolution tiers
 * before they reach the camera.
 */
package org.webrtc;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class UVCVideoEncoderFactory implements VideoEncoderFactory, RawH264Provider, UVCConsumer{
    private final static String TAG = "UVCVideoEncoderFactory(default)";

    private final VideoEncoderFactory softwareVideoEncoderFactory;

    private final static int h264_gop = 20;

    /**
     * profile starts at 8; createEncoder may set it to 0, and the value is used on every later
     * open.
     */
    private int width, height, framerate, bitrate, profile;
    private String camera_name;
    private byte bunit_id;
    private IUVCInterface mCamera;
    /**
     * Refreshed on each NAL that matches the codec and on each successful open; the checker
     * reopens the camera when it is more than 5000 ms old.
     */
    private long lastPreviewTime;

    /**
     * handlerLock serializes close_camera_encoder with the queuing done in postToRenderThread;
     * openLock keeps two open_camera_encoder runs from overlapping.
     */
    private final Object handlerLock;
    private final Object openLock;
    private boolean camera_opened;
    /**
     * Gates the open loop. Cleared on an exception during open, and set back to true by every
     * close_camera_encoder.
     */
    private boolean enableCameraEncoder;
    private boolean use_image_h264;
    /**
     * Set when leaving image mode; camera NALs are then dropped until a parameter-set NAL arrives,
     * so consumers restart on a decodable frame.
     */
    private boolean need_pause;
    /**
     * Shared by the mismatch log and the delivery log; each logs on every 200th increment.
     */
    private int sums;
    private int tried;
    private long last_keyframe_time; // for h264 camera

    private byte[] image_h264_content;
    private boolean checker_running;
    private Thread checkThread;
    /**
     * True only for the constructors that take a caller-supplied camera. That camera is never
     * nulled or recreated, gets no checker thread, and is reopened through
     * reopenOutsideCameraIfNeeded.
     */
    private boolean use_outside;

    private final int iFramePeroid = 15;

    private final int rateControlMode = 2;

    private final String mimeType = "video/avc";

    private boolean force_soft;
    private final VideoEncoderFactory hardwareVideoEncoderFactory;

    /**
     * Codec the camera is opened with; incoming NALs flagged with the other codec are dropped.
     */
    private boolean is_h265;
    private boolean force_reopen;
    /**
     * A separate single thread from UVCH264Camera's executor; camera opens and reopens queued here
     * run one at a time.
     */
    private final static ExecutorService executor=Executors.newSingleThreadExecutor();

    private boolean enable_h265_support;

    public UVCVideoEncoderFactory(EglBase.Context context, boolean preferSoftware, int width, int height, int frameRate, int bitrate) {
        this(context, null, preferSoftware, width, height, frameRate, bitrate);
    }

    public UVCVideoEncoderFactory(EglBase.Context context, String camera, boolean preferSoftware, int width, int height, int frameRate, int bitrate) {
        this(context, camera, width, height, frameRate, bitrate, (byte)0);
    }

    /**
     * The camera is created here with this factory as its consumer but is opened only on the first
     * Subscribe. use_outside, force_soft, is_h265, force_reopen and enable_h265_support keep
     * Java's default of false.
     */
    public UVCVideoEncoderFactory(EglBase.Context context, String camera, int width, int height, int frameRate, int bitrate, byte unit_id) {
        handlerLock = new Object();
        openLock=new Object();
        m_consumers=new CopyOnWriteArrayList<RawH264Consumer>();
        enableCameraEncoder = true;
        softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();

        this.width = width;
        this.height = height;
        this.framerate = frameRate;
        this.bitrate = bitrate;
        this.profile = 8;
        // A non-positive bitrate becomes 1800, which lands in the 1920x1080 tier of
        // change_encoder_bitrate.
        if (bitrate <= 0)
            this.bitrate = 1800;

        if (camera != null)
            camera_name  = camera;
        else
            camera_name = getDefaultH264Camera();
        bunit_id = unit_id;

        mCamera = new UVCH264Camera(camera_name , bunit_id, this);
        camera_opened = false;

        hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(context, true, true, true);
        use_image_h264 = false;
        need_pause=false;
        sums = 0;
        tried = 0;
        last_keyframe_time = 0;

        checker_running = false;
        checkThread = null;
    }

    public UVCVideoEncoderFactory(EglBase.Context context, IUVCInterface camera, int width, int height, int frameRate, int bitrate) {
        this(context, camera, width, height, frameRate, bitrate, false);
    }

    public UVCVideoEncoderFactory(EglBase.Context context, IUVCInterface camera, int width, int height, int frameRate, int bitrate, boolean enableH265) {
        handlerLock = new Object();
        openLock=new Object();
        m_consumers=new CopyOnWriteArrayList<RawH264Consumer>();
        use_outside = true;
        enableCameraEncoder = true;
        softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();

        this.mCamera = camera;
        // Redirects the supplied camera's data into OnH264Nal of this factory.
        this.mCamera.setUVCConsumer(this);
        enableCameraEncoder = true;

        this.width = width;
        this.height = height;
        this.framerate = frameRate;
        this.bitrate = bitrate;
        this.profile = 8;
        if (bitrate <= 0)
            this.bitrate = 1800;

        camera_name = getDefaultH264Camera();
        bunit_id = 0;

        camera_opened = false;

        hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(context, true, true, true);
        use_image_h264 = false;
        need_pause=false;
        sums = 0;
        tried = 0;
        last_keyframe_time = 0;

        checker_running = false;
        checkThread = null;

        force_soft=false;
        is_h265 = false;
        force_reopen = false;

        enable_h265_support = enableH265;
    }

    @Override
    protected void finalize() {
    }

    public void setH265Status(boolean enable)
    {
        enable_h265_support = enable;
    }

    @Override
    public boolean isH265() {
        return is_h265;
    }

    @Override
    public byte[] poll() {
        return null;
    }

    @Override
    public void OnCameraCapturedData(byte[] data, int len, int offset) {
    }

    private void CheckUVCCameraAlive() {
        // called from the checker thread
        if (System.currentTimeMillis() - lastPreviewTime > 5000 || force_reopen) {
            Logging.e(TAG, "uvc camera is dead or force reopen? reopen it:" + force_reopen);
            force_reopen = false;
            close_camera_encoder();
            try {
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
            }
            // Skips reopening if dispose cleared the flag during the 100 ms pause.
            // open_camera_encoder runs on this checker thread and blocks further checks while it
            // retries.
            if (checker_running) {
                open_camera_encoder();
            }
            // Restarts the 5 s window, so a reopen that produces no data is retried about every 5
            // s rather than every 100 ms.
            lastPreviewTime = System.currentTimeMillis();
        }
    }

    private Thread createCheckerThread() {
        return new Thread("uvcalive-checker") {
            @Override
            public void run() {
                // dispose clears checker_running and waits up to 1 s for this loop to end.
                while (checker_running) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    if (checker_running)
                        CheckUVCCameraAlive();
                }
            }
        };
    }

    @Override
    public void OnH264Nal(byte[] buf, boolean is_h265) {
        if (is_h265 != this.is_h265)
        {
            // sums is incremented before the modulo is compared, so the first, 201st, 401st and
            // later ignored buffers are logged.
            if ((sums ++) % 200 == 0 && buf != null)
            {
                Logging.e(TAG, "total previews=" + sums + " but the data ignored, codec mismatched, expect h265=" + this.is_h265);
            }
            return;
        }
        lastPreviewTime = System.currentTimeMillis();

        // In image mode, each camera NAL triggers one send of the stored image, so images go out
        // at the camera's pace. Data of 10 bytes or fewer is not used.
        if (use_image_h264 == true && image_h264_content != null && image_h264_content.length > 10) {
            // use localized image
            for (RawH264Consumer consumer : m_consumers) {
                consumer.OnH264Nal(image_h264_content);
            }
            return;
        }

        if (need_pause) {
            // Reads the NAL header that follows a 4-byte Annex B start code. H.264 type is the low
            // 5 bits, and 7 is SPS (0x67 & 0x1f = 7). H.265 type is bits 1 to 6, where 32 is VPS
            // and 33 is SPS (0x40 gives 32).
            byte t = buf[4];
            // for static frame and wait until a stream start frame comes
            if((!is_h265 && (t & 0x1f) == 7) || (is_h265 && (t & 0x7e) >> 1 == 33) || (is_h265 && (t & 0x7e) >> 1 == 32))
            {
                need_pause = false;
            }
            else {
                // Every dropped NAL asks for a keyframe; requestKeyFrame limits these to one per
                // 60 ms.
                requestKeyFrame((byte)0xFF);
                return;
            }
        }

        if (m_consumers.size()>0) {
            // CopyOnWriteArrayList iterates a snapshot, so Subscribe or Unsubscribe during
            // delivery does not disturb this loop.
            for (RawH264Consumer consumer : m_consumers) {
                consumer.OnH264Nal(buf);
            }
        }

        if ((sums++) % 200 == 0 && buf!=null)
            Logging.w(TAG, "total previews=" + sums + " settings framerate=" + framerate + " size=" + buf.length);
    }

    public boolean PTZCommand(int type) {
        // Uses action 15 when none is given.
        return PTZCommand(type, 15);
    }

    public boolean PTZCommand(int type, int action) {
        if (mCamera == null)
            return false;

        // The camera's result is discarded; true only means a camera object exists.
        mCamera.PTZControl(type, action);
        return true;
    }

    public boolean PTZPreset(int type, int action) {
        if (mCamera == null)
            return false;

        mCamera.PTZPreset(type, action);
        return true;
    }

    public int getPTZPosition(int type) {
        // -1 marks a missing camera object. A released UVCH264Camera returns 0 instead.
        if (mCamera == null)
            return -1;

        return mCamera.getPTZPosition(type);
    }

    public void setPTZPosition(int type, int pos1, int pos2) {
        if (mCamera == null)
            return;
        mCamera.setPTZPosition(type, pos1, pos2);
    }

    private List<RawH264Consumer> m_consumers;

    @Override
    public void Subscribe(RawH264Consumer consumer, byte unit_id) {
        // The contains check keeps one consumer from receiving each NAL twice.
        if (!m_consumers.contains(consumer))
            m_consumers.add(consumer); 

        if(!camera_opened) {
            // Each Subscribe before the open completes queues another open. Later ones find
            // camera_opened true and leave the loop at once.
            postToRenderThread(()-> {open_camera_encoder();});
        }
    }

    @Override
    public void Unsubscribe(RawH264Consumer consumer, byte unit_id) {
        if (consumer != null)
            m_consumers.remove(consumer);

        if (m_consumers.size()==0) {
        }
    }

    @Override
    public void change_encoder_resolution(int width, int height, byte unit_id) {
        if (mCamera == null)
            return;

        // Stored first so getWidth/getHeight and later reopens use the new size. Consumers are
        // told after the camera.
        this.width = width;
        this.height = height;

        Logging.w(TAG, "change resolution:" + this.width);
        mCamera.change_resolution(width, height);

        for (RawH264Consumer consumer : m_consumers) {
            consumer.change_resolution(width, height);
        }
    }

    @Override
    public void change_encoder_bitrate(int bitrate, byte unit_id) {
        if (mCamera == null) {
            Logging.w(TAG, "camera not opened, error to change bitrate:" + this.bitrate);
            return;
        }

        int new_width;
        int new_height;

        // Maps the request to a tier. 1500 gives 1280x720 and keeps 1500. 600 gives 960x540 and is
        // raised to 768. Exactly 512 is not above 512, so it takes the lowest tier of 640x360 at
        // 512.
        if (bitrate >= 1800)
        {
            new_width = 1920;
            new_height = 1080;
        }
        else if (bitrate >= 1024)
        {
            new_width = 1280;
            new_height = 720;
        }
        else if (bitrate > 512)
        {
            if (bitrate < 768)
                bitrate = 768;
            new_width = 960;
            new_height = 540;
        }
        else
        {
            bitrate = 512;
            new_width = 640;
            new_height = 360;
        }

        // Only width is compared, so a request in the current tier changes only the bitrate.
        if (new_width != this.width)
        {
            change_encoder_resolution(new_width, new_height, unit_id);
        }

        this.bitrate = bitrate;

        Logging.w(TAG, "change bitrate:" + this.bitrate);
        mCamera.change_bitrate(this.bitrate);
    }

    @Override
    public int getWidth(byte unit_id) {
        return width;
    }

    @Override
    public int getHeight(byte unit_id) {
        return height;
    }

    @Override
    public void requestKeyFrame(byte unit_id) {
        if (camera_opened == true) {
            // Limits requests to one per 60 ms; a call 40 ms after the last one is dropped. The
            // forced request runs native code on the calling thread.
            if (System.currentTimeMillis() - last_keyframe_time > 60)
            {
                Logging.w(TAG, "ask keyframe for h264 camera stream:"+unit_id);
                mCamera.request_keyframe(true);
                last_keyframe_time = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void requestKeyFrame(boolean now) {
        Logging.w(TAG, "ask keyframe from sip!");
        // The now argument is not used; SIP requests go through the unit-0 path.
        requestKeyFrame((byte)0);
    }

    @Override
    public void switchToUseImage(byte[] data) {
        Logging.w(TAG, "switch to use image !");

        use_image_h264 = true;
        // Takes effect on the next camera NAL, if data is longer than 10 bytes.
        image_h264_content = data;
    }

    @Override
    public void switchBackToCamera() {
        // Pauses only when image mode was actually on, so a redundant call does not drop camera
        // data.
        if (use_image_h264==true)
            need_pause =true;
        use_image_h264 = false;
        Logging.w(TAG, "switch back to camera:"+need_pause);
    }

    public void dispose()
    {
        // Clears the flag first, so the checker neither loops nor reopens while it is being
        // joined.
        checker_running= false;

        if (checkThread!=null &&
                !ThreadUtils.joinUninterruptibly(checkThread, 1000)) {
            Logging.e(TAG, "checkThread release timeout!");
        }
        checkThread = null;
        close_camera_encoder();
    }

    public boolean resetCamera() {
        if (use_outside == true)
        {
            return mCamera.Reset();
        }
        else
        {
            // Resets through a temporary second instance on the same device with unit 0. Its
            // Release waits on the camera executor.
            UVCH264Camera camera = new UVCH264Camera(camera_name, (byte)0, this); 
            boolean ret = camera.Reset();
            camera.Release();
            return ret;
        }
    }

    private void open_camera_encoder() {
        // Reset outside openLock, so a queued second open clears the count of a run still in
        // progress. Each failed pass sleeps about 3.1 s.
        tried = 0 ;
        synchronized (openLock) {
            Logging.w(TAG, "begin to open camera...");
            int tried_max = 4;    //try much more yet with limited try length
            while(enableCameraEncoder==true && camera_opened==false) {

                if (mCamera == null)
                    mCamera = new UVCH264Camera(camera_name , bunit_id, this);
                if (mCamera != null &&  camera_opened==false) {
                    try {
                        if (!mCamera.Start(width, height, framerate, bitrate, profile, is_h265)) {
                            Logging.e(TAG, "native start error");
                            mCamera.Release();
                            if (use_outside == false)
                            {
                                mCamera=null;
                            }
                            // If every reset fails, the sixth failed Start returns. A successful
                            // first reset sets tried to 4 and tried_max to 18, which allows up to
                            // 17 Start calls.
                            if (tried > tried_max)
                                return;
                            // try reset first;
                            if (tried++ < 2)
                            {
                                if (resetCamera() == true) {
                                    tried += 3;
                                    tried_max += 14;   //more tries after RESET success
                                }
                                else
                                {
                                    if (tried >= 3)
                                    {
                                        Logging.e(TAG, "uvc camera can not be reset, disable it!");
                                        enableCameraEncoder = false;
                                        return;
                                    }
                                }
                            }
                        } else {
                            // Starts the checker's 5 s window at the moment of opening.
                            lastPreviewTime = System.currentTimeMillis();
                            checker_running = true;
                            // Only one checker thread is ever created per factory, and only for a
                            // camera the factory owns.
                            if (!use_outside && checkThread == null) {
                                checkThread = createCheckerThread();
                                checkThread.start();
                            }
                            camera_opened = true;
                        }
                    }catch(Exception e) {
                        enableCameraEncoder = false;
                        Logging.e(TAG, "UVC Camera H264 encoder open failed!", e);
                    }
                    if (camera_opened ==true)
                    {
                        Logging.w(TAG, "UVC Camera H264 encoder open succeeded!");
                        return;
                    }
                }
                try{TimeUnit.MILLISECONDS.sleep(100);}catch(InterruptedException e){}
                if (!camera_opened)   //3sec break for cool
                {
                    try{TimeUnit.MILLISECONDS.sleep(3000);}catch(InterruptedException e){}
                }
                // fall back to the default device
                if (camera_opened == false && use_outside == false)
                    camera_name = getDefaultH264Camera();
            }
        }
    }

    public void close_camera_encoder() {
        synchronized (handlerLock) {
            try {
                // Re-enables opening, so a later open_camera_encoder can run after an earlier
                // failure disabled it.
                enableCameraEncoder = true;
                if (camera_opened == true) {

                    Logging.w(TAG, "UVC camera is closing...");
                    mCamera.Stop();
                }
                camera_opened = false;

                // Release runs even when the camera was never opened. An owned camera is dropped
                // so the next open recreates it.
                if (mCamera!= null)
                    mCamera.Release();
                if (use_outside==false)
                    mCamera=null;
            } catch (Exception e) {
                camera_opened = false;
            }
        }
    }

    public void set_forcesoft() {
        force_soft = true;
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        if (info.issip)
        {
            String levelid = info.params.get("profile-level-id");
            // A profile-level-id whose first byte is not 64 (High) sets profile 0 for this and
            // every later open.
            if (levelid != null && levelid.startsWith("64") == false) {
                Logging.w(TAG, "change profile to base for sip!");
                profile = 0;
            }
        }

        // has_ssrc "1000" marks the main stream and "10000" the presentation stream. Both use the
        // one camera. A codec change while the camera is open sets force_reopen for the checker to
        // act on, or queues a reopen for a caller-supplied camera.
        if (enableCameraEncoder==true &&  info.params!=null && info.params.get("has_ssrc")!=null
                && info.params.get("has_ssrc").equals("1000")) {
            Logging.w(TAG, "create main encoder name=" + info.name + " support h265="+enable_h265_support);
            boolean new_is_h265 = info.name.equalsIgnoreCase("H265");
            // A codec change on an open camera cannot apply in place. For an owned camera the
            // checker reopens it within about 100 ms; for a supplied one, the next line queues the
            // reopen.
            if (new_is_h265 != is_h265 && camera_opened)
                force_reopen = true;
            is_h265 = new_is_h265;
            reopenOutsideCameraIfNeeded();
            return new UT12CameraVideoEncoder(info.params, this, (byte)0, width, height, framerate+8);
        }
        if (enableCameraEncoder==true && info.params!=null && info.params.get("has_ssrc")!=null
                && info.params.get("has_ssrc").equals("10000")) {
            Logging.w(TAG, "create presentation encoder name=" + info.name);
            boolean new_is_h265 = info.name.equalsIgnoreCase("H265");
            if (new_is_h265 != is_h265 && camera_opened)
                force_reopen = true;
            is_h265 = new_is_h265;
            reopenOutsideCameraIfNeeded();
            return new UT12CameraVideoEncoder(info.params, this, (byte)0, width, height, framerate+5);
        }
        // Used for any codec without a camera tag, or when the camera encoder is disabled.
        // force_soft skips hardware entirely.
        VideoEncoder softwareEncoder = softwareVideoEncoderFactory.createEncoder(info);
        final VideoEncoder hardwareEncoder;
        if (force_soft==false)
            hardwareEncoder = hardwareVideoEncoderFactory.createEncoder(info);
        else
            hardwareEncoder = null;
        if (hardwareEncoder != null && softwareEncoder != null) {
            // Both hardware and software supported, wrap it in a software fallback
            return new VideoEncoderFallback(softwareEncoder, hardwareEncoder);
        }
        return hardwareEncoder != null ? hardwareEncoder : softwareEncoder;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // LinkedHashSet drops entries that compare equal and keeps insertion order, so hardware
        // codecs come first and the camera's H264/H265 entries come last.
        LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();

        supportedCodecInfos.addAll(Arrays.asList(hardwareVideoEncoderFactory.getSupportedCodecs()));
        supportedCodecInfos.addAll(Arrays.asList(softwareVideoEncoderFactory.getSupportedCodecs()));
        supportedCodecInfos.add(new VideoCodecInfo("H264", H264Utils.getDefaultH264Params(false)));
        if (enable_h265_support)
            supportedCodecInfos.add(new VideoCodecInfo("H265", H264Utils.getDefaultH265Params()));
        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }

    @Override
    public VideoEncoderFactory.VideoEncoderSelector getEncoderSelector() {
        return VideoEncoderFactory.super.getEncoderSelector();
    }

    @Override
    public VideoCodecInfo[] getImplementations() {
        return VideoEncoderFactory.super.getImplementations();
    }

    private String getDefaultH264Camera() {
        // Returns the first existing, non-directory device among /dev/video0 to /dev/video9, and
        // /dev/video0 if none exists.
        for (int k=0; k<10; ++k) {
            File file = new File("/dev/video"+k);
            if (file.exists() && !file.isDirectory())
                return "/dev/video"+k;
        }
        return "/dev/video0";
    }

    private void postToRenderThread(Runnable runnable) {
        // Holds handlerLock only while queuing, so queuing waits for a close_camera_encoder that
        // is running on another thread.
        synchronized (handlerLock) {
            runOnExecutor(runnable);
        }
    }

    private void reopenOutsideCameraIfNeeded() {
        // Clears the flag before queuing. Close and open run as one task, so no other queued open
        // can slip between them.
        if (use_outside && force_reopen) {
            force_reopen = false;
            postToRenderThread(() -> { close_camera_encoder(); open_camera_encoder(); });
        }
    }

    public static void runOnExecutor(Runnable runnable)
    {
        executor.execute(runnable);
    }
}
