package com.pelrolin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.mine.MeAboutFragment;
import com.pelrolin.fragment.mine.MeReportFragment;
import com.pelrolin.ui.WebViewActivity;
import com.pelrolin.ui.list_of_historical_protocols.ListOfHistoricalProtocolsActivity;

import app.ui2.FeedbackFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Properties;

import stubserver.MineState;
import stubserver.State;

/** About: version check and the update it offers, feedback, the agreement pages and their history. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost().start("enterprise_cloud");
    }

    @After
    public void tearDown() {
        mine.stop();
    }

    private MeAboutFragment openAbout() {
        mine.openMine();
        mine.click(R.id.me_about);
        return mine.waitFor(MeAboutFragment.class);
    }

    /** A package of this app (com.ixvatix): the resource package aapt built for the test run. */
    private static byte[] appPackage() throws Exception {
        Properties config = new Properties();
        try (InputStream in = AboutTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
    }

    @Test
    public void newVersionOfferedThenInstalled() throws Exception {
        String oemId = ZjPreferences.instance().getOemId();
        mine.host.server.state.files.put("/packages/webrtc/" + oemId + "/CloudTV_5.7.3.apk", appPackage());
        mine.host.server.state.releases.put(oemId, new State.Release("CloudTV_5.7.3.apk", 57300, "com.ixvatix"));
        openAbout();
        TextView newest = mine.main.findViewById(R.id.tv_version_num);
        assertTrue("the about page finds the newer version",
                mine.host.runUntil(() -> "V:573".equals(newest.getText().toString()), 5000));
        assertEquals(View.VISIBLE, mine.main.findViewById(R.id.tv_new).getVisibility());

        mine.click(R.id.rl_check_update);
        assertTrue(mine.host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no force_upgrade file: the update may be ignored", offer.getButton(DialogInterface.BUTTON_NEGATIVE));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // downloaded, checked (package name, md5) and handed to the installer through the app's FileProvider
        Intent install = null;
        long end = System.currentTimeMillis() + 30000;
        while (install == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            install = shadowOf(mine.host.app()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the installer is started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ixvatix.provider", install.getData().getAuthority());
        assertTrue(mine.main.isFinishing());
    }

    @Test
    public void feedbackSentUnlessEmpty() {
        openAbout();
        mine.click(R.id.rl_report);
        mine.waitFor(MeReportFragment.class);
        mine.click(R.id.report_send);
        assertEquals(mine.main.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mine.host.server.state.mine.feedback.size());

        ((EditText) mine.main.findViewById(R.id.report_content)).setText("共享屏幕时声音断续");
        mine.click(R.id.report_send);
        assertTrue(mine.host.runUntil(() -> mine.host.server.state.mine.feedback.size() == 1, 5000));
        MineState.Feedback sent = mine.host.server.state.mine.feedback.get(0);
        assertEquals(MineHost.ACCOUNT, sent.account);
        assertEquals("共享屏幕时声音断续", sent.text);
        assertTrue(mine.host.runUntil(() -> mine.top() instanceof MeAboutFragment, 5000));
    }

    /** Sends feedback and goes back at once: the platform's answer comes to a screen the user has left. */
    private void sendThenLeave(int text, int send, int back) {
        int sent = mine.host.server.state.mine.feedback.size();
        ((EditText) mine.main.findViewById(text)).setText("共享屏幕时声音断续");
        mine.main.findViewById(send).performClick();
        mine.main.findViewById(back).performClick();
        assertTrue(mine.host.runUntil(() -> mine.host.server.state.mine.feedback.size() == sent + 1, 5000));
        mine.host.runUntil(() -> false, 500);
        assertTrue(mine.top() instanceof MeAboutFragment);
    }

    @Test
    public void feedbackAnsweredAfterLeaving() {
        openAbout();
        mine.click(R.id.rl_report);
        mine.waitFor(MeReportFragment.class);
        sendThenLeave(R.id.report_content, R.id.report_send, R.id.report_back);
    }

    @Test
    public void secondFamilyFeedbackAnsweredAfterLeaving() {
        openAbout();
        mine.main.replaceFragment(new FeedbackFragment());
        mine.waitFor(FeedbackFragment.class);
        sendThenLeave(R.id.et_description, R.id.btn_commit, R.id.btn_back);
    }

    @Test
    public void agreementPagesAndTheirHistory() {
        openAbout();
        mine.click(R.id.rl_service_agreement);
        WebViewActivity page = mine.host.runUntilScreen(WebViewActivity.class, 5000);
        assertNotNull(page);
        assertEquals("服务协议", page.getIntent().getStringExtra("protocolName"));

        mine.main.findViewById(R.id.rl_historical_agreement).performClick();
        ListOfHistoricalProtocolsActivity history = mine.host.runUntilScreen(ListOfHistoricalProtocolsActivity.class, 5000);
        assertNotNull(history);
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.rl);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        page = mine.host.runUntilScreen(WebViewActivity.class, 5000);
        assertEquals("隐私政策", page.getIntent().getStringExtra("protocolName"));
    }
}
