package com.selbemex.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selbemex.R;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.activities.TestSIPActivity;
import com.selbemex.webrtc.RTCManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.SipRegistrar;

/**
 * TestSIPActivity registers with the SIP server set in the SDK's settings, places a call and hangs up; a wrong
 * password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {
    private SipRegistrar sip;
    private ServiceController<SIPService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        if (sip != null) {
            sip.stop();
        }
    }

    @Test
    public void registersCallsAndHangsUp() throws Exception {
        TestSIPActivity activity = registeredOnTheTestScreen();
        Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> SIPService.ACTION_REGISTER_STATUS.equals(i.getAction())
                && i.getIntExtra("register_status", 0) == SIPService.STATUS_REGISTER_SUCCESS));

        click(activity, R.string.sip_test_call);
        // offer with BFCP answered without it, so the call is renegotiated without the presentation section
        awaitRenegotiated();
        assertTrue(sip.events().toString(), sip.events().indexOf("INVITE 8006738 200") < sip.events().indexOf("re-INVITE 8006738 200"));
        assertTrue(sip.lastOffer(), sip.lastOffer().contains("m=audio") && sip.lastOffer().contains("m=video") && !sip.lastOffer().contains("BFCP"));

        click(activity, R.string.sip_test_hangup);
        await(() -> sip.events().contains("BYE 8006738"));
    }

    /** Account 1001 on a registrar that knows 8006738, a front camera, and the SIP test screen registered. */
    private TestSIPActivity registeredOnTheTestScreen() throws Exception {
        sip = new SipRegistrar().addAccount("1001", "secret").addNumber("8006738").start();
        Application app = RuntimeEnvironment.getApplication();
        addFrontCameraAndGrantPermissions(app);
        TestSIPActivity activity = sipScreen(app, "secret");
        click(activity, R.string.sip_test_init);
        await(() -> sip.registered("1001"));
        return activity;
    }

    /** The call to 8006738 renegotiated: the re-INVITE answered and acknowledged. */
    private void awaitRenegotiated() throws InterruptedException {
        await(() -> sip.events().contains("re-INVITE 8006738 200") && sip.events().lastIndexOf("ACK 8006738") > sip.events().indexOf("re-INVITE 8006738 200"));
    }

    /** After hanging up, the same screen places the next call. */
    @Test
    public void callsAgainAfterHangingUp() throws Exception {
        TestSIPActivity activity = registeredOnTheTestScreen();
        click(activity, R.string.sip_test_call);
        awaitRenegotiated();
        click(activity, R.string.sip_test_hangup);
        await(() -> sip.events().contains("BYE 8006738"));

        click(activity, R.string.sip_test_call);
        await(() -> sip.events().stream().filter("INVITE 8006738 200"::equals).count() == 2);
    }

    /** A wrong SIP password is refused once per attempt; the service reports the failure and tries again later. */
    @Test
    public void wrongPasswordFailsThenRetries() throws Exception {
        sip = new SipRegistrar().addAccount("1001", "secret").start();
        Application app = RuntimeEnvironment.getApplication();
        TestSIPActivity activity = sipScreen(app, "wrong");
        click(activity, R.string.sip_test_init);
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> SIPService.ACTION_REGISTER_STATUS.equals(i.getAction())
                && i.getIntExtra("register_status", 0) == SIPService.STATUS_REGISTER_FAILED));
        assertEquals(sip.events().toString(), 2, challenges());

        // the register's retry, 5 s later, is refused the same way
        await(() -> challenges() == 4);
        assertFalse(sip.registered("1001"));
    }

    /** Unregistering takes the account off the registrar. */
    @Test
    public void deRegisterRemovesTheRegistration() throws Exception {
        sip = new SipRegistrar().addAccount("1001", "secret").start();
        SIPRegister register = new SIPRegister((SIPRegister.RegisterListener) Proxy.newProxyInstance(
                SIPRegister.RegisterListener.class.getClassLoader(), new Class<?>[]{SIPRegister.RegisterListener.class}, (p, m, a) -> null));
        HashMap<String, String> params = new HashMap<>();
        params.put("server", "127.0.0.1:" + sip.getPort());
        params.put("domain", "127.0.0.1");
        params.put("username", "1001");
        params.put("password", "secret");
        try {
            register.initSIPAsync(params, SIPService.UDP, true);
            await(() -> sip.registered("1001"));

            register.deRegisterAsync();
            await(() -> !sip.registered("1001"));
        } finally {
            register.closeSIPAsync();
        }
    }

    /** A network change schedules a reset 5 s later; a service stopped before then does not register again. */
    @Test
    public void stoppedServiceDoesNotResetAfterANetworkChange() throws Exception {
        sip = new SipRegistrar().addAccount("1001", "secret").start();
        Application app = RuntimeEnvironment.getApplication();
        TestSIPActivity activity = sipScreen(app, "secret");
        click(activity, R.string.sip_test_init);
        await(() -> registeredBroadcasts(app) == 1);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        int other = cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, other, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        step();
        service.destroy();
        service = null;

        // 10 s of the main looper, past the reset's 5 s
        for (int i = 0; i < 100 && registeredBroadcasts(app) == 1; i++) {
            step();
            Thread.sleep(50);
        }
        assertEquals(sip.events().toString(), 1, registeredBroadcasts(app));
    }

    /** Init sent a second time, then the service stopped: the network listener of neither init is left. */
    @Test
    public void initTwiceThenStopLeavesNoNetworkListener() throws Exception {
        sip = new SipRegistrar().addAccount("1001", "secret").start();
        Application app = RuntimeEnvironment.getApplication();
        TestSIPActivity activity = sipScreen(app, "secret");
        click(activity, R.string.sip_test_init);
        await(() -> registeredBroadcasts(app) == 1);
        click(activity, R.string.sip_test_init);
        service.destroy();
        service = null;
        assertEquals(0, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count());
    }

    /** A service asked only for its status, then stopped before init, stops cleanly. */
    @Test
    public void statusQueryThenStopBeforeInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(SIPService.class).create();
        SIPService.getRegisterStatus(app);
        step();
        service.destroy();
        service = null;
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> SIPService.ACTION_REGISTER_STATUS.equals(i.getAction())).count());
    }

    private static long registeredBroadcasts(Application app) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> SIPService.ACTION_REGISTER_STATUS.equals(i.getAction())
                && i.getIntExtra("register_status", 0) == SIPService.STATUS_REGISTER_SUCCESS).count();
    }

    private long challenges() {
        return sip.events().stream().filter("REGISTER 1001 401"::equals).count();
    }

    /** The device: a front camera, and the user has let the app use it and the microphone. */
    private static void addFrontCameraAndGrantPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", front);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * The SDK's SIP settings (this registrar, account 1001 with the password), the media engine, the host's part (the
     * SIP service the screen binds to and starts), then the SIP test screen with the user's name.
     */
    private TestSIPActivity sipScreen(Application app, String password) {
        app.getSharedPreferences(SELBEMEXPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("sip_register_enable", true)
                .putString("sip_server", "127.0.0.1:" + sip.getPort())
                .putString("sip_domain", "127.0.0.1")
                .putString("sip_username", "1001")
                .putString("sip_password", password)
                .commit();
        RTCManager.init(app);
        service = Robolectric.buildService(SIPService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SIPService.class), service.get().onBind(null));
        TestSIPActivity activity = Robolectric.buildActivity(TestSIPActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_displayname)).setText("张三");
        return activity;
    }

    private void click(TestSIPActivity activity, int text) {
        find(activity.getWindow().getDecorView(), activity.getString(text)).performClick();
        step();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Runs the main looper and hands the intents the app started to its SIP service. */
    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.withIntent(started).startCommand(0, 1);
        }
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            step();
            Thread.sleep(50);
        }
        assertTrue(sip.events().toString(), condition.getAsBoolean());
    }
}
