package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.entities.StatsItemBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MeetingHandlers;

/** Joining with the camera on (as a join starts by default) sends the camera's frames; turned off, the picture; back on, the camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraJoinTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    private String camera;

    @Before
    public void setUp() throws Exception {
        world.launch();
        shadowOf(world.host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        SELBEMEXPreferences prefs = new SELBEMEXPreferences(world.host.app());
        camera = prefs.getVideoWidthCapture() + "x" + prefs.getVideoHeightCapture();
    }

    /** The row of the meeting's stats view (its list, filled by each stats tick) for this device's sent video. */
    private static StatsItemBean sentVideo(ZJConferenceActivity screen) {
        ListAdapter rows = ((ListView) screen.controls.statsPopup.getContentView().findViewById(R.id.lv_stats)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof StatsItemBean
                    && screen.getString(R.string.video_outgoing).equals(((StatsItemBean) rows.getItem(i)).getChanel())) {
                return (StatsItemBean) rows.getItem(i);
            }
        }
        return null;
    }

    private static String sentSize(ZJConferenceActivity screen) {
        return sentVideo(screen) == null ? null : sentVideo(screen).getResolution();
    }

    @Test
    public void cameraOnJoinSendsTheCameraAsItsStatsShow() {
        ZJConferenceActivity screen = world.join(world.joinIntent("张三", "").putExtra("muteVideo", false));
        assertEquals(SELBEMEX.CallType.video, screen.callType);
        assertEquals("true", MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "张三", "has_media"));
        // the stats ticks list the camera's frames as sent, at a rate counted from what was sent
        world.runUntil(() -> camera.equals(sentSize(screen)) && Integer.parseInt(sentVideo(screen).getBitRate()) > 0, 30000);
    }

    @Test
    public void cameraTurnedOffSendsThePictureAndBackOnTheCameraAgain() {
        ZJConferenceActivity screen = world.join(world.joinIntent("张三", "").putExtra("muteVideo", false));
        world.runUntil(() -> camera.equals(sentSize(screen)), 30000);

        screen.mediaBar.ivMuteVideo.performClick();
        Bitmap off = screen.videoOffImage;
        assertNotNull("the camera-off picture", off);
        world.runUntil(() -> (off.getWidth() + "x" + off.getHeight()).equals(sentSize(screen)), 30000);

        screen.mediaBar.ivMuteVideo.performClick();
        world.runUntil(() -> camera.equals(sentSize(screen)), 30000);
    }
}
