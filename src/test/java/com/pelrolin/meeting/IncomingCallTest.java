package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.pelrolin.CallIncomingActivity;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.selbemex.entities.Call;
import com.selbemex.entities.IncomingCall;
import com.selbemex.registration.VCRegistrationUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import session.UserSession;
import stubserver.MeetingHandlers;
import stubserver.Registrations;
import stubserver.SdkTestAccess;

/**
 * What the platform pushes to a signed-in phone through the login service's long poll: an incoming
 * call rings (declined, then answered into the meeting), and a forced logout when the account signs in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    @After
    public void tearDown() {
        VCRegistrationUtil.logout(world.host.app());
        world.host.runUntil(() -> false, 300);
    }

    private CallIncomingActivity ring() {
        MeetingHandlers.callIn(world.host.server, "wangwu", MeetingWorld.ROOM, "lisi", "李四");
        CallIncomingActivity ringing = world.host.runUntilScreen(CallIncomingActivity.class, 15000);
        assertNotNull("the ringing screen shows", ringing);
        assertEquals("李四", ((TextView) ringing.findViewById(R.id.call_in_name)).getText().toString());
        return ringing;
    }

    @Test
    public void incomingCallIsDeclinedThenAnsweredIntoTheMeeting() throws Exception {
        world.launch();
        world.signIn("wangwu", "王五");

        // declined: the platform hears the refusal and the main screen is back
        ring().findViewById(R.id.call_in_hang_up).performClick();
        world.runUntil(() -> "1".equals(MeetingHandlers.rejectReason(world.host.server, "wangwu")), 10000);
        assertNotNull(world.host.runUntilScreen(ZjMainActivity.class, 5000));

        // answered with a key that no push into the meeting carried: the platform refuses, no meeting opens
        world.host.show(new Intent(world.host.app(), CallIncomingActivity.class).putExtra("inComingCall", new IncomingCall(
                MeetingWorld.ROOM, "lisi", "李四", MeetingWorld.ROOM, "conference", "lisi", "", "0", "forged", "shitong", "{}")));
        world.host.click(world.host.current(), R.id.call_in_accept_audio);
        world.host.runUntil(() -> false, 3000);
        assertFalse(world.host.current() instanceof ZJConferenceActivity);

        // rings again and is answered: the conference screen opens on the pushed meeting and joins it
        ring().findViewById(R.id.call_in_accept_audio).performClick();
        ZJConferenceActivity conference = world.host.runUntilScreen(ZJConferenceActivity.class, 15000);
        assertNotNull("the conference screen opens", conference);
        Call call = (Call) conference.getIntent().getSerializableExtra("call");
        assertEquals(MeetingWorld.ROOM, call.getChannel());
        assertEquals("王五", call.getNickname());
        assertEquals("lisi", new JSONObject(call.getMsgJson()).getString("remote_alias"));
        assertTrue(conference.getIntent().getBooleanExtra("isShitong", false));
        assertTrue("answered by voice", conference.getIntent().getBooleanExtra("muteVideo", false));
        assertEquals("no theme: the call's name names it", "李四", conference.getIntent().getStringExtra("theme"));
        world.runUntil(() -> "true".equals(MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "王五", "has_media")), 20000);
    }

    /**
     * On the cloud platform the calls come over the registration WebSocket: the call rings, its caller hangs
     * up before the answer and the ringing screen closes; rung again and declined, the platform hears the
     * decline of that call (the SDK declines as "busy"), which ends its ringing; the logout leaves the socket.
     */
    @Test
    public void cloudCallCancelledByItsCallerThenDeclined() throws Exception {
        world.host.server.cloudPlatform();
        world.host.server.state.login.addAccount("zhaoliu", "Abc12345", "13900007777", "赵六");
        ZjMainActivity main = world.launch();
        world.host.logInOnScreen(main, "zhaoliu", "Abc12345");
        world.runUntil(() -> Registrations.online(world.host.server, "zhaoliu"), 10000);

        Registrations.callIn(world.host.server, "zhaoliu", MeetingWorld.ROOM, "lisi", "李四");
        CallIncomingActivity ringing = world.host.runUntilScreen(CallIncomingActivity.class, 15000);
        assertNotNull("the ringing screen shows", ringing);
        assertEquals("李四", ((TextView) ringing.findViewById(R.id.call_in_name)).getText().toString());
        Registrations.callerHungUp(world.host.server, "zhaoliu");
        world.runUntil(ringing::isFinishing, 5000);
        assertNotNull(world.host.runUntilScreen(ZjMainActivity.class, 5000));

        Registrations.callIn(world.host.server, "zhaoliu", MeetingWorld.ROOM, "lisi", "李四");
        world.host.runUntilScreen(CallIncomingActivity.class, 15000).findViewById(R.id.call_in_hang_up).performClick();
        world.runUntil(() -> "busy".equals(MeetingHandlers.rejectReason(world.host.server, "zhaoliu")), 10000);

        VCRegistrationUtil.logout(world.host.app());
        world.runUntil(() -> !Registrations.online(world.host.server, "zhaoliu"), 5000);
    }

    @Test
    public void signedInElsewhereLogsOutToTheLoggedOutHomeTab() {
        ZjMainActivity main = world.launch();
        String sessionId = world.signIn("wangwu", "王五");

        MeetingHandlers.forceLogout(world.host.server, "wangwu");
        world.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.text_login_other), shadowOf(dialog).getMessage().toString());
        assertFalse("the platform session is closed", SdkTestAccess.loggedIn(world.host.server, sessionId));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        world.host.runUntil(() -> false, 300);
        assertFalse(dialog.isShowing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(ZjMainActivity.TAB_HOME, main.getCurrentTab());
    }
}
