package com.selbemex.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selbemex.R;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.activities.TestSIPActivity;
import com.selbemex.webrtc.RTCManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.SipRegistrar;

/** Job 46: a wrong SIP password is refused once per attempt; the service reports the failure and tries again later. */
@RunWith(RobolectricTestRunner.class)
public class SipWrongPasswordTest {
    private SipRegistrar sip;
    private ServiceController<SIPService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        sip.stop();
    }

    @Test
    public void wrongPasswordFailsThenRetries() throws Exception {
        sip = new SipRegistrar().addAccount("1001", "secret").start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(SELBEMEXPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("sip_register_enable", true)
                .putString("sip_server", "127.0.0.1:" + sip.getPort())
                .putString("sip_domain", "127.0.0.1")
                .putString("sip_username", "1001")
                .putString("sip_password", "wrong")
                .commit();
        RTCManager.init(app);
        service = Robolectric.buildService(SIPService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SIPService.class), service.get().onBind(null));

        TestSIPActivity activity = Robolectric.buildActivity(TestSIPActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_displayname)).setText("张三");
        find(activity.getWindow().getDecorView(), activity.getString(R.string.sip_test_init)).performClick();
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> SIPService.ACTION_REGISTER_STATUS.equals(i.getAction())
                && i.getIntExtra("register_status", 0) == SIPService.STATUS_REGISTER_FAILED));
        assertEquals(sip.events().toString(), 2, challenges());

        // the register's retry, 5 s later, is refused the same way
        await(() -> challenges() == 4);
        assertFalse(sip.registered("1001"));
    }

    private long challenges() {
        return sip.events().stream().filter("REGISTER 1001 401"::equals).count();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button b = find(((ViewGroup) view).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Runs the main looper, handing the intents the app started to its SIP service, until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                service.withIntent(started).startCommand(0, 1);
            }
            Thread.sleep(50);
        }
        assertTrue(sip.events().toString(), condition.getAsBoolean());
    }
}
