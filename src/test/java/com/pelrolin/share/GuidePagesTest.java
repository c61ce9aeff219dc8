package com.pelrolin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pelrolin.AppHost;
import com.pelrolin.GuideActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;

import java.util.ArrayList;

import session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start leads to the guide pages when the server has guide images for the OEM; the last page enters the app. */
@RunWith(RobolectricTestRunner.class)
public class GuidePagesTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void guideImagesLeadThroughTheGuideToTheMainScreen() {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        host.server.state.files.put("/data/self_oem/oem7/guide/mobile/1.png", png);
        host.server.state.files.put("/data/self_oem/oem7/guide/mobile/2.png", png);
        Intent launch = host.launchIntent();
        launch.setData(Uri.parse(launch.getData() + "&oemid=oem7"));
        host.show(launch);
        host.agreeToConsent();

        GuideActivity guide = host.runUntilScreen(GuideActivity.class, 20000);
        assertNotNull("guide images lead to the guide pages", guide);
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        host.runUntil(() -> false, 300);
        View enter = null;
        for (androidx.fragment.app.Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.enterButton).getVisibility() == View.VISIBLE) {
                enter = f.getView().findViewById(R.id.enterButton);
            }
        }
        assertNotNull("the last page shows the enter button", enter);
        enter.performClick();
        assertNotNull("entering leads to the main screen", host.runUntilScreen(ZjMainActivity.class, 5000));
    }

    @Test
    public void theIndicatorGoesOnTheLastOfTwoPages() {
        ArrayList<String> images = new ArrayList<>();
        images.add("https://127.0.0.1:" + host.server.getHttpsPort() + "/data/self_oem/oem7/guide/mobile/1.png");
        images.add("https://127.0.0.1:" + host.server.getHttpsPort() + "/data/self_oem/oem7/guide/mobile/2.png");
        try {
            GuideActivity guide = (GuideActivity) host.show(
                    new Intent(host.app(), GuideActivity.class).putStringArrayListExtra("image_list", images));
            ViewPager pager = guide.findViewById(R.id.guide_pager);
            pager.setCurrentItem(1);
            assertEquals(View.GONE, guide.findViewById(R.id.indicator).getVisibility());
        } finally {
            // the guide marks itself shown in the session that outlives this test; the other case needs it pending
            UserSession.getInstance().setConfigured(true);
        }
    }
}
