/*
 * Supplies WebRTC video encoders and also serves as a raw H264 source read from a camera that
 * encodes on the device. createEncoder takes the camera path only when the codec parameters carry
 * a has_ssrc of "1000"; otherwise it uses a hardware encoder, with a software fallback when both
 * exist. On the camera path, consumers subscribe, which starts a daemon timer whose tick opens the
 * camera on demand, polls one NAL buffer and hands it to each subscribed consumer. Bitrate and
 * resolution changes are pushed to the camera as parameters, and resolution changes are also
 * passed on to consumers. The synchronized methods share the open flag, the consumer list and the
 * stop flag with the timer thread.
 */
package org.webrtc;

import com.vhd.camera.Parameter;
import com.vhd.camera.VHDDeviceInfo;
import com.vhd.camera.VHDVideoDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VHDVideoEncoderFactory implements VideoEncoderFactory, RawH264Provider {
    private static final String TAG = "VHDVideoEncoderFactory(default)";
    private final VideoEncoderFactory hardwareVideoEncoderFactory;
    private final VideoEncoderFactory softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
    private String mDeviceName;
    /**
     * Starts true and is set again when the last consumer leaves or on dispose; while it is set,
     * tick does nothing.
     */
    private boolean stopped;
    /**
     * Guards against scheduling tickTask a second time, which java.util.Timer rejects with an
     * exception.
     */
    private boolean scheduled;

    private VHDVideoDevice mCamera;
    private final static int camera_id = 1;
    
    private boolean enableCameraEncoder;
    private int width, height, framerate;
    private int bitrate,profile;
    private final int rateControlMode = 2;
    private final int iFramePeroid = 300;
    private boolean camera_opened;
    /**
     * Counts failed open rounds for the object's whole life and is never reset, so each later
     * retry waits longer.
     */
    private int open_errors;
    private static final int h264_gop = 20;
    private final String mimeType = "video/avc";
    private boolean use_image_h264; // deliver the image stream instead of the camera stream
    private byte[] image_h264_content;
    private boolean need_pause; // drop camera data until a key frame arrives after switching back
    /**
     * sums counts delivered NAL buffers and is used only to throttle the log line in tick.
     */
    private int sums,idxs;
    
    private final Timer timer;
    private List<RawH264Consumer> m_consumers;
    
    public VHDVideoEncoderFactory(
        EglBase.Context eglContext,String device,boolean enable_auto_video, int w, int h, int fps, int kbps) {
        this(eglContext, device, enable_auto_video, w, h, fps, kbps, false);
    }
    
    public VHDVideoEncoderFactory(
        EglBase.Context eglContext,boolean enable_auto_video, int w, int h, int fps, int kbps) {
        this(eglContext, null, enable_auto_video, w, h, fps, kbps, false);
    }
    
    private void force_stop_camera(){
        try{
            mCamera.stopCapture();
            mCamera.closeDevice();
        }catch(Exception e){}
    }
    
    /**
     * Prefers the first device the VHD library reports as H264-capable. Failing that, it takes the
     * first existing non-directory path from /dev/video0 to /dev/video9, and it returns
     * /dev/video0 even when nothing exists.
     */
    private String getDefaultH264Camera() {
        String defaultH264 = "/dev/video0";
        VHDDeviceInfo[] list = VHDVideoDevice.getDeviceInfoList();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                Logging.e(TAG, "device name:" + list[i].getDeviceName());
                if (list[i].isSupportH264()) {
                    defaultH264 = list[i].getDeviceName();
                    Logging.e(TAG, "the default camera is gotten:" + list[i].getDeviceName());
                    return defaultH264;
                }
            }
        }
        for(int i = 0; i < 10; i++){
            String tmp = "/dev/video" + i;
            File dev = new File(tmp);
            if(dev.exists() && !dev.isDirectory())
                return tmp;
        }
        return defaultH264;
    }

    /**
     * A kbps of zero or less becomes 1800. Profile starts at 8 and createEncoder may lower it to
     * 1. The camera object is created here but is opened only by open_camera_encoder.
     */
    public VHDVideoEncoderFactory(
        EglBase.Context eglContext,String device,boolean enable_auto_video, int w, int h, int fps, int kbps, boolean discardFrameWhenOveruse) {
        enableCameraEncoder = enable_auto_video;
        width = w;
        height = h;
        framerate = fps;
        bitrate = kbps;
        profile = 8;
        open_errors = 0;
        if(bitrate <= 0)
            bitrate = 1800;

        if(device != null)
            mDeviceName = device;
        else
            mDeviceName = getDefaultH264Camera();
        
        mCamera = VHDVideoDevice.createVHDCamera(mDeviceName);
        
        stopped = true;
        scheduled = false;
        camera_opened = false;
        hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(eglContext, true, true, true);
        use_image_h264 = false;
        need_pause = false;
        sums = 0;
    }
    
    /**
     * The library returns an index, and any non-negative result counts as a camera found.
     */
    public static boolean hasValidCamera(int[] perference) {
        return (VHDVideoDevice.hasValidCamera(perference) >= 0) ? true : false;
    }
    
    public static boolean hasValidDualStreamCamera(int[] perference) {
        return (VHDVideoDevice.hasValidDualStreamCamera(perference) >= 0) ? true : false;
    }
    
    /**
     * Opens the camera first, because PTZ commands go through the same device object. It returns
     * -1 when failed opens have left no camera object.
     */
    public int startPTZ(int cmd, int step) {
        if (!camera_opened) {
            open_camera_encoder();
        }
        if (null != mCamera) {
            return mCamera.startPTZ(cmd, step);
        }
        return -1;
    }
    
    public int stopPTZ(int cmd) {
        if (null != mCamera) {
            return mCamera.stopPTZ(cmd);
        }
        return -1;
    }
    
    /**
     * Uses a separate UVCH264Camera handle on the same device path and releases it right after the
     * reset.
     */
    public void resetCamera(){
        UVCH264Camera mUVCCamera = new UVCH264Camera(mDeviceName, (byte)0, null);
        mUVCCamera.Reset();
        mUVCCamera.Release();
    }
    
    public synchronized void open_camera_encoder(){
        // Makes up to three attempts. Between them it waits open_errors + 1 seconds, letting go of
        // the lock, and open_errors keeps growing across calls, so the first call waits 1, 2, then
        // 3 s. After a failure the device path is looked up again. A new camera object is created
        // only when the old one was dropped. With the camera encoder disabled it returns at once.
        if(!enableCameraEncoder)
            return;
        for(int i = 0; i < 3; i++){
            if(mCamera != null && enableCameraEncoder && !camera_opened){
                try{
                    // Stops and closes any capture left from an earlier attempt before new
                    // parameters are applied; its exceptions are swallowed.
                    force_stop_camera();
                    mCamera.updateParameter("pixfmt", 875967048);
                    Parameter.PixelSize pixelSize = new Parameter.PixelSize();
                    pixelSize.width = width;
                    pixelSize.height = height;
                    mCamera.updateParameter("size", pixelSize);
                    mCamera.updateParameter("framerate", framerate);
                    mCamera.updateParameter("profile", profile);
                    mCamera.updateParameter("rate control mode", rateControlMode);
                    mCamera.updateParameter("i-frame peroid", iFramePeroid);
                    // The bitrate field is in kbps but the camera takes bits per second, so 1800
                    // becomes 1800000.
                    mCamera.updateParameter("bitrate", bitrate * 1000);
                    int ret = mCamera.openDevice();
                    if(ret < 0)
                    {
                        Logging.e(TAG, "native_open error");
                        // Dropping the object makes the retry step below create a fresh one for
                        // the newly looked-up path.
                        mCamera = null;
                    }
                    else
                    {
                        ret = mCamera.startCapture();
                        if(ret < 0){
                            Logging.e(TAG, "native start capture failed!");
                            mCamera.stopCapture();
                            mCamera.closeDevice();
                            resetCamera();
                            mCamera = null;
                        }
                        else
                        {
                            camera_opened = true;
                            if (null != mCamera) {
                                mCamera.updateParameter("bitrate", bitrate * 1000);
                            }
                        }
                    }
                }
                catch(Exception e){
                    Logging.e(TAG, "VHD Camera H264 encoder open failed!", e);
                }
                if (camera_opened) {
                    Logging.w(TAG, "VHD Camera H264 encoder open succeeded!");
                }
            }
            if(camera_opened)
                break;
            try{
                // wait releases this object's monitor, so Subscribe and Unsubscribe can run during
                // the pause; tick rechecks stopped afterwards for this reason.
                wait((open_errors + 1) * 1000L);
            }catch (InterruptedException e) {
                
            }
            open_errors ++;
            mDeviceName = getDefaultH264Camera();
            Logging.w(TAG, "reset VHD Camera H264 encoder and try open again:"+mDeviceName);
            if (null == mCamera) {
                mCamera = VHDVideoDevice.createVHDCamera(mDeviceName);
            }
        }
    }
    
    /**
     * Not synchronized itself; it is reached from the synchronized Unsubscribe, tick and dispose.
     * mCamera is kept, so a later open reuses the same object.
     */
    public void close_camera_encoder() {
        try{
            if(camera_opened)
            {
                    mCamera.stopCapture();
                    mCamera.closeDevice();
                Logging.d(TAG, "VHD Camera H264 encoder released finally!");
            }
            camera_opened = false;
        }
        catch(Exception e){
            Logging.e(TAG, "VHD camera release failed!", e);
        }
    }

    // API

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        // For SIP calls, a profile-level-id whose first byte is not 0x64 (H.264 profile_idc 100)
        // sets the camera profile to 1 before the encoder is built. The camera encoder is given
        // framerate + 12, so 30 fps becomes 42.
        if(enableCameraEncoder && info.params != null && info.params.get("has_ssrc") != null && info.params.get("has_ssrc").equals("1000")){
            if (info.issip) {
                String level = info.params.get("profile-level-id");
                if (null != level && !level.startsWith("64")) {
                    profile = 1;
                }
            }
            return new UT12CameraVideoEncoder(info.params, this, (byte)0, width, height, framerate + 12);
        }
            // Both factories are asked. The hardware encoder is primary, wrapped with a software
            // fallback when both exist; otherwise whichever one is non-null is returned, or null.
            final VideoEncoder softwareEncoder = softwareVideoEncoderFactory.createEncoder(info);
            final VideoEncoder hardwareEncoder = hardwareVideoEncoderFactory.createEncoder(info);
            if (hardwareEncoder != null && softwareEncoder != null) {
          // Both hardware and software supported, wrap it in a software fallback
                return new VideoEncoderFallback(
                    /* fallback= */ softwareEncoder, /* primary= */ hardwareEncoder);
            }
        return hardwareEncoder != null ? hardwareEncoder : softwareEncoder;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // LinkedHashSet keeps hardware codecs first and drops duplicates by VideoCodecInfo
        // equality, so the extra default H264 entry is added only if no equal entry is already
        // present.
        LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();

        supportedCodecInfos.addAll(Arrays.asList(hardwareVideoEncoderFactory.getSupportedCodecs()));
        supportedCodecInfos.addAll(Arrays.asList(softwareVideoEncoderFactory.getSupportedCodecs()));
        supportedCodecInfos.add(new VideoCodecInfo("H264",H264Utils.getDefaultH264Params(false)));
        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }
    
    // API
    public int getWidth(byte flags){
        return width;
    }
    
    // API
    public int getHeight(byte flags){
        return height;
    }
    
    // API
    public boolean isH265() {
        return false;
    }
    
    // API
    public synchronized void Subscribe(RawH264Consumer h264consumer, byte flags){
        if(!m_consumers.contains(h264consumer)){
            m_consumers.add(h264consumer);
            h264consumer.change_resolution(width, height);
        }
        if(!scheduled){
            Logging.d(TAG, "FakeCapture framerate=" + framerate + " width=" + width + " height=" + height);
            timer.schedule(tickTask, 0, 1000 / (framerate + 2));
            scheduled = true;
        }
        stopped = false;
    }
    
    // API
    public synchronized void Unsubscribe(RawH264Consumer h264consumer, byte flags){
        if(h264consumer != null)
            m_consumers.remove(h264consumer);
        if(m_consumers.size() == 0){
            close_camera_encoder();
            stopped = true;
        }
    }
    
    /**
     * Maps kbps to a resolution tier. 2500 gives 1920x1080; 1500 gives 1280x720; 600 is raised to
     * 768 at 960x540; 300 becomes 512 at 640x360. The resolution is changed only when the tier's
     * width differs from the current one.
     */
    public void change_encoder_bitrate(int kbps, byte flags) {
        if(mCamera == null)
            return;
        int w,h;
        int kbitps = kbps;
        if(kbitps >= 2000)
        {
            w = 1920;
            h = 1080;
        }
        else if(kbitps >= 1024)
        {
            w = 1280;
            h = 720;
        }
        else if(kbitps > 512)
        {
            kbitps = kbitps >= 768 ? kbitps : 768;
            w = 960;
            h = 540;
        }
        else
        {
            kbitps = 512;
            w = 640;
            h = 360;
        }
        if(w != width)
            change_encoder_resolution(w, h, flags);
        bitrate = kbitps;        
        mCamera.updateParameter("bitrate", bitrate * 1000);
    }
    
    // API
    public synchronized void change_encoder_resolution(int nwidth, int nheight, byte flags){
        if(mCamera == null)
            return;
        Parameter.PixelSize pixelSize = new Parameter.PixelSize();
        pixelSize.width = nwidth;
        pixelSize.height = nheight;
        mCamera.updateParameter("size", pixelSize);
        width = nwidth;
        height = nheight;
        for(int i = 0; i < m_consumers.size(); i++)
            m_consumers.get(i).change_resolution(width, height);
    }
    
    // API
    public void requestKeyFrame(byte flags){
        // Nothing is sent unless the camera is open, since the command goes to the running device.
        if(camera_opened){
            Logging.e(TAG, "ask keyframe for h264 camera stream!");
            // command 0 asks the camera for a key frame
            mCamera.sendCommand(0);
        }
    }
    
    @Override
    public void requestKeyFrame(boolean keyframe){
        requestKeyFrame((byte)0);
    }
    
    // API
    public void switchToUseImage(byte[] data){
        use_image_h264 = true;
        image_h264_content = data;
    }
    
    // API
    public void switchBackToCamera(){
        need_pause = true;
        use_image_h264 = false;
    }
    
    // API
    public byte[] poll(){
        if(use_image_h264){
            if(image_h264_content != null && image_h264_content.length >= 10){
                byte[] data = new byte[image_h264_content.length];
                System.arraycopy(image_h264_content, 0, data, 0, image_h264_content.length);
                return data;
            }
        }
        if(!camera_opened)
            return null;
        byte[] data = null;
        try{
            data = mCamera.readByteData();
            if(data == null)
                return null;
                
            if(data.length < 5)
                return null;
            
            if(need_pause){
                // Per H.264, data[4] & 0x1F is the NAL type after a 4-byte start code: 5 is an IDR
                // slice, 7 an SPS and 8 a PPS. Any other type is dropped and another key frame is
                // requested, so consumers resume at a decodable point.
                int naltype = (data[4] & 0x1F);
                if(naltype == 5 || naltype == 7 || naltype == 8){
                    need_pause = false;
                }else{
                    requestKeyFrame((byte)0);
                    return null;
                }
            }            
            return data;
        }
        catch(Exception e){
            Logging.e(TAG, "HDZ3 failed to get data from HDZ3 H264 encoder!", e);
            return null;
        }
    }
    
    /**
     * Runs on the timer thread. Opening can block for seconds, holding the lock except during its
     * waits.
     */
    public synchronized void tick(){
        if(stopped)
            return;
        if(!camera_opened)
            open_camera_encoder();
        // The last consumer may have left during the waits of the open.
        if(stopped){
            close_camera_encoder();
            return;
        }
        if(mCamera != null && camera_opened){
            byte[] data = poll();
            // sums is incremented after the comparison, so the log fires on the 1st, 51st, 101st
            // and later buffers.
            if(data != null && (sums++ % 50 == 0))
                Logging.w(TAG, "total nals got=" + sums + " width=" + width);
            if(data != null && m_consumers.size() > 0){
                for(int i = 0; i < m_consumers.size(); i++)
                    m_consumers.get(i).OnH264Nal(data);
            }
        }
    }
    
    /**
     * timer.cancel ends the timer thread permanently, and the cancelled timer accepts no new
     * tasks.
     */
    public synchronized void dispose(){
        stopped = true;
        if(scheduled){
            timer.cancel();
            scheduled = false;
        }
        close_camera_encoder();
    }

    @Override
    protected void finalize(){
        dispose();
    }
    
    public VideoCodecInfo[] getImplementations() {
        return VideoEncoderFactory.super.getImplementations();
    }
  
    public VideoEncoderSelector getEncoderSelector() {
            return VideoEncoderFactory.super.getEncoderSelector();
    }
    
    /**
     * The only task ever placed on timer; each run does one tick.
     */
    private final TimerTask tickTask = new TimerTask(){
        @Override
        public void run(){
            tick();
        }
    };
    
    {
        // The instance initializer runs before any constructor body. The timer is a daemon, so its
        // thread does not keep the JVM alive.
        timer = new Timer("VHDVideoEncoderFactory", true);
        m_consumers = new ArrayList<RawH264Consumer>();
    }
}
