package com.selbemex.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.selbemex.SELBEMEXPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;
import stubserver.SdkTestAccess;

/** The login service against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class VCServiceLoginTest {
    private StubServer server;
    private Application app;
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0, 0);
        SdkTestAccess.addUser(server, "13800000001", "secret", "张三");
        app = RuntimeEnvironment.getApplication();
        SELBEMEXPreferences prefs = new SELBEMEXPreferences(app);
        prefs.setShiTongPlatform(true);
        prefs.setApiServer("127.0.0.1:" + server.getHttpsPort());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(VCService.VC_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ServiceController<VCService> service;

    /** Hands the command VCRegistrationUtil just started the service with to the (one) running service. */
    private void runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        if (service == null) {
            service = Robolectric.buildService(VCService.class, started).create();
        }
        service.withIntent(started).startCommand(0, 1);
    }

    private Intent awaitBroadcast(String msg) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : broadcasts) {
                if (msg.equals(intent.getStringExtra(VCService.MSG))) {
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + msg + " broadcast");
    }

    @Test
    public void loginBroadcastsSuccessWithUserInfoThenLogsOut() throws Exception {
        VCRegistrationUtil.login(app, "webrtcand", "13800000001", "secret");
        runStartedService();

        awaitBroadcast(VCService.MSG_LOGIN_SUCCESS);
        JSONObject user = new JSONObject(awaitBroadcast(VCService.MSG_USER_INFO).getStringExtra(VCService.DATA_BROADCAST));
        assertEquals("张三", user.getString("trueName"));
        String sessionId = awaitBroadcast(VCService.MSG_SESSION_ID).getStringExtra(VCService.DATA_BROADCAST);
        assertTrue(SdkTestAccess.loggedIn(server, sessionId));

        VCRegistrationUtil.logout(app);
        runStartedService();
        for (int i = 0; i < 100 && SdkTestAccess.loggedIn(server, sessionId); i++) {
            Thread.sleep(50);
        }
        assertTrue(!SdkTestAccess.loggedIn(server, sessionId));
    }

    @Test
    public void wrongPasswordBroadcastsLoginFailed() throws Exception {
        VCRegistrationUtil.login(app, "webrtcand", "13800000001", "wrong");
        runStartedService();

        assertEquals("1111", awaitBroadcast(VCService.MSG_LOGIN_FAILED).getStringExtra(VCService.DATA_BROADCAST));
    }
}
