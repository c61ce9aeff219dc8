package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.selbemex.SELBEMEX;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MeetingHandlers;

/** Joining with the camera on (as a join starts by default) sends the camera's frames. */
@RunWith(RobolectricTestRunner.class)
public class CameraJoinTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    @Before
    public void setUp() throws Exception {
        world.launch();
        shadowOf(world.host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @Test
    public void cameraOnJoinSendsTheCamera() {
        ZJConferenceActivity screen = world.join(world.joinIntent("张三", "").putExtra("muteVideo", false));
        assertEquals(SELBEMEX.CallType.video, screen.callType);
        assertEquals("true", MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "张三", "has_media"));
    }
}
