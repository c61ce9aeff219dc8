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
}
