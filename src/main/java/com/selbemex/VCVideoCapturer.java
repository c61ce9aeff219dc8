/*
 * Turns frames produced outside WebRTC into VideoFrames for WebRTC capture observers. A subclass
 * implements the four abstract hooks: initialize registers the observer and hands the subclass the
 * consumer, and start, stop and dispose are forwarded to the matching hook. Frames pushed into the
 * consumer as I420 or NV21 bytes, a ByteBuffer or ARGB ints are converted to one I420 layout,
 * copied into a JavaI420Buffer, wrapped in a VideoFrame, passed to every registered observer and
 * then released.
 */
package com.selbemex;

import android.content.Context;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.CapturerObserver;
import org.webrtc.JavaI420Buffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

/**
 * 自定义流
 */
public abstract class VCVideoCapturer implements VideoCapturer {
    private final String TAG = VCVideoCapturer.class.getSimpleName();
    /**
     * 接收采集帧的观察者
     */
    private List<CapturerObserver> capturerObservers = new ArrayList<>();
    /**
     * Consumer handed to the subclass in onInitialize; the subclass pushes its frames through
     * these methods.
     */
    private VCVideoFrameConsumer consumer = new VCVideoFrameConsumer() {
        @Override
        public void consumeTextureFrame(int oesTextureId, Format targetFormat, int width, int height, int rotation, long timestamp, float[] transform) {
            //纹理流
        }

        @Override
        public void consumeByteArrayFrame(byte[] data, Format dataFormat, int width, int height, int rotation, long timestamp) {
            //字节流
            VideoFrame videoFrame = null;
            // A format without a case leaves videoFrame null, and consumeVideoFrame then drops the
            // frame.
            switch (dataFormat) {
                case I420:
                    videoFrame = i420ToVideoframe(data, width, height, rotation, timestamp);
                    break;
                case NV21:
                    // NV21 is first rearranged into I420 so both byte formats share the same copy
                    // into a VideoFrame.
                    videoFrame = i420ToVideoframe(nv21ToI420(data, width, height), width, height, rotation, timestamp);
                    break;
                default:
                    break;
            }
            consumeVideoFrame(videoFrame);
        }

        @Override
        public void consumeByteBufferFrame(ByteBuffer data, Format dataFormat, int width, int height, int rotation, long timestamp) {
            //缓冲区流
            consumeByteArrayFrame(buffer2byte(data), dataFormat, width, height, rotation, timestamp);
        }

        @Override
        public void consumeIntArrayFrame(int[] data, Format dataFormat, int width, int height, int rotation, long timestamp) {
            //整型流
            VideoFrame videoFrame = null;
            // Only ARGB is converted here; any other format yields null and the frame is dropped.
            switch (dataFormat) {
                case ARGB:
                    byte[] i420Frame = argbToI420(data, width, height);
                    videoFrame = i420ToVideoframe(i420Frame, width, height, rotation, timestamp);
                    break;
            }
            consumeVideoFrame(videoFrame);
        }
    };

    /**
     * Copies from index 0 up to the limit regardless of the buffer's current position, and leaves
     * the position at the limit afterwards.
     */
    private byte[] buffer2byte(ByteBuffer buffer) {
        //先指定位置为0，可以理解为从哪个位置开始复制
        ((Buffer) buffer).position(0);
        byte[] data = new byte[buffer.limit() - buffer.position()]; //创建合适大小的数组接收
        // Both branches copy the same way; relative get works on read-only buffers as well.
        if (buffer.isReadOnly()) { //判断是否为只读缓冲区
            buffer.get(data); //只读缓冲区同样可以读取
            return data;
        }
        buffer.get(data);
        return data;
    }

    private void consumeVideoFrame(VideoFrame videoFrame) {
        if (videoFrame != null) {
            // Every observer receives the same frame instance, so an observer that keeps the frame
            // must retain it before this method releases it.
            for (CapturerObserver observer : capturerObservers) {
                observer.onFrameCaptured(videoFrame);
            }
            videoFrame.release();
        }
    }

    /**
     * Called from initialize with the consumer through which the subclass delivers frames.
     */
    public abstract void onInitialize(VCVideoFrameConsumer videoFrameConsumer);

    public abstract void onDispose();

    public abstract void onStart();

    public abstract void onStop();

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {

    }

    @Override
    public void dispose() {
        onDispose();
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        //初始化
        capturerObservers.add(capturerObserver);
        // The observer is added before onInitialize so frames pushed during initialization already
        // have a receiver.
        onInitialize(consumer);
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * The requested width, height and frame rate are not used; the subclass decides what it
     * delivers.
     */
    @Override
    public void startCapture(int width, int height, int framerate) {
        //开始获取视频流
        onStart();
    }

    @Override
    public void stopCapture() {
        //停止获取视频流
        onStop();
    }

    public void addCaptureObserver(CapturerObserver capturerObserver) {
        if (capturerObserver != null) {
            capturerObservers.add(capturerObserver);
        }
    }

    public void deleteCaptureObserver(CapturerObserver capturerObserver) {
        if (capturerObserver != null) {
            capturerObservers.remove(capturerObserver);
        }
    }

    /**
     * Copies I420 data into a new VideoFrame, or returns null on failure.
     */
    private VideoFrame i420ToVideoframe(byte[] data, int width, int height, int rotationDegree, long timestampNs) {
        // For a 4x2 frame, ySize is 8, each chroma plane gets 8 / 4 = 2 bytes, U is read from
        // offset 8 and V from offset 10, 12 bytes in all.
        try {
            JavaI420Buffer javaI420Buffer = JavaI420Buffer.allocate(width, height);
            ByteBuffer y = javaI420Buffer.getDataY();
            ByteBuffer u = javaI420Buffer.getDataU();
            ByteBuffer v = javaI420Buffer.getDataV();

            int ySize = width * height;
            int uSize = (width * height + 3) / 4;
            int vindex = ySize + uSize;

            y.put(data, 0, ySize);
            ((Buffer) y).rewind();
            u.put(data, ySize, ySize / 4);
            v.put(data, vindex, ySize / 4);
            ((Buffer) u).rewind();
            ((Buffer) v).rewind();

            return new VideoFrame(javaI420Buffer, rotationDegree, timestampNs);
        } catch (Exception e) {
            Log.d(TAG, "i420ToVideoframe exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * NV21 to I420
     */
    private byte[] nv21ToI420(byte[] data, int width, int height) {
        // NV21 stores the Y plane followed by interleaved V and U bytes; the output keeps Y and
        // splits chroma into a U plane at ySize and a V plane after it.
        byte[] ret = new byte[data.length];

        int ySize = width * height;
        ByteBuffer yPlane = ByteBuffer.wrap(ret, 0, ySize);
        ByteBuffer uPlane = ByteBuffer.wrap(ret, ySize, ySize / 4);
        ByteBuffer vPlane = ByteBuffer.wrap(ret, ySize + ySize / 4, ySize / 4);

        //copy y
        yPlane.put(data, 0, ySize);
        //copy u v
        for (int i = ySize; i < data.length; i += 2) {
            vPlane.put(data[i]);
            uPlane.put(data[i + 1]);
        }
        return ret;
    }

    public byte[] argbToI420(int[] argb, int width, int height) {
        // Sized for a Y plane, two quarter-size chroma planes and 1024 spare bytes.
        byte[] bytes = new byte[(width * height + 3) / 4 + width * height + (width * height + 3) / 4 + 1024];
        int Y;
        int U;
        int V;
        int yIndex = 0;
        int vIndex = width * height;
        int uIndex = vIndex + ((width * height + 3) / 4);
        int R;
        int G;
        int B;
        int argbIndex = 0;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[argbIndex] & 0xff0000) >> 16;
                G = (argb[argbIndex] & 0xff00) >> 8;
                B = (argb[argbIndex] & 0xff) >> 0;

                // Integer BT.601 limited-range conversion: white (255, 255, 255) gives Y = (56228
                // >> 8) + 16 = 235 and U = V = 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                Y = Y < 0 ? 0 : (Y > 255 ? 255 : Y);
                U = U < 0 ? 0 : (U > 255 ? 255 : U);
                V = V < 0 ? 0 : (V > 255 ? 255 : V);

                bytes[yIndex++] = (byte) Y;
                // Chroma comes from the top-left pixel of each 2x2 block; the plane right after Y
                // receives U values and the next plane V values, the I420 order that
                // i420ToVideoframe reads.
                if (j % 2 == 0 && i % 2 == 0) {
                    bytes[vIndex++] = (byte) U;
                    bytes[uIndex++] = (byte) V;
                }
                argbIndex++;
            }

        }
        return bytes;
    }
}
