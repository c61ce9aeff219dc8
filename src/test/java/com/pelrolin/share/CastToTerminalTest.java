package com.pelrolin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.pelrolin.AppHost;
import com.pelrolin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.share.ConnectFragment;
import app.share.ShareFragment;
import app.share.ShareImageFragment;
import stubserver.CastTerminal;

/** Casting to a room terminal: share code -> the terminal's signalling -> the share screen -> screen cast offer and answer. */
@RunWith(RobolectricTestRunner.class)
public class CastToTerminalTest {
    private AppHost host;
    private CastTerminal terminal;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        terminal = new CastTerminal("AB12CD");
        host.server.state.terminals.put(terminal.shareCode, terminal);
        host.startConsented();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ShareActivity openConnect(String code) {
        ShareActivity share = (ShareActivity) host.show(new Intent(host.app(), ShareActivity.class));
        host.runUntil(() -> share.getConnectFragment() != null && share.getConnectFragment().getView() != null, 3000);
        ConnectFragment connect = share.getConnectFragment();
        ((EditText) connect.getView().findViewById(R.id.et_input_se_address)).setText(code);
        connect.getView().findViewById(R.id.join_tv_join_meeting).performClick();
        return share;
    }

    private Fragment top(ShareActivity share) {
        return share.getFragmentStack().get(share.getFragmentStack().size() - 1);
    }

    /** The system's screen-capture consent (MediaProjection) that the SDK asks for: the user allows it. */
    private void answerScreenCaptureConsent(ShareActivity share) {
        Intent consent = null;
        long end = System.currentTimeMillis() + 10000;
        while (consent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult started = shadowOf(share).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null
                    && started.intent.getComponent().getClassName().contains("mediaprojection")) {
                consent = started.intent;
            }
        }
        assertNotNull("the screen cast asks for the screen-capture consent", consent);
        Intent queued;
        while ((queued = shadowOf(host.app()).getNextStartedActivity()) != null && !queued.filterEquals(consent)) {
            // the consent screen is the system's: the host does not start it
        }
        shadowOf(share).receiveResult(consent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void shareCodeOpensTheShareScreenAndCastsTheScreen() {
        ShareActivity share = openConnect("ab12cd");
        assertTrue("the terminal's signalling opens the share screen",
                host.runUntil(() -> top(share) instanceof ShareFragment && top(share).getView() != null, 10000));
        assertEquals(1, terminal.connectionCount());

        ShadowSettings.setCanDrawOverlays(true);
        top(share).getView().findViewById(R.id.share_tip_layout).performClick();
        answerScreenCaptureConsent(share);
        assertTrue("the screen cast offer reaches the terminal", host.runUntil(() -> !terminal.offers.isEmpty(), 15000));
        assertTrue(terminal.offers.get(0).contains("a=content:slides"));
        View overlay = top(share).getView().findViewById(R.id.overlay_layout);
        assertTrue("the terminal's answer starts the cast", host.runUntil(() -> overlay.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void leavingRightAfterTappingShareStartsNoCast() {
        ShareActivity share = openConnect("AB12CD");
        assertTrue(host.runUntil(() -> top(share) instanceof ShareFragment && top(share).getView() != null, 10000));
        ShadowSettings.setCanDrawOverlays(true);
        top(share).getView().findViewById(R.id.share_tip_layout).performClick();
        top(share).getView().findViewById(R.id.back).performClick();
        host.runUntil(() -> false, 5000);   // past the share tip's two seconds
        assertTrue(top(share) instanceof ConnectFragment);
        assertTrue(terminal.offers.isEmpty());
    }

    @Test
    public void imageShareWithNoImageChosenGoesBack() {
        ShareActivity share = openConnect("AB12CD");
        assertTrue(host.runUntil(() -> top(share) instanceof ShareFragment && top(share).getView() != null, 10000));
        top(share).getView().findViewById(R.id.share_image_layout).performClick();
        Intent[] album = new Intent[1];
        assertTrue("the image share opens the album", host.runUntil(() -> {
            ShadowActivity.IntentForResult started = shadowOf(share).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null
                    && started.intent.getComponent().getClassName().equals(EasyPhotosActivity.class.getName())) {
                album[0] = started.intent;
            }
            return album[0] != null;
        }, 5000));
        shadowOf(share).receiveResult(album[0], Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, new ArrayList<Photo>()));
        assertTrue("no image chosen goes back to the share screen", host.runUntil(() -> top(share) instanceof ShareFragment
                && share.getSupportFragmentManager().findFragmentByTag("fragment_share_image") == null, 5000));
    }

    /** The terminal ends the cast while the image share is open: back to the connect screen, in the tracked stack too. */
    @Test
    public void terminalEndingDuringImageShareReturnsToConnect() {
        ShareActivity share = openConnect("AB12CD");
        assertTrue(host.runUntil(() -> top(share) instanceof ShareFragment && top(share).getView() != null, 10000));
        top(share).getView().findViewById(R.id.share_image_layout).performClick();
        assertTrue(host.runUntil(() -> top(share) instanceof ShareImageFragment, 3000));
        terminal.closeAll(1001, "going away");
        assertTrue("the connect screen is back", host.runUntil(() -> share.getSupportFragmentManager().getBackStackEntryCount() == 0, 5000));
        assertEquals(1, share.getFragmentStack().size());
        assertTrue(top(share) instanceof ConnectFragment);
    }

    @Test
    public void shareCodeOfWrongLengthFailsToPair() {
        ShareActivity share = openConnect("ab12");
        String expected = host.app().getString(R.string.cast_pair_error);
        assertTrue(host.runUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(top(share) instanceof ConnectFragment);
        assertEquals(0, terminal.connectionCount());
    }
}
