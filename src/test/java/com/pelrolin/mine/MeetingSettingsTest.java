package com.pelrolin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.mine.MeetSetFragment;
import com.pelrolin.fragment.mine.UpLoadFragment;
import com.selbemex.SELBEMEXPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Meeting settings: video size, mirror, the daily reminder, and the conference logs sent as a zip. */
@RunWith(RobolectricTestRunner.class)
public class MeetingSettingsTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost().start("enterprise_cloud");
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mine.stop();
    }

    @Test
    public void videoSizeMirrorAndDailyReminder() {
        shadowOf(mine.host.app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        mine.openMine();
        mine.click(R.id.me_settings);
        mine.waitFor(MeetSetFragment.class);

        mine.click(R.id.meet_set_video_size);
        PopupWindow sizes = shadowOf(mine.host.app()).getLatestPopupWindow();
        assertNotNull("the video sizes pop up", sizes);
        sizes.getContentView().findViewById(R.id.tv_gaoqing).performClick();
        assertEquals(mine.main.getString(R.string.setting_video_size_gaoqing), ZjPreferences.instance().getVideoSize());
        SELBEMEXPreferences media = new SELBEMEXPreferences(mine.main);
        assertEquals(960, media.getVideoWidthCamera());
        assertEquals(540, media.getVideoHeightCamera());

        Switch mirror = mine.main.findViewById(R.id.s_video_mirror);
        mirror.setChecked(!ZjPreferences.instance().getMirrorStatus());
        assertEquals(mirror.isChecked(), ZjPreferences.instance().getMirrorStatus());

        ((Switch) mine.main.findViewById(R.id.s_daily)).setChecked(true);
        assertTrue(mine.host.runUntil(() -> ZjPreferences.instance().getDaily(), 5000));
    }

    @Test
    public void logsUploadedAsZip() throws Exception {
        File logs = new File(Environment.getExternalStorageDirectory(), "com.ixvatixConferenceLogs");
        logs.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(logs, "conference.log"))) {
            out.write("call connected\n".getBytes(StandardCharsets.UTF_8));
        }

        uploadLogs();
        assertEquals(1, mine.host.server.state.mine.uploadedLogs.size());
        String name = mine.host.server.state.mine.uploadedLogs.keySet().iterator().next();
        assertTrue(name, name.startsWith("android_") && name.endsWith(").zip"));
        assertTrue("no colon, which shared storage refuses in a file name: " + name, !name.contains(":"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(mine.host.server.state.mine.uploadedLogs.get(name)))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals("conference.log", entry.getName());
        }
    }

    @Test
    public void logsInSubfoldersKeepTheirFolders() throws Exception {
        File logs = new File(Environment.getExternalStorageDirectory(), "com.ixvatixConferenceLogs");
        for (String day : new String[]{"day1", "day2"}) {
            new File(logs, day).mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(logs, day + "/conference.log"))) {
                out.write(day.getBytes(StandardCharsets.UTF_8));
            }
        }

        uploadLogs();
        Set<String> names = new TreeSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(mine.host.server.state.mine.uploadedLogs.values().iterator().next()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        assertEquals(new TreeSet<>(Arrays.asList("day1/conference.log", "day2/conference.log")), names);
    }

    /** Uploads the logs from the settings' upload page, confirmed, and waits for 上传成功. */
    private void uploadLogs() {
        // the upload host named in the app is reached through the HTTP proxy setting: the stand-in answers for it
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mine.host.server.getHttpPort()));

        mine.openMine();
        mine.click(R.id.me_settings);
        mine.click(R.id.tv_upload);
        mine.waitFor(UpLoadFragment.class);
        mine.click(R.id.tv_upload);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_meeting).performClick();

        assertTrue(mine.host.runUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
