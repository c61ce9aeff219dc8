package com.selbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selbemex.R;
import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.entities.Call;
import com.selbemex.webrtc.RTCManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import stubserver.SdkTestAccess;
import stubserver.StubServer;

/**
 * The TV call screen started with a call joins the meeting through the SDK; once connected the SDK
 * reports the call authorised (SELBEMEX.onConnected), so the screen counts the call time up and shows no
 * end-of-trial countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class VCVideoTVActivityTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the stand-in server with meeting room 8001 and sets the SDK's platform and API server to it. */
    private Application startServerWithRoom8001AndPointTheSdkAtIt() throws Exception {
        server = new StubServer().start(0, 0);
        // a meeting room on the platform, with no guest password; the server is its media host
        server.state.home.addRoom("测试会议室", "8001", "", "");
        Application app = RuntimeEnvironment.getApplication();
        SELBEMEXPreferences prefs = new SELBEMEXPreferences(app);
        prefs.setShiTongPlatform(true);
        prefs.setApiServer("127.0.0.1:" + server.getHttpsPort());
        return app;
    }

    /** The TV call screen started with a call to meeting 8001 as 张三, no password. */
    private static VCVideoTVActivity openCallScreenForRoom8001(Application app) {
        Call call = new Call();
        call.setNickname("张三");
        call.setChannel("8001");
        call.setPassword("");
        return Robolectric.buildActivity(VCVideoTVActivity.class,
                new Intent(app, VCVideoTVActivity.class).putExtra("call", call)).setup().get();
    }

    @Test
    public void joinsThroughTheSdkAndCountsTheCallTime() throws Exception {
        Application app = startServerWithRoom8001AndPointTheSdkAtIt();
        // the TV box: a camera, which the user has let the app use with the microphone
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(camera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", camera);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        RTCManager.init(app);

        VCVideoTVActivity activity = openCallScreenForRoom8001(app);
        assertEquals("8001", ((TextView) activity.findViewById(R.id.tv_room_num)).getText().toString());

        await(() -> activity.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        assertEquals(1, SdkTestAccess.participants(server, "8001"));
        TextView time = activity.findViewById(R.id.tv_time);
        await(() -> "00:00:02".contentEquals(time.getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_end_meeting).getVisibility());

        // the screen leaves a call only by ending the process (System.exit), so the host ends its SDK call
        Field sdk = VCVideoTVActivity.class.getDeclaredField("selbemex");
        sdk.setAccessible(true);
        ((SELBEMEX) sdk.get(activity)).disconnect();
        await(() -> SdkTestAccess.participants(server, "8001") == 0);
    }

    @Test
    public void switchingTheLayoutBeforeTheOwnPictureArrivesKeepsTheCall() throws Exception {
        Application app = startServerWithRoom8001AndPointTheSdkAtIt();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RTCManager.init(app);

        VCVideoTVActivity activity = openCallScreenForRoom8001(app);
        // the user picks the one-picture layout at once, before the own camera tile exists
        activity.findViewById(R.id.iv_switch_layout).performClick();

        await(() -> activity.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        assertEquals(1, SdkTestAccess.participants(server, "8001"));

        Field sdk = VCVideoTVActivity.class.getDeclaredField("selbemex");
        sdk.setAccessible(true);
        ((SELBEMEX) sdk.get(activity)).disconnect();
        await(() -> SdkTestAccess.participants(server, "8001") == 0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
