package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.pelrolin.AppHost;
import com.pelrolin.ManageMeetModule.ZjMeetActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.fragment.home.ManagerMeetJoinFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host panel's layout choice: the meeting keeps it, and the panel marks the layout the meeting reports. */
@RunWith(RobolectricTestRunner.class)
public class HostPanelLayoutTest {
    private MeetingWorld world;

    @Before
    public void setUp() throws Exception {
        world = new MeetingWorld();
    }

    @After
    public void tearDown() {
        world.signOut();
        world.stop();
    }

    @Test
    public void chosenLayoutIsKeptAndShown() {
        ZjMainActivity main = world.launch();
        world.signIn("zhangsan", "张三");
        main.showHomeTab();
        world.host.runUntil(() -> AppHost.top(main) != null && AppHost.top(main).isResumed(), 5000);
        main.findViewById(R.id.home_manager).performClick();
        ManagerMeetJoinFragment manage = world.host.waitFor(main, ManagerMeetJoinFragment.class);
        ((EditText) manage.getView().findViewById(R.id.meetM_address)).setText(MeetingWorld.ROOM);
        manage.getView().findViewById(R.id.meetM_ok).performClick();
        world.runUntil(() -> shadowOf(world.host.app()).getLatestPopupWindow() != null
                && shadowOf(world.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.et_password) != null, 10000);
        View password = shadowOf(world.host.app()).getLatestPopupWindow().getContentView();
        ((EditText) password.findViewById(R.id.et_password)).setText(MeetingWorld.HOST_PWD);
        password.findViewById(R.id.tv_sure).performClick();
        ZjMeetActivity panel = world.host.runUntilScreen(ZjMeetActivity.class, 10000);
        assertNotNull("the host panel opens", panel);
        world.host.runUntil(() -> false, 2000);

        panel.findViewById(R.id.meeting_tv).performClick();
        shadowOf(world.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_tv).performClick();
        View layouts = shadowOf(world.host.app()).getLatestPopupWindow().getContentView();
        layouts.findViewById(R.id.layout_tab13).performClick();   // one big, seven small ("1:7")
        world.runUntil(() -> layouts.findViewById(R.id.layout_tab13).isSelected(), 10000);
        assertEquals("1:7", world.meeting.layout.getAsJsonArray("layouts").get(0).getAsJsonObject().get("layout").getAsString());
    }
}
