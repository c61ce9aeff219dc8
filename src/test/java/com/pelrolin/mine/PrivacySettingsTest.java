package com.pelrolin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.mine.MeAboutFragment;
import com.pelrolin.ui.privacy_setting.PrivacySettingActivity;

import common.PrivacyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Privacy settings (from about): each permission the app uses, whether it is granted, and the way to change it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost().start("enterprise_cloud");
    }

    @After
    public void tearDown() {
        mine.stop();
    }

    /** From the mine tab through about to the privacy settings; their permission list, laid out. */
    private RecyclerView openPrivacySettingsList() {
        mine.openMine();
        mine.click(R.id.me_about);
        mine.waitFor(MeAboutFragment.class);
        mine.click(R.id.rl_privacySetting);
        PrivacySettingActivity privacy = mine.host.runUntilScreen(PrivacySettingActivity.class, 5000);
        assertNotNull(privacy);

        RecyclerView list = privacy.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void permissionsListedWithTheirState() {
        shadowOf(mine.host.app()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView list = openPrivacySettingsList();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("相机权限", ((TextView) list.getChildAt(0).findViewById(R.id.title_view)).getText().toString());
        assertEquals("已开启", ((TextView) list.getChildAt(0).findViewById(R.id.status_view)).getText().toString());
        assertEquals("去设置", ((TextView) list.getChildAt(1).findViewById(R.id.status_view)).getText().toString());

        list.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
    }

    /** The calendar row needs both its permissions: with only the second granted it is not on, nor the daily reminder. */
    @Test
    public void calendarRowWithOneOfItsPermissionsDenied() {
        shadowOf(mine.host.app()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        RecyclerView list = openPrivacySettingsList();
        assertEquals("日历权限", ((TextView) list.getChildAt(2).findViewById(R.id.title_view)).getText().toString());
        assertEquals("去设置", ((TextView) list.getChildAt(2).findViewById(R.id.status_view)).getText().toString());
        assertFalse(ZjPreferences.instance().getDaily());
    }
}
