/*
 * Wraps a native denoiser that works on video frames, using a background file and a model file
 * given to Init. Frames go through Denoise, which creates the native instance lazily and rebuilds
 * it when the frame's rotated size changes.
 */
package org.webrtc;

public class VideoDenoise {
    private String backGroundFile;
    private String TFModelFile;

    /**
     * Zero means no native instance exists.
     */
    private long denoise_id = 0;
    private int width, height;

    public VideoDenoise(){
        denoise_id = 0;
    }

    public void Init(String backGroundFile, String TFModelFile){
      this.backGroundFile = backGroundFile;
      this.TFModelFile = TFModelFile;
    }

    public void Release(){
        if(denoise_id != 0){
            nativeRelease(denoise_id);
            denoise_id = 0;
        }
    }

    public void changeBackGround(){
        if(denoise_id != 0)
            nativereloadBackGround(denoise_id);
    }

    /**
     * Uses the file paths from Init and the frame's rotation at creation time. If nativeInit
     * returns 0, null is returned, and the next frame tries again.
     */
    public VideoFrame Denoise(VideoFrame ref){
        if(denoise_id == 0 || width != ref.getRotatedWidth() || height != ref.getRotatedHeight()){
            Release();
            width = ref.getRotatedWidth();
            height = ref.getRotatedHeight();
            denoise_id = nativeInit(width, height, backGroundFile, TFModelFile, ref.getRotation());
        }
        if(denoise_id == 0)
            return null;
        return nativeDenoise(denoise_id, ref);
    }

    static native void nativeRelease(long denoise_id);
    static native long nativeInit(int width, int height, String background, String tf, int rotation);

    static native VideoFrame nativeDenoise(long denoise_id, VideoFrame ref);
    static native void nativereloadBackGround(long denoise_id);
}
