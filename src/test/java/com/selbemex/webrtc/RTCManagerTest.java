package com.selbemex.webrtc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.VHDVideoEncoderFactory;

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

    /** Job 45: a configured VHD camera (device type 8) gets its H.264 device encoder factory as provider. */
    @Test
    public void resetPicksTheEncoderFactoryOfTheConfiguredDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RTCManager.init(context);
        // the device type is a setting of the context RTCManager was first made with
        RTCManager.getInstance().getContext().getSharedPreferences(SELBEMEXPreferences.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt("video_encoder", 8).commit();
        RTCManager.getInstance().reset();
        CountDownLatch built = new CountDownLatch(1);
        ThreadUtils.runOnExecutor(built::countDown);
        assertTrue(built.await(20, TimeUnit.SECONDS));

        RTCManager rtc = RTCManager.getInstance();
        assertTrue(rtc.provider instanceof VHDVideoEncoderFactory);
        assertTrue(rtc.sipFactory == rtc.provider);

        rtc.getContext().getSharedPreferences(SELBEMEXPreferences.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().remove("video_encoder").commit();
        rtc.reset();
        CountDownLatch restored = new CountDownLatch(1);
        ThreadUtils.runOnExecutor(restored::countDown);
        assertTrue(restored.await(20, TimeUnit.SECONDS));
    }
}
