package com.selbemex.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EncodedImage;
import org.webrtc.JavaI420Buffer;
import org.webrtc.RawH264Consumer;
import org.webrtc.VHDVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

import com.selbemex.SELBEMEXPreferences;

@RunWith(RobolectricTestRunner.class)
public class RTCManagerTest {

    @Test
    public void initBuildsTheCameraPathForTheDefaultDeviceType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RTCManager.init(context);
        CountDownLatch built = new CountDownLatch(1);
        ThreadUtils.runOnExecutor(built::countDown);
        assertTrue(built.await(20, TimeUnit.SECONDS));

        RTCManager rtc = RTCManager.getInstance();
        assertNotNull(rtc.mFactory);
        // default device type: the camera with the platform encoders, no device H.264 provider
        assertTrue(rtc.sipFactory instanceof DefaultVideoEncoderFactory);
        assertNull(rtc.provider);
        assertNotNull(rtc.getCameraDevices());
    }

    /** A configured VHD camera (device type 8) gets its H.264 device encoder factory as provider. */
    @Test
    public void resetPicksTheEncoderFactoryOfTheConfiguredDevice() throws Exception {
        RTCManager rtc = resetWithDeviceType(8);
        assertTrue(rtc.provider instanceof VHDVideoEncoderFactory);
        assertTrue(rtc.sipFactory == rtc.provider);

        resetWithDeviceType(null);
    }

    /** An audio-only request after a screen share gets its audio track, not a second screen prompt. */
    @Test
    public void audioRequestAfterScreenShareGetsItsAudio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RTCManager.init(context);
        Map<String, Object> mandatory = new HashMap<>();
        mandatory.put("mediaSource", "screen");
        Map<String, Object> video = new HashMap<>();
        video.put("mandatory", mandatory);
        Map<String, Object> screen = new HashMap<>();
        screen.put("audio", false);
        screen.put("video", video);
        RTCManager.getInstance().getUserMedia(screen, args -> { }, args -> { });

        Map<String, Object> audio = new HashMap<>();
        audio.put("audio", true);
        audio.put("video", false);
        List<Object> results = new CopyOnWriteArrayList<>();
        RTCManager.getInstance().getUserMedia(audio, args -> results.add(args[1]), args -> { });
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, results.size());
        assertTrue(((Map<?, ?>) results.get(0)).containsKey("audio"));
    }

    /** Sets the device type (null: the default) and waits until RTCManager is built again with it. */
    private static RTCManager resetWithDeviceType(Integer type) throws InterruptedException {
        RTCManager.init(RuntimeEnvironment.getApplication());
        // the device type is a setting of the context RTCManager was first made with
        SharedPreferences.Editor settings = RTCManager.getInstance().getContext()
                .getSharedPreferences(SELBEMEXPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit();
        (type == null ? settings.remove("video_encoder") : settings.putInt("video_encoder", type)).commit();
        RTCManager.getInstance().reset();
        CountDownLatch built = new CountDownLatch(1);
        ThreadUtils.runOnExecutor(built::countDown);
        assertTrue(built.await(20, TimeUnit.SECONDS));
        return RTCManager.getInstance();
    }

    /** The VHD camera encoder, initialised again, hands its new callback none of the images queued for the old one. */
    @Test
    public void cameraEncoderInitialisedAgainDropsTheOldQueuedImages() throws Exception {
        RTCManager rtc = resetWithDeviceType(8);
        Map<String, String> params = new HashMap<>();
        params.put("has_ssrc", "1000");
        VideoEncoder encoder = ((VHDVideoEncoderFactory) rtc.provider).createEncoder(new VideoCodecInfo("H264", params));
        VideoEncoder.Settings settings = new VideoEncoder.Settings(1, 1280, 720, 1800, 30, 1, false);
        VideoFrame frame = new VideoFrame(JavaI420Buffer.allocate(16, 16), 0, 1);
        VideoEncoder.EncodeInfo delta = new VideoEncoder.EncodeInfo(new EncodedImage.FrameType[] {EncodedImage.FrameType.VideoFrameDelta});
        byte[] sps = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1f};
        byte[] slice = {0, 0, 0, 1, 0x41, (byte) 0x9a, 0, 0};

        // the first image holds the delivery thread in the old callback while two more are queued
        CountDownLatch delivering = new CountDownLatch(1);
        CountDownLatch resume = new CountDownLatch(1);
        encoder.initEncode(settings, (image, info) -> {
            delivering.countDown();
            try {
                resume.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        for (int i = 0; i < 2000 && delivering.getCount() > 0; i++) {
            ((RawH264Consumer) encoder).OnH264Nal(sps);
            encoder.encode(frame, delta);
            Thread.sleep(5);
        }
        assertEquals(0, delivering.getCount());
        for (int i = 0; i < 2; i++) {
            ((RawH264Consumer) encoder).OnH264Nal(slice);
            encoder.encode(frame, delta);
        }

        List<EncodedImage> delivered = new CopyOnWriteArrayList<>();
        encoder.initEncode(settings, (image, info) -> delivered.add(image));
        resume.countDown();
        encoder.encode(frame, delta);
        Thread.sleep(500);
        assertTrue(delivered.isEmpty());

        resetWithDeviceType(null);
    }
}
