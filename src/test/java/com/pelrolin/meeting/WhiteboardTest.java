package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.selbemex.widget.WhiteBoardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The share menu's whiteboard: its picture presentation is answered, the board starts for everyone with this
 * device as its owner, and the board opens on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardTest {
    private MeetingWorld world;

    @Before
    public void setUp() throws Exception {
        world = new MeetingWorld();
    }

    @After
    public void tearDown() {
        world.stop();
    }

    /** The board view shown under this view, or null. */
    private static WhiteBoardView board(View view) {
        if (view instanceof WhiteBoardView && view.isShown()) {
            return (WhiteBoardView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WhiteBoardView found = board(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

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
        world.runUntil(() -> board(screen.getWindow().getDecorView()) != null, 10000);
    }
}
