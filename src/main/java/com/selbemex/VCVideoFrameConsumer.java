/*
 * Entry points through which a frame source pushes video frames, each call giving pixel data with
 * its width, height, rotation and timestamp, and Format naming how that data is laid out.
 */
package com.selbemex;

import java.nio.ByteBuffer;

/**
 * 调用流
 */
public interface VCVideoFrameConsumer {

    enum Format {
        TEXTURE_2D,
        TEXTURE_OES,
        I420,
        NV21,
        ARGB
    }

    public void consumeTextureFrame(int oesTextureId, Format targetFormat, int width, int height, int rotation, long timestamp, float[] transform);

    public void consumeByteArrayFrame(byte[] data, Format dataFormat, int width, int height, int rotation, long timestamp);

    public void consumeByteBufferFrame(ByteBuffer data, Format dataFormat, int width, int height, int rotation, long timestamp);

    public void consumeIntArrayFrame(int[] data, Format dataFormat, int width, int height, int rotation, long timestamp);
}
