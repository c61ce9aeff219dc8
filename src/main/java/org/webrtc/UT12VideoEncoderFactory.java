/*
 * Turns a camera opened through the Uvc library into a WebRTC encoder factory and H.264 source.
 * createEncoder and Subscribe open the camera on demand, set up stream 0 (main, sized by the
 * constructor) or stream 1 (sub, fixed 320x180), and either return UT12CameraVideoEncoder objects
 * or register RawH264Consumer listeners. The camera then pushes encoded frames into
 * onPreviewFrame, which routes each frame by the stream number in its first byte to m_consumers or
 * s_consumers, or sends a stored still-image bitstream instead while image mode is on. Once
 * use_thread or force_async is set, camera open, close and stream setup are queued on one static
 * executor while the caller polls shared volatile fields for up to about 200 ms. Bitrate,
 * resolution and key-frame requests are forwarded to the camera, and resolution changes are
 * announced to subscribed consumers.
 */
package org.webrtc;

import com.raldatro.uvc.Uvc;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

public class UT12VideoEncoderFactory implements VideoEncoderFactory, Uvc.PreviewCallback,RawH264Provider
{
    /**
     * Both lists are copy-on-write, so onPreviewFrame can iterate them on the camera callback
     * thread while Subscribe and Unsubscribe add or remove entries.
     */
    private List<RawH264Consumer> m_consumers;//接收主视频流H264的consumer
    private List<RawH264Consumer> s_consumers;//接收辅视频流H264的consumer
    private int cameraId;//相机id
    /**
     * Volatile because open and close may run on the executor thread while createEncoder,
     * Subscribe and dispose poll this field on their own thread; null means no camera is open.
     */
    private volatile Uvc mCamera;//相机实例
    private int width;//分辨率
    private int height;
    private int framerate;//帧率
    private int bitrate;//比特率
    private boolean ready_state;//相机参数设置状态
    private final VideoEncoderFactory hardwareVideoEncoderFactory;
    private final VideoEncoderFactory softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
    private static final String TAG = "UT12VideoEncoderFactory";
    /**
     * While true and image_h264_content is longer than 10 bytes, each camera callback forwards
     * image_h264_content instead of the camera data.
     */
    private boolean use_image_h264;//是否使用图片代替视频流
    private byte[] image_h264_content;//图片数据
    /**
     * Volatile for the same polling reason as mCamera; it is set only by initStream and cleared
     * only by close_camera_encoder.
     */
    private volatile boolean main_stream_opened;//主视频流是否已开启
    private boolean sub_stream_opened;//辅视频流是否已开启
    private int total_previews;//总共收到的视频帧数量
    /**
     * Set by switchBackToCamera; while set, frames of that stream are dropped and key frames are
     * requested until an SPS NAL unit arrives.
     */
    private boolean main_need_pause;//切回相机后主视频流是否在等待关键帧
    private boolean sub_need_pause;//切回相机后辅视频流是否在等待关键帧
    private boolean small_use_substream;//是否启用辅视频流
    /**
     * Becomes true the first time createEncoder opens the camera asynchronously for ssrc 1000 and
     * is never reset, so later camera commands also take the async or Sync branches.
     */
    private boolean use_thread;//使用线程来设置视频流的参数
    /**
     * Timestamp in milliseconds that requestKeyFrame uses to debounce requests for both streams.
     */
    private long last_keyframe_btime;//上次请求关键帧的时间,避免频繁请求关键帧
    private long last_keyframe_stime;
    private final Object handlerLock = new Object();
    /**
     * One static single-thread executor shared by every factory instance, so queued camera opens,
     * closes and stream setups from all instances run one at a time in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean force_async;//强制异步设置视频流的参数

    public UT12VideoEncoderFactory(int cameraId,int width,int height,int framerate,int bitrate) {
        this(cameraId,width,height,framerate,bitrate,true);
    }

    public UT12VideoEncoderFactory(int cameraId, int width, int height, int framerate, int bitrate,boolean small_use_substream) {
        this(cameraId,width,height,framerate,bitrate,small_use_substream,false);
    }

    /**
     * Only the bitrate is corrected: zero or less becomes 1800, while width, height and framerate
     * are stored as given. The camera is not opened here; that waits for createEncoder or
     * Subscribe.
     */
    public UT12VideoEncoderFactory(int cameraId, int width, int height, int framerate, int bitrate,boolean small_use_substream,boolean force_async) {
        m_consumers = new CopyOnWriteArrayList<RawH264Consumer>();
        s_consumers = new CopyOnWriteArrayList<RawH264Consumer>();

        this.cameraId = cameraId;//视频源ID
        mCamera = null;//当前相机实例
        this.width = width;
        this.height = height;

        this.framerate = framerate;
        this.bitrate = bitrate;

        ready_state = false;
        //参数校正
        if(this.bitrate <= 0)
        {
            this.bitrate = 1800;
        }

        use_image_h264 = false;
        main_stream_opened = false;
        sub_stream_opened = false;
        total_previews = 0;

        main_need_pause = false;
        sub_need_pause = false;
        // In the shown code this factory is used only to list codecs in getSupportedCodecs.
        hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(null, true, true,true);

        this.small_use_substream = small_use_substream;
        use_thread = false;

        last_keyframe_btime = 0;
        last_keyframe_stime = 0;
        this.force_async = force_async;
    }


    /**
     * Opens one camera stream and applies its settings in a fixed order, stopping at the first
     * call that returns nonzero. The opened flag is set only after every step succeeds, so a
     * failed stream stays marked closed and the next createEncoder or Subscribe tries again.
     * Stream 0 uses the factory's width, height and bitrate; any other id gets 320x180, 20 fps and
     * bitrate 200. mCamera must be non-null.
     */
    private boolean initStream(byte stream_id)
    {
        //开启视频流&设置h264
        if(mCamera.openStream(stream_id) != 0)
        {
            Logging.e(TAG,"open mCamera stream failed:"+stream_id);
            return false;
        }
        if(mCamera.setStreamEncodeType(stream_id, (byte) 0x05) != 0)
        {
            Logging.e(TAG,"set UT12 Camera encode type failed");
            return false;
        }
        //设置分辨率
        int ret = stream_id==0?mCamera.setStreamVideoSize(stream_id,width,height):mCamera.setStreamVideoSize(stream_id,320,180);
        if(ret != 0)
        {
            Logging.e(TAG,"set UT12 Camera video size failed,stream="+stream_id);
            return false;
        }
        //设置帧率
        ret = stream_id==0?(cameraId==0?mCamera.setStreamFrameRate(stream_id, (byte)(framerate)):mCamera.setStreamFrameRate(stream_id, (byte)(framerate-2))):mCamera.setStreamFrameRate(stream_id, (byte)(20));
        if(ret != 0)
        {
            Logging.e(TAG,"set UT12 Camera frame rate failed,stream_type="+stream_id);
            return false;
        }

        //设置码率,码率模式,最大变化百分比,最小变化百分比
        ret = stream_id==0?mCamera.setStreamBitRate(stream_id, (byte)(0x05), (byte)(0), (byte)(20), (byte)(40), bitrate):mCamera.setStreamBitRate(stream_id, (byte)(0x05), (byte)(0), (byte)(20), (byte)(40), 200);
        if(ret != 0)
        {
            Logging.e(TAG,"set UT12 Camera bit rate failed,bitrate="+bitrate);
            return false;
        }else
        {
            Logging.e(TAG,"set UT12 Camera bit rate,bitrate="+bitrate);
        }
        // Sets the IDR interval to 400; requestKeyFrame sets it to 0 for a moment and then
        // restores this same 400.
        ret = mCamera.setStreamIDR(stream_id, 400);
        if(ret != 0)
        {
            Logging.e(TAG,"set UT12 Camera I Frame Interval failed: 30s!");
            return false;
        }
        // createEncoder may later switch stream 0 to profile code 0x00 for SIP peers whose
        // profile-level-id is not H.264 High.
        ret = mCamera.setStreamProfile(stream_id,(byte)0x02,(byte)0);
        if(ret != 0)
        {
            Logging.e(TAG,"set UT12 Camera profile to high failed!");
            return false;
        }
        if(stream_id==0)
        {
            Logging.e(TAG,"UT12 Camera: main stream opened successfully!");
            main_stream_opened = true;
        }else
        {
            Logging.e(TAG,"UT12 Camera: sub stream opened successfully!");
            sub_stream_opened = true;
        }

        return true;
    }

    /**
     * handlerLock stops an open on the executor and an open on a caller thread from both calling
     * Uvc.open. The preview callback is registered before startPreview, so frames reach
     * onPreviewFrame from the first one.
     */
    private void open_camera_encoder()
    {
        //初始化UT12相机
        synchronized (handlerLock)
        {
            if(mCamera != null)
            {
                Logging.e(TAG,"Camera is alread opened,id="+cameraId);
                return;
            }
            mCamera = Uvc.open(cameraId);
            if(mCamera == null)
            {
                Logging.e(TAG,"init UT12 Camera Encoder failed! id="+cameraId);
            }else
            {
                mCamera.setPreviewCallback(this);//注册回调
                mCamera.startPreview();//开始视频捕获
            }
            Logging.e(TAG,"UT12 Camera is opened,id="+cameraId);
        }
    }


    @Override
    public VideoEncoderSelector getEncoderSelector() {
        return VideoEncoderFactory.super.getEncoderSelector();
    }

    @Override
    public int getHeight(byte stream_id) {
        if(stream_id==0) {return height;}
        return 180;
    }

    @Override
    public int getWidth(byte stream_id) {
        if(stream_id==0) {return width;}
        return 320;
    }

    @Override
    public VideoCodecInfo[] getImplementations() {
        return VideoEncoderFactory.super.getImplementations();
    }

    //返回支持的codec,h264
    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();

        supportedCodecInfos.addAll(Arrays.asList(hardwareVideoEncoderFactory.getSupportedCodecs()));
        supportedCodecInfos.addAll(Arrays.asList(softwareVideoEncoderFactory.getSupportedCodecs()));

        // Add our custom H.264 codec.
        supportedCodecInfos.add(new VideoCodecInfo("H264", H264Utils.getDefaultH264Params(false)));

        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }

    private void postToRenderThread(Runnable r) {
        runOnExecutor(r);
    }

    /**
     * Static and public, so code outside this class can queue work behind the camera commands on
     * the same executor.
     */
    public static void runOnExecutor(Runnable r) {
        executor.execute(r);
    }


    //创建编码器
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        //尝试开启视频源
        if(mCamera == null)
        {
            // For a SIP ssrc-1000 request, the camera is opened on the executor while this thread
            // polls 20 times at 10 ms, giving up with null after about 200 ms. This path also
            // switches the factory to asynchronous mode for good.
            if(info.issip&&info.params!=null&&info.params.get("has_ssrc")!=null&&info.params.get("has_ssrc").equals("1000"))
            {
                use_thread = true;
                postToRenderThread(this::open_camera_encoder);
                for(int i=0;i<20;i++)
                {
                    if(mCamera!=null) {break;}
                    try {
                        TimeUnit.MILLISECONDS.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
                if(mCamera == null)
                {
                    Logging.e(TAG,"failed to open camera:"+cameraId);
                    return null;
                }
            }else{
                open_camera_encoder();
            }
        }

        if(mCamera==null) return null;

        // A profile-level-id whose first byte is not 0x64 (H.264 High) switches stream 0 to
        // profile code 0x00. In async mode the command is only queued, so it may run after the
        // encoder has been returned.
        if(info.issip) {
            String profile = info.params.get("profile-level-id");
            if (profile != null&&!profile.startsWith("64")) {
                if (use_thread||force_async) {
                    postToRenderThread(() -> mCamera.setStreamProfile((byte) 0x00, (byte) 0x00, (byte) 0x00));
                } else {
                    mCamera.setStreamProfile((byte) 0x00, (byte) 0x00, (byte) 0x00);
                }
            }
        }
        Logging.e(TAG,"create encoder for ssrc="+info.params.get("has_ssrc")+" issip="+info.issip);

        //主视频流
        if (info.params!=null&&info.params.get("has_ssrc")!=null&&info.params.get("has_ssrc").equals("1000") ) {
            if(!main_stream_opened)
            {
                initStream((byte)0);
            }
            if(main_stream_opened)
            {
                //stream id 0 对应ssrc 1000
                return new UT12CameraVideoEncoder(info.params, this, (byte)0,width,height,framerate+10);
            }
        }
        //辅视频流
        if(info.params!=null&&info.params.get("has_ssrc")!=null&&info.params.get("has_ssrc").equals("1001") ) {
            if(!sub_stream_opened)
            {
                initStream((byte)1);
            }
            if(sub_stream_opened)
            {
                //stream id 1 对应ssrc 1001
                return new UT12CameraVideoEncoder(info.params, this, (byte)1,320,180,24);
            }
        }
        // Unlike ssrc 1000, the 10000 path sets up stream 0 on the executor in async mode and
        // waits up to about 200 ms for main_stream_opened, returning null if it is still false.
        if(info.params!=null&&info.params.get("has_ssrc")!=null&&info.params.get("has_ssrc").equals("10000") ) {
            if(!main_stream_opened)
            {
                if(use_thread||force_async)
                {
                    postToRenderThread(()->initStream((byte)0));
                    for(int i=0;i<20;i++)
                    {
                        if(main_stream_opened)
                        {
                            break;
                        }
                        try {
                            TimeUnit.MILLISECONDS.sleep(10);
                        }catch (InterruptedException e)
                        {

                        }
                    }
                    if(!main_stream_opened)
                    {
                        Logging.e(TAG,"failed to open camera main stream:"+cameraId);
                        return null;
                    }
                }else
                {
                    initStream((byte)0);
                }

            }
            if(main_stream_opened)
            {
                //stream id 0 对应ssrc 10000
                return new UT12CameraVideoEncoder(info.params, this,(byte) 0,width,height,framerate+10);
            }
        }

        return null;
    }

    @Override
    public boolean isH265() {
        return false;
    }

    /**
     * In async mode the close is queued and this thread waits up to about 200 ms, returning as
     * soon as mCamera is null or when the wait runs out. Otherwise the close runs on this thread.
     */
    public void dispose() {
        if(use_thread||force_async)
            {
                postToRenderThread(this::close_camera_encoder);
                for(int i=0;i<20;i++)
                {
                    if(mCamera==null)
                    {
                        return;
                    }
                    try {
                        TimeUnit.MILLISECONDS.sleep(10);
                    }catch(InterruptedException e)
                    {

                    }
                }
            }else
            {
                close_camera_encoder();
            }
    }


    /**
     * Stops the preview and releases the camera, swallowing any exception. mCamera and both opened
     * flags are cleared in every case, so a later createEncoder or Subscribe reopens the camera
     * and sets up the streams again; the consumer lists are left as they are.
     */
    public void close_camera_encoder()
    {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release(); //停止并释放相机
                Logging.d(TAG,"UT12 Camera H264 encoder released finally!");
            }
            mCamera = null;
        }catch (Exception e)
        {

        }
        mCamera = null;
        main_stream_opened = false;
        sub_stream_opened = false;
    }

    @Override
    protected void finalize() {
        if(use_thread||force_async)
        {
            postToRenderThread(this::close_camera_encoder);
            for(int i=0;i<20;i++)
            {
                if(mCamera==null)
                {
                    return;
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                }catch(InterruptedException e)
                {

                }
            }
        }else
        {
            close_camera_encoder();
        }

    }


    @Override
    public void Subscribe(RawH264Consumer consumer,byte stream_id)
    {
        if(mCamera == null)
        {
            if(use_thread||force_async)
            {
                postToRenderThread(this::open_camera_encoder);
                for(int i=0;i<20;i++)
                {
                    if(mCamera!=null) break;
                    try {
                        TimeUnit.MILLISECONDS.sleep(10);
                    }catch (InterruptedException e)
                    {

                    }
                }
            }else
            {
                open_camera_encoder();
            }
        }

        if(mCamera == null) return;

        Logging.w(TAG,"subscribe streamid:"+stream_id+" "+m_consumers.size()+" "+s_consumers.size()+" cameraid="+cameraId);
        if(stream_id==0)
        {
            if(!main_stream_opened)
            {
                if(use_thread||force_async)
                {
                    postToRenderThread(()->initStream((byte)0));
                    for(int i=0;i<20;i++)
                    {
                        if(main_stream_opened)
                        {
                            break;
                        }
                        try {
                            TimeUnit.MILLISECONDS.sleep(10);
                        }catch (InterruptedException e)
                        {

                        }
                    }
                }else
                {
                    initStream((byte)0);
                }
            }
            if(!m_consumers.contains(consumer))
            {
                m_consumers.add(consumer);
                consumer.change_resolution(width,height);
            }
        }else
        {
            if(!sub_stream_opened)
            {
                initStream((byte)1);
            }
            if(!s_consumers.contains(consumer)) s_consumers.add(consumer);
        }
        Logging.w(TAG,"after subscribe streamid:"+stream_id+" "+m_consumers.size()+" "+s_consumers.size()+" cameraid="+cameraId+" use thread="+use_thread);
    }

    @Override
    public void Unsubscribe(RawH264Consumer consumer,byte stream_id)//取消订阅h264
    {
        Logging.w(TAG,"unsubscribe streamid:"+stream_id+" "+m_consumers.size()+" "+s_consumers.size()+" cameraid="+cameraId);
        if(stream_id==0 && consumer != null)
        {
            m_consumers.remove(consumer);
        }
        if(stream_id==1 && consumer != null)
        {
            s_consumers.remove(consumer);
        }
        Logging.w(TAG,"after unsubscribe streamid:"+stream_id+" "+m_consumers.size()+" "+s_consumers.size()+" cameraid="+cameraId+" usethread="+use_thread);
    }




    @Override
    public void change_encoder_bitrate(int bitrate,byte stream_id)
    {
        //根据码率自动调分辨率
        if(stream_id==(byte)0) {
            int set_width, set_height;
            if (bitrate >= 2000) {
                set_width = 1920;
                set_height = 1080;
                if (bitrate >= 10000) bitrate = 8192;
            } else if (bitrate < 1024) {
                if (bitrate > 512) {
                    set_width = 960;
                    set_height = 540;
                    if (bitrate < 768) bitrate = 768;
                } else {
                    set_width = 640;
                    set_height = 360;
                    bitrate = 512;
                }
            } else {
                set_width = 1280;
                set_height = 720;
            }

            // Only the width is compared, so the resize and the consumer notification happen only
            // when the tier's width differs from the current width.
            if (set_width != width) {
                //根据新的分辨率改变编码分辨率
                change_encoder_resolution(set_width, set_height, stream_id);
            }

            // Stored so that initStream and requestKeyFrame reapply the latest value.
            this.bitrate = bitrate;

            if (mCamera != null && bitrate < 10000) {
                // In async mode the Sync variant of the camera call is made on this thread instead
                // of being queued on the executor.
                if (use_thread||force_async) {
                    mCamera.setStreamBitRateSync(stream_id, (byte) 0x05, (byte) 0, (byte) 20, (byte) 40, bitrate);
                } else {
                    mCamera.setStreamBitRate(stream_id, (byte) 0x05, (byte) 0, (byte) 20, (byte) 40, bitrate);
                }
            }
        }
    }

    @Override
    public void change_encoder_resolution(int width,int height,byte stream_id)
    {
        //修改UT12编码器分辨率并通知consumer
        if(mCamera != null)
        {

            if(use_thread||force_async) {
                mCamera.setStreamVideoSizeSync(stream_id, width , height );
            }else{
                mCamera.setStreamVideoSize(stream_id, width , height );
            }
        }

        if(stream_id==(byte)0) {
            this.width = width;
            this.height = height;
        }
        if(stream_id==(byte)0)
        {
            for(RawH264Consumer consumer : m_consumers)
            {
                consumer.change_resolution(width,height);
            }
        }
        else if(stream_id==(byte)1)
        {
            for(RawH264Consumer consumer : s_consumers)
            {
                consumer.change_resolution(width,height);
            }
        }
    }

    @Override
    public byte[] poll()
    {
        return null;
    }


    /**
     * 请求主视频流关键帧
     * @param force 未使用
     */
    @Override
    public void requestKeyFrame(boolean force)
    {
        requestKeyFrame((byte)0);
    }

    @Override
    public void requestKeyFrame(byte stream_id)
    {
        if(mCamera == null) return;
        if(System.currentTimeMillis() - last_keyframe_btime <80 ) return;//防抖动
        last_keyframe_btime = System.currentTimeMillis();
        Logging.w(TAG,"ask keyframe for stream:"+stream_id+" time="+last_keyframe_btime);
        try {
            if(stream_id==(byte)0 && main_stream_opened)
            {
                if(use_thread||force_async) {
                    mCamera.setStreamIDRSync(stream_id, 0);//发送I帧命令
                    mCamera.setStreamBitRateSync(stream_id, (byte) 0x05, (byte) 0, (byte) 20, (byte) 40, bitrate);
                    mCamera.setStreamIDRSync(stream_id, 400);//恢复I帧间隔
                }else{
                    mCamera.setStreamIDR(stream_id, 0);//发送I帧命令
                    mCamera.setStreamBitRate(stream_id, (byte) 0x05, (byte) 0, (byte) 20, (byte) 40, bitrate);
                    mCamera.setStreamIDR(stream_id, 400);//恢复I帧间隔
                }

            }
            if(stream_id==(byte)1 && sub_stream_opened)
            {
                if(use_thread||force_async) {
                    mCamera.setStreamIDRSync(stream_id, 0);
                    mCamera.setStreamBitRateSync(stream_id, (byte) 0x05, (byte) 0, (byte) 20, (byte) 40, 200);
                    mCamera.setStreamIDRSync(stream_id, 400);
                }else{
                    mCamera.setStreamIDR(stream_id, 0);
                    mCamera.setStreamBitRate(stream_id, (byte) 0x05, (byte) 0, (byte) 20, (byte) 40, 200);
                    mCamera.setStreamIDR(stream_id, 400);
                }
            }
        } catch (Exception e) {
            Logging.w(TAG, "Somthing is wrong with request keyframe:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void switchBackToCamera() {
        if(m_consumers.size()>0&&use_image_h264) main_need_pause = true;
        if(s_consumers.size()>0&&use_image_h264) sub_need_pause = true;
        if(main_stream_opened) mCamera.setStreamFrameRate((byte) 0, (byte)(framerate));
        if(sub_stream_opened) mCamera.setStreamFrameRate((byte) 1, (byte)(20));
        use_image_h264 = false;
        Logging.d(TAG,"switch back to  Camera!");
    }

    @Override
    public void switchToUseImage(byte[] image_h264_content) {
        use_image_h264 = true;
        Logging.d(TAG,"switch to  image!");
        this.image_h264_content = image_h264_content;
        if(main_stream_opened) mCamera.setStreamFrameRate((byte)0,(byte)(3));
        if(sub_stream_opened) mCamera.setStreamFrameRate((byte)1,(byte)(3));
    }



    @Override
    public void onPreviewFrame(byte[] bytes,Uvc sender)
    {
        //第一个字节的低两位是视频流类型,读取后改写第一个字节
        byte flag = bytes[0];
	    bytes[0] = (byte) (bytes[1] == 0 ? 0 : 255);
        byte stream_type =  (byte)(flag&0x3) ;//stream_type : 0(主视频流)、1(辅视频流)
        // Image mode skips the length check and the need_pause handling below.
        if(use_image_h264 && image_h264_content!=null && image_h264_content.length>10)
        {
            //使用静态图片视频流,直接送,减少时延
            if(stream_type==(byte)0)
            {
                for(RawH264Consumer consumer : m_consumers)
                {
                    consumer.OnH264Nal(image_h264_content);
                }
            }
            if(stream_type==(byte)1)
            {
                for(RawH264Consumer consumer : s_consumers)
                {
                    consumer.OnH264Nal(image_h264_content);
                }
            }
            return;
        }

        // Frames shorter than 5 bytes are dropped, which also makes sure bytes[4] exists for the
        // NAL header check below.
        if(bytes.length<5) return;//数据过短不处理


        if(stream_type==(byte)0)
        {
            if(main_need_pause)
            {
                // Takes the low five bits of byte 4 as the H.264 NAL unit type. Type 7 (SPS) ends
                // the pause and that frame is delivered; any other frame is discarded after a
                // key-frame request, which the 80 ms debounce limits.
                byte flag0 = bytes[4];
                int pause_framerate = framerate;
                int type = (flag0&0x1f);
                Logging.w(TAG,"ut12 need pause framerate="+pause_framerate+" nal header="+type);
                if(type!=7)
                {
                    requestKeyFrame((byte)0);
                    return ;
                }else
                {
                    main_need_pause = false;
                }
            }
            if(m_consumers.size()>0)
            {
                for(RawH264Consumer consumer : m_consumers)
                {
                    consumer.OnH264Nal(bytes);
                }
            }
            // Post-increment, so the log line appears on the 1st, 101st, 201st frame and so on,
            // and it prints the count after the increment (1, 101, ...).
            if(total_previews++%100==0)
            {
                Logging.w(TAG,"total previews="+total_previews+" settings framerate="+framerate);
            }
        }
        if(stream_type==(byte)1)
        {
            // Same SPS wait as on the main stream, applied to stream 1.
            if(sub_need_pause)
            {
                byte flag0 = bytes[4];
                int type = (flag0&0x1f);
                if(type!=7)
                {
                    requestKeyFrame((byte)1);
                    return;
                }else
                {
                    sub_need_pause = false;
                }
            }
            if(s_consumers.size()>0)
            {
                for(RawH264Consumer consumer : s_consumers)
                {
                    consumer.OnH264Nal(bytes);
                }
            }
        }
    }
}
