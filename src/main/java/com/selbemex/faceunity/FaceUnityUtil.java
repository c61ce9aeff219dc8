/*
 * Static, process-wide settings for face beautification and virtual background, plus a per-frame
 * path for WebRTC video. getBeautyVideoFrame copies a frame into a packed I420 byte array, passes
 * that array to fuRenderToI420Image, whose in-place changes are what the result carries, and wraps
 * the bytes into a new VideoFrame with the original rotation and timestamp. init stores the
 * feature flags and model path and loads the beauty bundle once, guarded by isInited. All state is
 * static, so every caller shares one configuration.
 */
package com.selbemex.faceunity;

import android.content.Context;
import android.util.Log;

import com.selbemex.utils.VCUtil;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

public class FaceUnityUtil {
    public static final int ITEM_ARRAYS_FACE_BEAUTY_INDEX = 0;
    public static boolean isOpenFaceBeautification;
    public static boolean isOpenVirtualBackground;
    public static String tfliteName;
    public static String tflitePath;
    public static String vbg_image;
    private static final String TAG = FaceUnityUtil.class.getName();
    private static byte[] beautyData;
    public static int[] mItemsArray = new int[1];
    private static boolean isInited;
    /**
     * These tuning values are volatile, so a write from one thread is seen by a frame thread
     * reading later without locking; the s-prefixed values further down are not volatile and get
     * no such guarantee.
     */
    private static volatile boolean isNeedUpdateFaceBeauty = true;
    private static volatile float mBlurLevel = 0.7F;
    private static volatile float mBlurType = 2.0F;
    private static volatile float mCheekNarrow;
    private static volatile float mCheekSmall;
    private static volatile float mCheekThinning;
    private static volatile float mCheekV = 0.5F;
    private static volatile float mColorLevel = 0.3F;
    private static volatile float mEyeBright;
    private static volatile float mEyeEnlarging = 0.4F;
    private static volatile float mFaceShape = 4.0F;
    private static volatile float mFaceShapeLevel = 1.0F;
    private static volatile float mFilterLevel = 0.4F;
    private static volatile float mIntensityChin = 0.3F;
    private static volatile float mIntensityForehead = 0.3F;
    private static volatile float mIntensityMouth = 0.4F;
    private static volatile float mIntensityNose = 0.5F;
    private static int mFrameId;
    private static volatile float mRedLevel = 0.3F;
    private static volatile float mToothWhiten;
    private static int sFaceBeautyItemHandle;
    private static volatile String sFilterName = "ziran2";
    private static float sMicroCanthus;
    private static float sMicroEyeRotate = 0.5F;
    private static float sMicroEyeSpace = 0.5F;
    private static float sMicroLongNose = 0.5F;
    private static float sMicroNasolabialFolds;
    private static float sMicroPhiltrum = 0.5F;
    private static float sMicroPouch;
    private static float sMicroSmile;
    private static boolean isCreatedEGL;

    static
    {
        // Set once at class load; init appends this name to the app files directory to form
        // tflitePath.
        tfliteName = "body-pix-float-050-8.tflite";
    }

    /**
     * Rewinds to 0 first, so the copy covers everything up to the limit wherever the last writer
     * left the position; a read-only buffer gives null instead of an array.
     */
    public static byte[] buffer2byte(ByteBuffer byteBuffer) {
        ((Buffer) byteBuffer).position(0);
        byte[] array = new byte[byteBuffer.limit() - byteBuffer.position()];
        if (byteBuffer.isReadOnly()) {
            return null;
        }
        byteBuffer.get(array);
        return array;
    }

    /**
     * clear resets the limit to the capacity, so data must fit the capacity or put throws
     * BufferOverflowException; the final rewind lets a reader start at the first byte.
     */
    public static ByteBuffer byte2buffer(ByteBuffer buffer, byte[] data)
    {
        ((Buffer) buffer).clear();
        ((Buffer) buffer).position(0);
        buffer.put(data, 0, data.length);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * Packs the Y, U and V planes back to back with no stride padding; toI420 hands back a
     * reference the caller owns, so it is released once the copy is done.
     */
    private static void fillBuffer(ByteBuffer dataOutputBuffer, VideoFrame.Buffer videoBuffer)
    {
        VideoFrame.I420Buffer i420Buffer = videoBuffer.toI420();
        YuvHelper.I420Copy(i420Buffer.getDataY(), i420Buffer.getStrideY(), i420Buffer.getDataU(), i420Buffer.getStrideU(), i420Buffer.getDataV(), i420Buffer.getStrideV(), dataOutputBuffer, i420Buffer.getWidth(), i420Buffer.getHeight());
        i420Buffer.release();
    }

    public static void fuRenderToI420Image(byte[] i420Data, int width, int height) {
    }

    public static void fuRenderToI420Image(byte[] i420Data, int width, int height, byte[] body) {

    }
    public static void fuRenderToYUVImage(byte[] y, byte[] u, byte[] v, int ystride, int ustride, int vstride, int width, int height){}

    public static VideoFrame getBeautyVideoFrame(VideoFrame videoFrame)
    {
        VideoFrame.Buffer buffer = videoFrame.getBuffer();
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        int rotation = videoFrame.getRotation();
        long timestampNs = videoFrame.getTimestampNs();
        // Room for a full Y plane plus two chroma planes rounded up: 640x480 gives 307200 +
        // 2*320*240 = 460800 bytes; 3x3 gives 9 + 2*2*2 = 17.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2));
        fillBuffer(buf, buffer);
        byte[] beautyData = buffer2byte(buf);
        fuRenderToI420Image(beautyData, width, height);
        VideoFrame beautyFrame = i420ToVideoframe(beautyData, width, height, rotation, timestampNs);
        // If rebuilding fails, the caller still gets the unmodified input frame.
        if (beautyFrame == null) {
            return videoFrame;
        }
        return beautyFrame;
    }

    /**
     * Reads the packed layout back: Y from offset 0, U from offset i and V from offset i + j. For
     * 640x480, i = 307200 and j = 76800, so U is read from 307200 and V from 384000, each 76800
     * bytes.
     */
    private static VideoFrame i420ToVideoframe(byte[] i420Data, int width, int height, int rotation, long timestampNs)
    {
        try
        {
            JavaI420Buffer i420Buffer = JavaI420Buffer.allocate(width, height);
            ByteBuffer dataY = i420Buffer.getDataY();
            ByteBuffer dataU = i420Buffer.getDataU();
            ByteBuffer dataV = i420Buffer.getDataV();
            int i = width * height;
            int j = (i + 3) / 4;
            dataY.put(i420Data, 0, i);
            ((Buffer) dataY).rewind();
            dataU.put(i420Data, i, i / 4);
            dataV.put(i420Data, i + j, i / 4);
            ((Buffer) dataU).rewind();
            ((Buffer) dataV).rewind();
            // The new frame owns a fresh buffer; the input frame is neither released nor changed
            // here.
            return new VideoFrame(i420Buffer, rotation, timestampNs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * The flags, image and path are overwritten on every call, but the bundle loads only while
     * isInited is false; if loadItem throws, isInited stays false and a later call tries again.
     */
    public static void init(Context context, boolean faceBeauty, boolean SNPE, String srcImage){
        isOpenFaceBeautification=faceBeauty;
        isOpenVirtualBackground=SNPE;
        vbg_image=srcImage;
        tflitePath=context.getFilesDir() + File.separator + tfliteName;
        // The model asset is copied only when virtual background is on, although tflitePath is set
        // either way.
        if (isOpenVirtualBackground) VCUtil.copyAssetsFileToFilesDir(context, tfliteName);
        if (isOpenFaceBeautification&&!isInited) {
            mFrameId = 0;
            try {
                Log.d(TAG, "FaceUnityUtil: setup");
                sFaceBeautyItemHandle = loadItem(context, "face_beautification.bundle");
                isInited = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    private static void prepareDrawFrame(){}

    public static void load(){}

    public static int loadAiModel(Context context, String aiType, int type)
    {
        return 0;
    }

    public static int loadItem(Context context, String bundleName)
    {
        return 0;
    }

    public static void release(){}

    public static   void setFilter() {

    }
}
