package com.pelrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.fragment.LinkUrlMeetFragment;
import com.selbemex.entities.Call;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.meeting.FuncManager;
import stubserver.HomeState;

/**
 * On the join path: the server turns re-authentication on (its platform flags, read by the launcher), so a
 * join carries the re-auth token the second-factor screen left.
 */
@RunWith(RobolectricTestRunner.class)
public class ReAuthJoinTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ZjPreferences.instance().setAppModel(ZjPreferences.VIRTUAL_MCU);
    }

    @After
    public void tearDown() {
        ZjPreferences.instance().setReAuthToken("");
        host.server.state.funcEnabled.put("re_auth", 0);
        FuncManager.INSTANCE.applyFuncEnabled(new JSONObject(host.server.state.funcEnabled));
        host.stop();
    }

    @Test
    public void serverReAuthFlagPutsTokenOnJoin() {
        host.server.state.funcEnabled.put("re_auth", 1);
        HomeState.Room room = host.server.state.home.addRoom("安全评审", "", "", "");
        Intent link = host.launchIntent();
        link.setData(Uri.parse(link.getData() + "&alias=" + room.sipkey));
        ZjMainActivity main = host.startAgreeing(link);
        assertTrue(host.runUntil(() -> AppHost.top(main) instanceof LinkUrlMeetFragment && AppHost.top(main).isResumed(), 10000));
        host.runUntil(() -> false, 1000);
        // what the second-factor screen leaves
        ZjPreferences.instance().setReAuthToken("rat-2468");

        View page = AppHost.top(main).getView();
        ((EditText) page.findViewById(R.id.join_name)).setText("王五");
        page.findViewById(R.id.btn_start).performClick();

        Intent started = null;
        long end = System.currentTimeMillis() + 15000;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(host.app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && ZJConferenceActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started = next;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull("the conference screen is started", started);
        Call call = (Call) started.getSerializableExtra("call");
        assertEquals(room.sipkey, call.getChannel());
        assertEquals("rat-2468", call.getReAuthToken());
    }
}
