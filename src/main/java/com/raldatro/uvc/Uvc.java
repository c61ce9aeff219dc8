/*
 * Wraps a native camera library as one Java object per camera. The static initializer loads the
 * library, and the constructor registers the object natively through a weak reference; preview
 * frames come back through postEventFromNative, which queues them on an EventHandler that calls
 * the user's PreviewCallback on a looper thread. Almost every control method checks its arguments,
 * packs them into a small little-endian byte array and sends it with the native setParameters,
 * addressed to the extension unit with a control selector; only the zoom commands go to the camera
 * terminal instead. The Sync variants run the same setters on one executor thread shared by all
 * instances, so they are sent one at a time in order.
 */
package com.raldatro.uvc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance is bound to the single camera id given to native_setup, and isOpen records whether
 * that setup succeeded.
 */
public class Uvc {
    private static final String TAG = "UVC_CAMERA";
    /**
     * Static, so every Uvc instance shares the same single worker thread for the Sync setters.
     */
    private static final ExecutorService executor;
    /**
     * With ID_HDMI, startPtz and stopPtz return -2 without sending anything.
     */
    public static final int ID_HDMI =0;
    public static final  int ID_LOCAL =1;

    /**
     * The library must be loaded before native_init runs, because native_init is a native method
     * resolved from it; if loading fails, class initialization fails and no Uvc can be created.
     */
    static
    {
        System.loadLibrary("uvc-raldatro-jni");
        native_init();
        executor = Executors.newSingleThreadExecutor();
    }
    /**
     * The only message code that EventHandler acts on; any other code is logged and dropped.
     */
    private static final int CAMERA_MSG_PREVIEW_FRAME = 1 << 4;

    /**
     * The camera terminal is addressed only by the zoom cases of startPtz and stopPtz; every other
     * setParameters call uses the extension unit.
     */
    private static final char UVC_CAMERA_TERMINAL_ID = 0x01;
    private static final char UVC_EXTENSION_UNIT_ID = 0x03;

    /**
     * Control selectors, passed as the choice argument of setParameters; XU_CONTROL_UPDATE and
     * XU_CONTROL_ISP are also the first argument of the two getParameters reads.
     */
    private static final char XU_CONTROL_FLIP = (char) 0x01;
    private static final char XU_CONTROL_TIME_SYNC = (char) 0x05;
    private static final char XU_CONTROL_FOCUS_MODE             = (char)0x06;
    private static final char XU_CONTROL_PRESET_CONTROL         = (char)0x07;
    private static final char XU_CONTROL_PTZ_CONTROL            = (char)0x08;
    private static final char XU_CONTROL_DEFAULTENV             = (char)0x0A;     
    private static final char XU_CONTROL_OSD_STRING             = (char)0x0B;  
    private static final char XU_CONTROL_OSD_DATE               = (char)0x0C;         
    private static final char XU_CONTROL_ENCODE_IDR             = (char)0x0D;    
    private static final char XU_CONTROL_ENCODE_PROFILE         = (char)0x0E; 
    private static final char XU_CONTROL_ENCODE_BITSRATE        = (char)0x0F; 
    private static final char XU_CONTROL_ENCODE_VIDEOSIZE       = (char)0x10;  
    private static final char XU_CONTROL_ENCODE_FRAMERATE       = (char)0x11;    
    private static final char XU_CONTROL_SUB_ENCODE_STREAMER    = (char)0x12;
    private static final char XU_CONTROL_UART_CMD               = (char)0x13;
    private static final char XU_CONTROL_ISP                    = (char)0x14;
    private static final char XU_CONTROL_ENCODE_CODEC           = (char)0x15;
    private static final char XU_CONTROL_UPDATE                 = (char)0x09;

    /**
     * Codes 1 to 9 are sent as the second PTZ payload byte by startPtz, 11 and 12 by
     * showInnerMenu, and 13 and 14 select the zoom path; PTZ_STOP and ESC match no case in
     * startPtz or stopPtz, so passing them returns -1.
     */
    public static final byte PTZ_STOP = 0;
    public static final byte PTZ_UP = 1;
    public static final byte PTZ_DOWN = 2;
    public static final byte PTZ_LEFT = 3;
    public static final byte PTZ_RIGHT = 4;
    public static final byte ZOOM_ADD = 13;
    public static final byte ZOOM_DEC = 14;
    public static final byte MENU_SHOW = (byte)11;
    public static final byte MENU_HIDE = (byte)12;
    public static final byte PTZ_UP_LEFT  = (byte)5; 
    public static final byte PTZ_UP_RIGHT = (byte)6; 
    public static final byte PTZ_DOWN_LEFT = (byte)7; 
    public static final byte PTZ_DOWN_RIGHT = (byte)8;
    public static final byte HOME_OK = (byte)0x09;
    public static final byte ESC = (byte)0x0A;

    /**
     * Stream indices; openStream accepts only these three, and the other stream setters pass the
     * index through unchecked.
     */
    public static final byte MAIN_STREAM = (byte) 0;
    public static final byte SUB_STREAM = (byte)1;
    public static final byte THIRD_STREAM = (byte)2;  
    
    /**
     * setStreamEncodeType accepts exactly these values, and setStreamBitRate picks its QP and
     * bit-rate limits from them.
     */
    public static final byte CODEC_MJPEG = (byte)0x01;
    public static final byte CODEC_H264 = (byte)0x05;
    public static final byte CODEC_H265 = (byte)0x07;



    private static final char PANTILT_RELATIVE_CTR               = (char)0x05;      
    private static final char UVC_CT_ZOOM_RELATIVE_CONTROL       = (char)0x0C;
    private static final char UVC_INTF_CONTROL                   = (char)0x00;
    private static final char UVC_RC_UNDEFINED                   = (char)0x00;
    private static final char UVC_SET_CUR                        = (char)0x01;
    private static final char UVC_GET_CUR                        = (char)0x81;

    private int mNativeContext; // accessed by native methods
    /**
     * Stays null when no looper is found; postEventFromNative then drops every event, so no
     * preview callback fires.
     */
    private EventHandler mEventHandler;
    /**
     * Written by setPreviewCallback and read on the handler's looper thread in handleMessage.
     */
    private PreviewCallback mPreviewCallback;
    private int mCameraID;
    protected boolean isOpen;


    /**
     * Frames are delivered on the constructing thread's looper if it has one, otherwise on the
     * main looper. A failed native_setup does not throw; the object is still built with isOpen
     * false, so callers must check isOpen before using it.
     */
    Uvc(int cameraId){
        mCameraID = cameraId;
        mEventHandler = null;
        mPreviewCallback = null;
        Looper looper;
        // myLooper returns null on a thread that never prepared a looper, such as a plain worker
        // thread, which is why the main looper is the fallback.
        if ((looper = Looper.myLooper()) != null){
            mEventHandler = new EventHandler(this, looper);
        }else if ((looper = Looper.getMainLooper()) != null){
            mEventHandler = new EventHandler(this, looper);
        }else{
            mEventHandler = null;
        }
        // The native side gets only a weak reference, so holding it does not keep this object
        // alive; postEventFromNative resolves it back for each event.
        if(native_setup(new WeakReference<Uvc>(this),cameraId)<0){
            Log.e(TAG,"open camera"+cameraId+" failed!!!!");
            isOpen=false;
        }else{
            Log.d(TAG,"open camera"+cameraId+" success!!!!");
            isOpen=true;
        }
    }

    /**
     * Never returns null and never throws on a failed open; the result's isOpen tells whether the
     * camera was set up.
     */
    public static Uvc open(int cameraId){
        return new Uvc(cameraId);
    }

    /**
     * Inner class, so it reads the outer mPreviewCallback at delivery time; a callback replaced
     * between posting and handling gets the frame instead of the old one.
     */
    private class EventHandler extends Handler
    {
        private Uvc mUvc;

        public EventHandler(Uvc c, Looper looper) {
            super(looper);
            mUvc = c;
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case CAMERA_MSG_PREVIEW_FRAME:
                    // Copying the field into a local means a concurrent setPreviewCallback(null)
                    // cannot clear it between the null check and the call.
                    PreviewCallback pCb = mPreviewCallback;
                    if(pCb!=null){
                        // The message object is taken to be the frame's byte array, and the camera
                        // passed on is the Uvc this handler was built for.
                        pCb.onPreviewFrame((byte[])msg.obj, mUvc);
                    }
                    return;
                default:
                    Log.d(TAG, "Unknown message type " + msg.what);
                    return;
            }
        }
    }

    /**
     * Returns quietly when the weak reference has been cleared or the instance has no handler;
     * otherwise it copies what, arg1, arg2 and obj into a Message and queues it, so the callback
     * runs on the handler's looper and not on the calling thread.
     */
    private static void postEventFromNative(Object uvcRef, int what,
                                            int arg1, int arg2, Object obj)
    {
        Uvc c = (Uvc)((WeakReference)uvcRef).get();
        if(c == null){
            return;
        }
        if(c.mEventHandler != null){
            Message m = c.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            c.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Tasks run one after another on the shared thread. The Sync wrappers discard the setter's int
     * result, and an IllegalArgumentException from argument checks is thrown on that thread, not
     * back to the caller.
     */
    public static void runOnExecutor(Runnable runnable) {
        executor.execute(runnable);
    }

    public native int isValidUvcCamera();

    public int setStreamVideoSize(byte stream, int width, int height) {
        return setStreamVideoSize(stream, new Uvc.Size(width, height));
    }
    @Override
    protected void finalize() {
        release();
    }
    /**
     * Reads 22 bytes and formats three 7-byte records starting at offsets 1, 8 and 15; byte 0 is
     * not used. A record whose first byte is 0 becomes "S-"; otherwise it is three numbers, then a
     * 16-bit value from the next two bytes (high byte first), then two more numbers. Example:
     * bytes 1, 0, 5, 0x01, 0x02, 3, 4 give "SV1.0.5 258-3-4". The three parts are joined with no
     * separator, and null is returned if the read throws or yields null.
     */
    public String getCameraVersion(){
        String version = null;
        Locale locale = Locale.US;
        byte[] x3_version = null;
        try{
            x3_version = getParameters(XU_CONTROL_UPDATE, 22);
        }catch (Exception e){
            Log.e(TAG,"get version failed");
            return null;
        }

        if(x3_version!=null){
            StringBuilder sb = new StringBuilder();
            if(x3_version[1] == 0){
                sb.append("S-");
            }else{
                // Bytes are signed, so fields of 128 or more print as negative; only the low byte
                // of the 16-bit value is masked to 0..255.
                sb.append(String.format(locale,"SV%d.%d.%d %d-%d-%d", x3_version[1],x3_version[2],x3_version[3],(x3_version[4]<<8 | x3_version[5]&0xff),x3_version[6],x3_version[7]));
            }

            if(x3_version[8] == 0){
                sb.append("S-");
            }else{
                sb.append(String.format(locale,"SV%d.%d.%d %d-%d-%d", x3_version[8],x3_version[9],x3_version[10],(x3_version[11]<<8 | x3_version[12]&0xff),x3_version[13],x3_version[14]));
            }

            if(x3_version[15] == 0){
                sb.append("S-");
            }else{
                sb.append(String.format(locale,"SV%d.%d.%d %d-%d-%d", x3_version[15],x3_version[16],x3_version[17],(x3_version[18]<<8 | x3_version[19]&0xff),x3_version[20],x3_version[21]));
            }
            version = sb.toString();
        }
        return version;
    }
    /**
     * The Java field is set before the native flag, and the native side is told to deliver frames
     * only when cb is non-null.
     */
    public final void setPreviewCallback(PreviewCallback cb){
        mPreviewCallback = cb;
        if(cb!=null){
            Log.d(TAG,"preview call back is not null");
        }
        setPreviewCallback(cb!=null);
    }
    /**
     * Invoked on the EventHandler's looper thread with the frame bytes and the camera that
     * produced them.
     */
    public interface PreviewCallback{
        void onPreviewFrame(byte[] data, Uvc camera);
    };
    /**
     * The three preset methods share one two-byte payload: an operation byte (0 set, 1 clear, 2
     * call) and the position. Positions 0 to 255 pass the check; the cast keeps the low 8 bits, so
     * 200 is sent as 0xC8.
     */
    public int callPreset(int position){
        byte[] value = new byte[2];
        if(position<0 || position>255){
            throw new IllegalArgumentException("the preset positon must be between 0 and 254.");
        }
        value[0] = 0x02;
        value[1] = (byte)position;
        return setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_PRESET_CONTROL, value, 2);
    }
    public int clearPreset(int position){
        byte[] value = new byte[2];
        if(position<0 || position>255){
            throw new IllegalArgumentException("the preset positon must be between 0 and 254.");
        }

        value[0] = 0x01;
        value[1] = (byte)position;
        return setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_PRESET_CONTROL, value, 2);
    }
    public int setPreset(int position){
        byte[] value = new byte[2];
        if(position<0 || position>255){
            throw new IllegalArgumentException("the preset positon must be between 0 and 254.");
        }

        value[0] = 0x00;
        value[1] = (byte)position;
        return setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_PRESET_CONTROL, value, 2);
    }
    /**
     * Reads 16 bytes from the ISP control; on an exception it prints the stack trace and returns
     * null.
     */
    public byte[] getISP(){
        byte[] isp = null;
        try {
            isp = getParameters(XU_CONTROL_ISP, 16);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isp;
    }

    /**
     * Builds a 16-byte payload with the item code at index 0 and the value in three little-endian
     * bytes at 1 to 3; the rest stays zero. Example: data 0x012345 gives 0x45, 0x23, 0x01. Bits
     * above 24 are dropped, so -1 is sent as FF FF FF.
     */
    public int setISP(byte item, int data){
		byte[] value = new byte[16];
        value[0] = item;
        value[1] = (byte)(data & 0xff);
        value[2] = (byte)((data >> 8) & 0xff);
        value[3] = (byte)((data >> 16) & 0xff);
        return setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_ISP, value, 16);
    }

    /**
     * Each of these setters fixes one ISP item code and forwards data unchanged through setISP; no
     * range check is made at this layer.
     */
    public int setWhiteBalanceMode(int data){
        return setISP((byte)0x06, data);
    }
    
    public int set3DNR(int data){
    	return setISP((byte)0x16, data);
    }
    
    public int set2DNR(int data){
    	return setISP((byte)0x15, data);
    }
    
    public int setGamma(int data){
    	return setISP((byte)0x0F, data);
    }
    
    public int setAwbSens(int data){
    	return setISP((byte)0x09, data);
    }
    
    public int setHotPixel(int data){
    	return setISP((byte)0x17, data);
    }
    
    public int setDCI(int data){
    	return setISP((byte)0x10, data);
    }
    
    public int setSharpness(int data){
    	return setISP((byte)0x0E, data);
    }
    
    public int setRedGainTuning(int data){
    	return setISP((byte)0x0A, data);
    }
    
    public int setBlueGainTuning(int data){
    	return setISP((byte)0x0B, data);
    }
    
    public int setContrast(int data){
    	return setISP((byte)0x0D, data);
    }
    
    public int setLuminance(int data){
    	return setISP((byte)0x0C, data);
    }
    
    public int setHue(int data){
    	return setISP((byte)0x08, data);
    }
    
    public int setSaturation(int data){
    	return setISP((byte)0x07, data);
    }
    
    public int setLDC(int data){
    	return setISP((byte)0x11, data);
    }
    
    public int setFlipHorizontal(int data){
    	return setISP((byte)0x13, data);
    }
    
    public int setFlipVertical(int data){
    	return setISP((byte)0x14, data);
    }
    
    public int setStyle(int data){
    	return setISP((byte)0x18, data);
    }
    
    public int setBWMode(int data){
    	return setISP((byte)0x12, data);
    }
    
    public int setGainLimit(int data){
    	return setISP((byte)0x04, data);
    }
    
    public int setBacklight(int data){
    	return setISP((byte)0x02, data);
    }
    
    public int setDRC(int data){
    	return setISP((byte)0x05, data);
    }
    
    public int setAntiflicker(int data){
    	return setISP((byte)0x03, data);
    }
    
    public int setExposureMode(int data){
    	return setISP((byte)0x00, data);
    }

    public int setExpComp(int data){
    	return setISP((byte)0x01, data);
    }

    /**
     * Sends seven bytes: the year low byte first (300 gives 0x2C, 0x01), then month, day, hour,
     * minute and second as given; no field is range-checked.
     */
    public int syncTime(int year, byte month, byte day, byte hour, byte minute, byte second){
        byte[] value = new byte[7];
        value[0] = (byte)(year & 0xff);
        value[1] = (byte)((year >> 8) & 0xff);
        value[2] = month;
        value[3] = day;
        value[4] = hour;
        value[5] = minute;
        value[6] = second;
        return setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_TIME_SYNC, value, 7);
    }

    /**
     * One-byte payload; modes outside 0 to 2 are rejected before anything is sent.
     */
    public int setFocusMode(byte mode){
        byte[] value = new byte[1];
        if((mode <0) || (mode > 2)){
            throw new IllegalArgumentException("the focus mode must be between 0 and 2.");
        }
        value[0] = mode;
        return setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_FOCUS_MODE, value, 1);
    };
    /**
     * Parses a comma-separated list of sizes, skipping tokens that give no size and duplicates
     * found through Size.equals. Example: "640x480,1280x720,640x480" yields two entries. An empty
     * result becomes null instead of an empty list, and a non-numeric width or height makes
     * strToSize throw.
     */
    private List<Size> splitSize(String str) {
        if (str == null) return null;
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
        splitter.setString(str);
        ArrayList<Size> sizeList = new ArrayList<Size>();
        for (String s : splitter) {
            Size size = strToSize(s);
            if (size != null && !sizeList.contains(size)) sizeList.add(size);
        }
        if (sizeList.size() == 0) return null;
        return sizeList;
    }
    public final void stopPreview(){
        nativeStopPreview();
    }
    /**
     * One-byte flip type checked to 0 to 3, sent on its own flip control, separate from the ISP
     * flip items.
     */
    public int setVideoFlip(byte flipType) {
        int ret = -1;
        byte[] value = new byte[1];
        if ((flipType < 0) || (flipType > 3)) {
            throw new IllegalArgumentException(
                    "the flip type must be between 0 and 3.");
        }
        value[0] = flipType;
        ret = setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_FLIP, value, 1);
        return ret;

    }

    /**
     * Sends a zero-length payload on the same selector that getCameraVersion reads from.
     */
    public int sendUpgradeCmd() {
        int ret = -1;
        ret = setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_UPDATE, new byte[0], 0);
        return ret;

    }

    /**
     * Always sends 53 bytes: the type at index 0 and up to 52 data bytes from index 1, with the
     * rest left zero. A type above 52 or data longer than 52 bytes is rejected, and null data
     * throws when its length is read.
     */
    public int sendUartCmd(byte type, byte[] data) {
        int ret = -1;
        byte[] value = new byte[53];
       value[0] = type;
       if ((data.length > 52) || (type > 52)) {
           throw new IllegalArgumentException(
                   "The length of uart command is less than 52.");
        }
       System.arraycopy(data, 0, value, 1, data.length);
        ret = setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_UART_CMD, value, 53);
        return ret;

    }

    /**
     * Sends a single zero byte on the defaults control.
     */
    public int setDefault() {
        int ret = -1;
        byte[] value = new byte[1];
        value[0] = 0;
        ret = setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_DEFAULTENV, value, 1);
        return ret;

    }

    /**
     * Five bytes: the stream index, then width and height as 16-bit little-endian values. Example:
     * 1920x1080 gives 0x80, 0x07, 0x38, 0x04. Dimensions are not checked, so bits above 16 are
     * dropped.
     */
    public int setStreamVideoSize(byte stream, Size size) {

        int ret = -1;
        byte[] value = new byte[5];

        value[0] = stream;
        value[1] = (byte)(size.width&0xff);
        value[2] = (byte)(size.width>>8&0xff);
        value[3] = (byte)(size.height&0xff);
        value[4] = (byte)(size.height>>8&0xff);
        ret = setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_ENCODE_VIDEOSIZE, value, 5);
        return ret;
    }

    /**
     * Returns right after queuing on the shared executor, before the command reaches the camera,
     * and the result is discarded.
     */
    public void setStreamVideoSizeSync(byte stream, Size size) {
        runOnExecutor(() -> setStreamVideoSize(stream, size));
    }

    public void setStreamVideoSizeSync(byte stream, int width, int height) {
        runOnExecutor(() -> setStreamVideoSize(stream, width, height));
    }

    /**
     * Only the codec values 1, 5 and 7 pass; the stream number is sent unchecked.
     */
    public int setStreamEncodeType(byte streamNo, byte encodeType) {
        int ret = -1;
        byte[] data = new byte[2];
        if ((encodeType != 1) && (encodeType != 5) && (encodeType !=7)) {
            throw new IllegalArgumentException("encode type must be 1-MJPEG 5-H264 7-H265.");
        }
        data[0] = streamNo;
        data[1] = encodeType;
        ret = setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_ENCODE_CODEC, data, 2);
        return ret;
    }

    /**
     * Frame rates outside 1 to 30 are rejected; the stream index is not checked.
     */
    public int setStreamFrameRate(byte stream, byte frameRate){
        int ret = -1;
        byte[] value = new byte[2];

        if((frameRate < 1) || (frameRate>30)){
            throw new IllegalArgumentException("range must be between 1 and 30.");
        }
        value[0] = stream;
        value[1] = frameRate;
        ret = setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_ENCODE_FRAMERATE, value, 2);
        return ret;
    }

    /**
     * The QP and bit-rate limits depend on codecType: 5 or 7 allow QP 0 to 51 and bit rate 32 to
     * 10240, and 1 allows QP 1 to 99 and bit rate 10240 to 102400. Any other codecType skips those
     * checks, though rcMode and minQP <= maxQP are still enforced. codecType itself is not sent.
     * Example: bit rate 4096 is packed as 00 10 00 00.
     */
    public int setStreamBitRate(byte streamNo, byte codecType, byte rcMode, byte minQP, byte maxQP,int bitRate){
        int ret = -1;
        byte[] data = new byte[8];
        if((rcMode < 0) || (rcMode>2)){
            throw new IllegalArgumentException("the stream RC Mode must be between 0 and 2.");
        }
        if(((codecType ==5) || (codecType == 7)) && ((minQP <0) || (minQP >51))){
            throw new IllegalArgumentException("the stream min QP must be between 0 and 51.");
        }
        if((codecType == 1) && ((minQP <1) || (minQP >99))) {
            throw new IllegalArgumentException("the stream min QP must be between 1 and 99.");
        }
        if(((codecType ==5 ) || (codecType ==7)) && ((maxQP <0) || (maxQP >51))){
            throw new IllegalArgumentException("the stream max QP must be between 0 and 51.");
        }
        if((codecType == 1 ) && ((maxQP <1) || (maxQP >99))) {
            throw new IllegalArgumentException("the stream max QP must be between 1 and 99.");
        }
        // Equal minimum and maximum QP are allowed; only a larger minimum is rejected.
        if(minQP > maxQP){
            throw new IllegalArgumentException("the stream min QP < max QP.");
        }
        if(((codecType ==5) || (codecType == 7)) && ((bitRate < 32) || (bitRate > 10240 ))){
            throw new IllegalArgumentException("the stream bit rate must be between 32 and 10240");
        }
        if((codecType == 1) && ((bitRate < 1024*10) || (bitRate > 1024*100 ))){
            throw new IllegalArgumentException("the stream bit rate must be between 10240 and 102400.");
        }

        data[0] = streamNo;
        data[1] = rcMode;
        data[2] = minQP;
        data[3] = maxQP;
        data[4] = (byte)(bitRate&0xff);
        data[5] = (byte)((bitRate>>8)&0xff);
        data[6] = (byte)((bitRate>>16)&0xff);
        data[7] = (byte)((bitRate>>24)&0xff);
        ret = setParameters(UVC_EXTENSION_UNIT_ID,XU_CONTROL_ENCODE_BITSRATE, data , 8);
        return ret;
    }

    public void setStreamBitRateSync(byte streamNo, byte codecType, final byte rcMode, final byte minQP, final byte maxQP, final int bitRate) {
        runOnExecutor(() -> setStreamBitRate(streamNo, codecType, rcMode, minQP, maxQP, bitRate));
    }

    /**
     * The interval must fit 16 bits; 60 is sent as 0x3C, 0x00 after the stream byte.
     */
    public int setStreamIDR(byte streamNo, int idrInterm){
        int ret = -1;
        byte[] data = new byte[3];
        if((idrInterm < 0) || (idrInterm > 65535)) {
            throw new IllegalArgumentException("the stream IDR must be between 0 and 65535.");
        }
        data[0] = streamNo;
        data[1] = (byte)(idrInterm&0xff);
        data[2] = (byte)((idrInterm>>8)&0xff);
        ret = setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_ENCODE_IDR, data, 3);
        return ret;
    }

    public void setStreamIDRSync(byte streamNo, int idrInterm) {
        runOnExecutor(() -> setStreamIDR(streamNo, idrInterm));
    }

    /**
     * Sends the stream index with a second byte of 1 on the sub-encode control; only indices 0 to
     * 2 are accepted.
     */
    public int openStream(byte streamNo) {
        int ret = -1;
        byte[] data = new byte[2];
        if ((streamNo < 0) || (streamNo > 2)) {
            throw new IllegalArgumentException("the stream type must be 0-main stream 1- sub stream 2-third stream.");
        }
        data[0] = streamNo;
        data[1] = 1;
        ret = setParameters(UVC_EXTENSION_UNIT_ID,XU_CONTROL_SUB_ENCODE_STREAMER,data,2);
        return ret;
    }

    /**
     * Profile and frame-rate mode are each limited to 0 to 2, and the stream number is not
     * checked.
     */
    public int setStreamProfile(byte streamNo,byte profile, byte frameRateMode){
        int ret = -1;
        byte[] data = new byte[3];
        if((profile < 0) || (profile > 2)){
            throw new IllegalArgumentException("the stream profile must be between 0 and 2.");
        }
        if((frameRateMode < 0) || (frameRateMode >2)){
            throw new IllegalArgumentException("the stream frame rate mode must be between 0 and 2.");
        }

        data[0] = streamNo;
        data[1] = profile;
        data[2] = frameRateMode;
        ret = setParameters(UVC_EXTENSION_UNIT_ID,XU_CONTROL_ENCODE_PROFILE,data,3);
        return ret;
    }

    /**
     * Seven bytes: type, font size (0 to 164), R, G and B (0 to 255 each), then X and Y (0 to 250
     * each). The type is not checked, and values of 128 or more are stored as negative bytes with
     * the same bits.
     */
    public int setDateOSD(byte type, int fonnSize, int R, int G, int B, int locationX,int locationY) {
        int ret = -1;
        byte[] osdData = new byte[7];
        if ((fonnSize < 0) || (fonnSize > 0xa4)) {
            throw new IllegalArgumentException("the osd font size must be between 0 and 164.");
        }
        if ((R < 0) || (R > 0xff)) {
            throw new IllegalArgumentException("the color R must be between 0 and 255.");
        }
        if ((G < 0) || (G > 0xff)) {
            throw new IllegalArgumentException("the color G must be between 0 and 255.");
        }
        if ((B < 0) || (B > 0xff)) {
            throw new IllegalArgumentException("the color B must be between 0 and 255.");
        }
        if ((locationY < 0) || (locationY > 250)) {
            throw new IllegalArgumentException("the position Y must be between 0 and 250.");
        }
        if ((locationX < 0) || (locationX > 250)) {
            throw new IllegalArgumentException("the position X must be between 0 and 250.");
        }

        osdData[0] = type;
        osdData[1] = (byte)fonnSize;
        osdData[2] = (byte)R;
        osdData[3] = (byte)G;
        osdData[4] = (byte)B;
        osdData[5] = (byte)locationX;
        osdData[6] = (byte)locationY;

        ret=setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_OSD_DATE, osdData, 7);
        return ret;
    }

    /**
     * Uses the same seven-byte header as setDateOSD, followed by the text at offsets 7 to 52, for
     * a fixed 53-byte payload in which unused text bytes stay zero.
     */
    public int setStringOSD(byte type, int fonnSize, int R, int G, int B,
                            int locationX, int locationY, String str) {
        int ret = -1;
        byte[] GBKosdData = new byte[53];
        if ((fonnSize < 0) || (fonnSize > 0xa4)) {
            throw new IllegalArgumentException(
                    "the osd font size must be between 0 and 164.");
        }
        if ((R < 0) || (R > 0xff)) {
            throw new IllegalArgumentException(
                    "the color R must be between 0 and 255.");
        }
        if ((G < 0) || (G > 0xff)) {
            throw new IllegalArgumentException(
                    "the color G must be between 0 and 255.");
        }
        if ((B < 0) || (B > 0xff)) {
            throw new IllegalArgumentException(
                    "the color B must be between 0 and 255.");
        }
        if ((locationY < 0) || (locationY > 250)) {
            throw new IllegalArgumentException(
                    "the position Y must be between 0 and 250.");
        }
        if ((locationX < 0) || (locationX > 250)) {
            throw new IllegalArgumentException(
                    "the position X must be between 0 and 250.");
        }
        String urlString = null;
        // The limit is measured on the raw string's bytes in the platform default charset, before
        // URL decoding.
        if ((str.getBytes().length>46)) {
            throw new IllegalArgumentException(
                    "The length of OSD string is less than 46.");
        }
        GBKosdData[0] = type;
        GBKosdData[1] = (byte) fonnSize;
        GBKosdData[2] = (byte) R;
        GBKosdData[3] = (byte) G;
        GBKosdData[4] = (byte) B;
        GBKosdData[5] = (byte) locationX;
        GBKosdData[6] = (byte) locationY;
        try {
            // Decoding turns sequences such as "%20" and "+" into spaces; a malformed escape
            // throws, and the method then returns -1 instead of sending.
            urlString = URLDecoder.decode(str);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        byte[] bytes = urlString.getBytes();
        System.arraycopy(bytes, 0, GBKosdData, 7, bytes.length);
        ret = setParameters(UVC_EXTENSION_UNIT_ID,
                XU_CONTROL_OSD_STRING, GBKosdData, 53);
        return ret;
    }

    /**
     * Reuses the PTZ control selector with a zero first byte and the MENU_SHOW or MENU_HIDE code
     * as the second byte.
     */
    public int showInnerMenu(boolean show){
        int result = MENU_HIDE;
        if(show){
            result = MENU_SHOW;
        }
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = (byte)result;
        return setParameters(UVC_EXTENSION_UNIT_ID, XU_CONTROL_PTZ_CONTROL, data, 2);
    }
    /**
     * Pan, tilt, diagonal and HOME_OK codes send two bytes to the extension unit's PTZ control;
     * the zoom codes send three bytes to the camera terminal's relative zoom control. Any other
     * code leaves r at 0 and returns -1, and an HDMI camera returns -2 before the switch. Only len
     * of the four data bytes are sent.
     */
    public int startPtz(byte direction) {
        int ret = -10001;
        int control = 0;
        int r = 0;
        char unit = UVC_EXTENSION_UNIT_ID;
        int len = 2;
        byte data[] = new byte[4];

        if(mCameraID == ID_HDMI){
            return -2;
        }

        // Every directional case falls through to one body, so the direction byte alone tells the
        // moves apart.
        switch(direction){
            case PTZ_DOWN:
                //Tilt
            case PTZ_LEFT :
                //Pan
            case PTZ_RIGHT:
                //Pan
            case PTZ_UP:
                // Tilt
            case PTZ_UP_LEFT :
                //UP LEFT
            case PTZ_UP_RIGHT :
                // UP RIGHT
            case PTZ_DOWN_LEFT:
                //DOWN LEFT
            case PTZ_DOWN_RIGHT :
                // DOWN RIGHT
            case HOME_OK:
                control = 0x32;
                data[0] = (byte)control;
                data[1] = direction;
                r = XU_CONTROL_PTZ_CONTROL;
                break;

            // zoom goes through the camera terminal's relative zoom control
            case ZOOM_ADD :
                // zoom +
                data[0] = 1;
                data[1] = 0;
                data[2] = (byte)0x10;
                unit = UVC_CAMERA_TERMINAL_ID;
                r = UVC_CT_ZOOM_RELATIVE_CONTROL;
                len = 3;
                break;
            case ZOOM_DEC :
                // zoom -
                data[0] = -1;
                data[1] = 0;
                data[2] = (byte)0x10;
                unit = UVC_CAMERA_TERMINAL_ID;
                r = UVC_CT_ZOOM_RELATIVE_CONTROL;
                len = 3;
                break;

        }

        // Reached with r still 0 only when the direction matched no case.
        if(r==0) return -1;

        ret = setParameters(unit, (char)r, data, len);

        return ret;
    }

    /**
     * Mirrors startPtz, but directional stops send the same first byte with a zero direction byte,
     * and both zoom codes send three zero bytes to the relative zoom control. HOME_OK has no case
     * here and returns -1, as do PTZ_STOP and ESC.
     */
    public int stopPtz(byte direction){
        int ret = -10001;
        int control = 0;
        int r = 0;
        char unit = UVC_EXTENSION_UNIT_ID;
        int len = 2;
        byte data[] = new byte[4];

        if(mCameraID == ID_HDMI){
            return -2;
        }

        switch(direction){
            case PTZ_DOWN:
                //Tilt
            case PTZ_LEFT :
                //Pan
            case PTZ_RIGHT:
                //Pan
            case PTZ_UP:
                // Tilt
            case PTZ_UP_LEFT :
                //UP LEFT
            case PTZ_UP_RIGHT :
                // UP RIGHT
            case PTZ_DOWN_LEFT:
                //DOWN LEFT
            case PTZ_DOWN_RIGHT :
                // DOWN RIGHT
                control = 0x32;
                data[0] = (byte)control;
                data[1] = (byte)0x00;
                r = XU_CONTROL_PTZ_CONTROL;
                break;
            case ZOOM_ADD :
            // zoom +
            case ZOOM_DEC :
                // zoom -
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                unit = UVC_CAMERA_TERMINAL_ID;
                r = UVC_CT_ZOOM_RELATIVE_CONTROL;
                len = 3;
                break;
        }

        if(r==0) return -1;

        ret = setParameters(unit, (char)r, data, len);

        return ret;

    }

    /**
     * Splits at the first 'x', so "1280x720" gives width 1280 and height 720. A token without 'x'
     * is logged and yields null, while non-numeric parts throw NumberFormatException to the
     * caller.
     */
    private Size strToSize(String str) {
        if (str == null) return null;
        int pos = str.indexOf('x');
        if (pos != -1) {
            String width = str.substring(0, pos);
            String height = str.substring(pos + 1);
            return new Size(Integer.parseInt(width), Integer.parseInt(height));
        }
        Log.e(TAG, "Invalid size parameter string=" + str);
        return null;
    }

    private native String getSupportedFrameSizesString();

    @Deprecated
    private final native byte[] getParameters(char unit, int len);

    private final native byte[] setANDgetParameters(char unit,
                                      char setcontrol, char setreq, char getcontrol,
                                      byte[] value, int len);
    public int setPreviewSize(Uvc.Size size){
        return setStreamVideoSize((byte) 0, size);
    }
    private final native int setParameters(char unit, char choice,byte[] element_value,int length);
    private final native void setPreviewCallback(boolean flag);
    /**
     * Keeps only the text between the first '=' and the first ';'; for "size=640x480,1280x720;"
     * that is "640x480,1280x720". A missing '=' starts at index 0, and a missing ';' makes
     * substring throw.
     */
    private List<Size> unflattenFrameSizesString(String str) {
        return splitSize(str.substring(str.indexOf('=') + 1, str.indexOf(';')));
    }
    public final native void setPreviewDisplay(Surface surface);
    /**
     * Passes the holder's surface, or a null surface when the holder is null, to the native
     * overload.
     */
    @Deprecated
    public final void setPreviewDisplay(SurfaceHolder holder){
        if (holder != null) {
            Log.e(TAG, "Enter setPreviewDisplay");
            setPreviewDisplay(holder.getSurface());
        } else {
            setPreviewDisplay((Surface)null);
        }
    };
    public  final native void release();
    public final native void startPreview();
    private final native void nativeStopPreview();
    /**
     * Returns null when the native list yields no parsable size.
     */
    public List<Uvc.Size> getSupportedFrameSizes() {
        return unflattenFrameSizesString(getSupportedFrameSizesString());
    }
    private final native void native_finalize();
    /**
     * Non-static inner class, so each instance needs an enclosing Uvc. Equality is by width and
     * height only, which is what lets splitSize drop duplicates. Example hash: 640x480 gives 640 *
     * 32713 + 480 = 20936800.
     */
    public class Size{
        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int width;
        public int height;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Size)) return false;
            Size s = (Size)obj;
            return width == s.width && height == s.height;
        }

        @Override
        public int hashCode() {
            return width * 32713 + height;
        }
    }
    private static final native void native_init();
    /**
     * A negative result marks a failed setup, which the constructor records as isOpen false.
     */
    private final native int native_setup(Object uvc_this,int camera_id);
}
