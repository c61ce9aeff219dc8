package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelrolin.JoinMeetModule.ZJP2PActivity;
import com.pelrolin.R;
import com.selbemex.entities.Call;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.MeetingHandlers;

/**
 * A point-to-point call out shows whom it calls until the other side joins, then the call; the
 * other side hanging up ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PointToPointTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    @Test
    public void callsOutIsAnsweredAndEndsWhenTheOtherHangsUp() throws Exception {
        world.launch();
        assertTrue(ZJP2PActivity.isIdle());
        // as CallLauncher.startCall starts a dot call out (camera off: there is none here)
        Call call = new Call();
        call.setChannel(MeetingWorld.ROOM);
        call.setCallName("李四");
        call.setNickname("张三");
        call.setCallOut(true);
        Intent intent = new Intent(world.host.app(), ZJP2PActivity.class)
                .putExtra("call", call).putExtra("muteAudio", false).putExtra("muteVideo", true);
        ZJP2PActivity screen = (ZJP2PActivity) world.host.show(intent);
        assertFalse(ZJP2PActivity.isIdle());
        assertEquals("李四", ((TextView) screen.findViewById(R.id.tv_call_name)).getText().toString());
        world.runUntil(() -> "true".equals(MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "张三", "has_media")), 20000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_call_out).getVisibility());

        // the callee answers: the calling view gives way to the call
        String li = world.otherJoins("李四");
        world.runUntil(() -> screen.findViewById(R.id.rl_call_out).getVisibility() == View.GONE, 5000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_one).getVisibility());

        // the callee hangs up: the call ends here too
        world.post("end_session", li, "{}");
        world.runUntil(screen::isFinishing, 5000);
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast());
        world.runUntil(() -> MeetingHandlers.participants(world.host.server, MeetingWorld.ROOM) == 0, 5000);
    }
}
