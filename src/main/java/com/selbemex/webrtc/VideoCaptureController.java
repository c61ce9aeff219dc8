package com.selbemex.webrtc;

import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.util.Log;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.faceunity.FaceUnityUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.HDZ3H264Capturer;
import org.webrtc.ImageFileCapturer;
import org.webrtc.RawH264Capturer;
import org.webrtc.RawH264Provider;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.UT12H264Capturer;
import org.webrtc.VideoCapturer;

/**
 * Makes and drives the capturer for one media source name (GetUserMediaImpl's videoFrom): the
 * camera, a picture, the screen, the raw H.264 queue, the app's own capturer, or a device's H.264
 * stream decoded locally. Camera capture keeps an image-file capturer beside it that shows the
 * "video closed" picture while the camera is stopped.
 */
class VideoCaptureController {
    private static final String TAG = RTCManager.TAG;

    private final CameraEnumerator cameraEnumerator;
    private final Map constraints;
    private final String videoFrom;
    private final SELBEMEXPreferences prefs;
    private final int width;
    private final int height;
    private final int fps;

    private VideoCapturer videoCapturer;
    /** The picture shown instead of the camera; set for camera capture only. */
    ImageFileCapturer imageFileCapturer;
    /** The device's second (small) stream, for the MT130 camera preview. */
    VideoCapturer videoCapturerSmall;

    private boolean capturing;
    private boolean showingImage;

    VideoCaptureController(CameraEnumerator cameraEnumerator, Map constraints, String videoFrom, Bitmap bitmap, String filePath) {
        this.cameraEnumerator = cameraEnumerator;
        this.constraints = constraints;
        this.videoFrom = videoFrom;
        RTCManager rtc = RTCManager.getInstance();
        this.prefs = new SELBEMEXPreferences(rtc.getContext());
        Map mandatory = constraints != null && constraints.get("mandatory") instanceof Map ? (Map) constraints.get("mandatory") : null;
        this.width = intOf(mandatory, "width", prefs.getVideoWidthCapture());
        this.height = intOf(mandatory, "height", prefs.getVideoHeightCapture());
        this.fps = intOf(mandatory, "fps", prefs.getFpsCapture());
        EglBase.Context egl = EglUtils.getRootEglBaseContext();
        try {
            switch (videoFrom) {
                case "image":
                case "imageCamera":
                case "videoFile":
                    videoCapturer = bitmap != null ? new ImageFileCapturer(bitmap)
                            : new ImageFileCapturer(filePath != null ? filePath : prefs.getImageFilePath());
                    break;
                case "screen":
                    videoCapturer = new ScreenCapturerAndroid(PermissionUtils.screenIntent, new MediaProjection.Callback() {
                        @Override
                        public void onStop() {
                            Log.i(TAG, "screen capture stopped by the system");
                        }
                    });
                    break;
                case "rawH264":
                case "cast":
                    rtc.initRawH264Queue();
                    videoCapturer = new RawH264Capturer(egl, rtc.queue);
                    break;
                case "custom":
                    videoCapturer = rtc.vcVideoCapturer;
                    break;
                case "HDZ3CameraOutput":
                    videoCapturer = new HDZ3H264Capturer(egl, rtc.provider, (byte) 0);
                    break;
                case "HDZ3_HDMI_IN":
                    videoCapturer = new HDZ3H264Capturer(egl, rtc.provider, (byte) 1);
                    break;
                case "VHDCameraPreview":
                    videoCapturer = new UT12H264Capturer(egl, rtc.provider, (byte) 1);
                    break;
                case "VHDCameraOutput":
                    videoCapturer = new UT12H264Capturer(egl, rtc.provider, (byte) 0);
                    break;
                case "UT12_HDMI_IN_Preview":
                    videoCapturer = new UT12H264Capturer(egl, rtc.providerUT12, (byte) 1);
                    break;
                case "UT12_HDMI_IN_Output":
                    videoCapturer = new UT12H264Capturer(egl, rtc.providerUT12, (byte) 0);
                    break;
                case "NST_HDMI_IN_Preview":
                    videoCapturer = new UT12H264Capturer(egl, rtc.providerNST, (byte) 1);
                    break;
                case "NST_HDMI_IN_Output":
                    videoCapturer = new UT12H264Capturer(egl, rtc.providerNST, (byte) 0);
                    break;
                case "MT130_HDMI_IN_Preview":
                    videoCapturer = new UT12H264Capturer(egl, rtc.providerMT130, (byte) 1, true);
                    break;
                case "MT130_HDMI_IN_Output":
                    videoCapturer = new UT12H264Capturer(egl, rtc.providerMT130, (byte) 0, true);
                    break;
                case "MT130_HDMI_IN_Camera_Preview":
                    videoCapturer = new UT12H264Capturer(egl, rtc.provider, (byte) 0, true);
                    videoCapturerSmall = new UT12H264Capturer(egl, rtc.provider, (byte) 1, true);
                    break;
                default: // "camera", "cameraPresentation" and the camera paths of the devices
                    videoCapturer = createCameraCapturer();
                    if (videoCapturer != null && prefs.getImageFilePath().length() > 0) {
                        imageFileCapturer = new ImageFileCapturer(prefs.getImageFilePath());
                    }
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, "VideoCaptureController " + videoFrom + ": " + e.getMessage());
        }
    }

    private static int intOf(Map map, String key, int fallback) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt((String) v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * The camera asked for by "sourceId" (an index or a device name) or "facingMode"
     * ("user"/"environment"), else the first front camera, else the first one.
     */
    private VideoCapturer createCameraCapturer() {
        String[] names = cameraEnumerator.getDeviceNames();
        if (names == null || names.length == 0) {
            Log.e(TAG, "no camera device");
            return null;
        }
        String wanted = null;
        Object sourceId = constraints == null ? null : constraints.get("sourceId");
        if (constraints != null && constraints.get("optional") instanceof List) {
            for (Object o : (List) constraints.get("optional")) {
                if (o instanceof Map && ((Map) o).get("sourceId") != null) {
                    sourceId = ((Map) o).get("sourceId");
                }
            }
        }
        if (sourceId != null) {
            String id = sourceId.toString();
            for (int i = 0; i < names.length; i++) {
                if (id.equals(names[i]) || id.equals(String.valueOf(i))) {
                    wanted = names[i];
                }
            }
        }
        boolean back = constraints != null && "environment".equals(constraints.get("facingMode"));
        for (int i = 0; wanted == null && i < names.length; i++) {
            if (back ? cameraEnumerator.isBackFacing(names[i]) : cameraEnumerator.isFrontFacing(names[i])) {
                wanted = names[i];
            }
        }
        if (wanted == null) {
            wanted = names[0];
        }
        Log.i(TAG, "camera capturer on " + wanted);
        return cameraEnumerator.createCapturer(wanted, null);
    }

    VideoCapturer getVideoCapturer() {
        return videoCapturer;
    }

    /**
     * Starts the capturer and stops the picture, whatever showImage says (an enabled track shows
     * its camera; stopCapture(true) is what shows the picture).
     */
    void startCapture(boolean showImage) {
        if (videoCapturer == null) {
            return;
        }
        if (showingImage && imageFileCapturer != null) {
            imageFileCapturer.stopCapture();
            showingImage = false;
        }
        if (!capturing) {
            videoCapturer.startCapture(width, height, fps);
            if (videoCapturerSmall != null) {
                videoCapturerSmall.startCapture(prefs.getVideoWidthSmall(), prefs.getVideoHeightSmall(), prefs.getFpsSmall());
            }
            capturing = true;
        }
    }

    /**
     * Stops the capturer. With showImage the picture takes its place and false is returned (the
     * controller is still in use); otherwise true once everything is stopped.
     */
    boolean stopCapture(boolean showImage) {
        stopCamera();
        if (imageFileCapturer != null) {
            if (showImage) {
                imageFileCapturer.startCapture(width, height, fps);
                showingImage = true;
                return false;
            }
            imageFileCapturer.stopCapture();
            showingImage = false;
        }
        return true;
    }

    private void stopCamera() {
        if (capturing && videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
                if (videoCapturerSmall != null) {
                    videoCapturerSmall.stopCapture();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            capturing = false;
        }
    }

    /** Device capture keeps running; the picture is overlaid in its place. */
    void stopFakeCapture() {
        if (imageFileCapturer != null && !showingImage) {
            imageFileCapturer.startCapture(width, height, fps);
            showingImage = true;
        }
    }

    void startFakeCapture() {
        if (imageFileCapturer != null && showingImage) {
            imageFileCapturer.stopCapture();
            showingImage = false;
        }
    }

    void updateImageCapture(Bitmap bitmap, boolean show) {
        if (imageFileCapturer != null) {
            imageFileCapturer.setNewBitmap(bitmap);
            if (show) {
                stopCapture(true);
            }
        }
    }

    void reloadVirtualBackGround() {
        FaceUnityUtil.vbg_image = prefs.getVirtualBackgroundImage();
    }

    void setVirtualBackGroundEnable(boolean enable) {
        FaceUnityUtil.isOpenVirtualBackground = enable;
    }

    void switchCamera() {
        if (videoCapturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) videoCapturer).switchCamera(null);
        }
    }

    void switchCamera(String cameraId) {
        if (videoCapturer instanceof CameraVideoCapturer && cameraId != null && !cameraId.isEmpty()) {
            ((CameraVideoCapturer) videoCapturer).switchCamera(null, cameraId);
        }
    }

    /** Shows the picture (useSecond) or the capturer's own frames. */
    void switchCapture(boolean useSecond) {
        if (useSecond) {
            stopFakeCapture();
        } else {
            startFakeCapture();
        }
    }

    void dispose() {
        if (videoCapturer != null) {
            videoCapturer.dispose();
        }
        if (videoCapturerSmall != null) {
            videoCapturerSmall.dispose();
        }
        if (imageFileCapturer != null) {
            imageFileCapturer.dispose();
        }
    }
}
