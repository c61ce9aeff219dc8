package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.selbemex.widget.WhiteBoardView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The share menu's whiteboard: its picture presentation is answered, the board starts for everyone with this
 * device as its owner, and the board opens on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    @Test
    public void whiteboardOpensFromTheShareMenu() {
        world.launch();
        ZJConferenceActivity screen = world.join("张三", MeetingWorld.HOST_PWD);

        screen.mediaBar.ivShare.performClick();
        world.runUntil(() -> shadowOf(world.host.app()).getLatestPopupWindow() != null
                && shadowOf(world.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share_white_board) != null, 5000);
        shadowOf(world.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share_white_board).performClick();
        world.runUntil(() -> world.meeting.whiteboard, 10000);
        assertEquals(screen.currentUuid, world.meeting.whiteboardOwner);
        world.runUntil(() -> MeetingWorld.shown(screen.getWindow().getDecorView(), v -> v instanceof WhiteBoardView) != null, 10000);
    }
}
