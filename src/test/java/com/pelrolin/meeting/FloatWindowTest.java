package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The small-window button first asks for the overlay permission; with it, the meeting goes on in a
 * floating window over the home screen, and tapping that window asks for the conference screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    private static View floatWindow(ZJConferenceActivity screen) {
        WindowManager wm = (WindowManager) screen.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.fl_video) != null && v.findViewById(R.id.tv_name) != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void meetingGoesOnInAFloatingWindow() throws Exception {
        world.launch();
        ZJConferenceActivity screen = world.join("张三", MeetingWorld.HOST_PWD);

        // no overlay permission yet: its settings page is opened and nothing floats
        ShadowSettings.setCanDrawOverlays(false);
        screen.mediaBar.ivSmall.performClick();
        Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertFalse(screen.floatWindowShown);
        assertEquals(null, floatWindow(screen));

        // granted on that page: back in the meeting the window floats over the home screen
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(screen.floatWindowShown);
        View window = floatWindow(screen);
        assertNotNull(window);
        assertEquals("我", ((TextView) window.findViewById(R.id.tv_name)).getText().toString());

        // a tap on the window brings the conference screen back
        int before = world.host.screens.size();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 52, 51, 0));
        world.host.runUntil(() -> world.host.screens.size() > before, 3000);
        assertEquals("ZJConferenceActivity", world.host.screens.get(world.host.screens.size() - 1));
        assertTrue(world.host.current() == screen);
    }
}
