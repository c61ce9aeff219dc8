package com.pelrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.util.ConfigUtil;
import com.selbemex.SELBEMEXPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.net.ConfigSnapshot;
import app.net.GsonProvider;
import app.net.PrefsHelper;
import app.net.ServerConfigLoader;

/** The app's start: privacy consent, the platform probe against the stand-in server, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private View consentPopup() {
        host.runUntil(() -> shadowOf(host.app()).getLatestPopupWindow() != null, 5000);
        PopupWindow popup = shadowOf(host.app()).getLatestPopupWindow();
        assertNotNull("the consent popup shows", popup);
        return popup.getContentView();
    }

    @Test
    public void consentThenMainScreen() {
        host.launch();
        View popup = consentPopup();
        ((CheckBox) popup.findViewById(R.id.cbHasRead)).setChecked(true);
        popup.findViewById(R.id.tv_agree).performClick();

        ZjMainActivity main = host.runUntilScreen(ZjMainActivity.class, 20000);
        assertNotNull("the start reaches the main screen", main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabbars).getVisibility());
        assertEquals(1, new PrefsHelper(host.app(), "privacyPolicyMarkup").getInt("privacyPolicyMarkup", 0));
        assertEquals("127.0.0.1", session.UserSession.getInstance().getServerHost());
        System.out.println("[app] screens reached: " + host.screens);
    }

    /** A first start from the app icon: no link, the assets' settings point at the stand-in on its default ports. */
    @Test
    public void iconStartProbesTheAssetsServerThenMainScreen() throws Exception {
        host.stop();
        host = new AppHost(8143, 8180);
        session.UserSession.getInstance().setServerHost("");   // a new install: no server set yet
        host.startAgreeing(host.iconIntent());
        assertTrue("the probe set the API server", host.runUntil(() ->
                "127.0.0.1:8143".equals(new SELBEMEXPreferences(host.app()).getApiServer()), 10000));
        assertEquals("127.0.0.1", session.UserSession.getInstance().getServerHost());
        System.out.println("[app] screens reached: " + host.screens);
    }

    /** A link without a host: the server comes from the assets' settings, as from the icon. */
    @Test
    public void linkWithoutHostProbesTheAssetsServerThenMainScreen() throws Exception {
        host.stop();
        host = new AppHost(8143, 8180);
        session.UserSession.getInstance().setServerHost("");
        host.startAgreeing(new Intent(Intent.ACTION_VIEW, Uri.parse("cloudmeeting://launch?https_port=8143&http_port=8180"))
                .setClass(host.app(), ZjLauncherActivity.class));
        assertEquals("127.0.0.1", session.UserSession.getInstance().getServerHost());
    }

    /** A flavor with no asset of its own (shanda) keeps the server of the shared settings. */
    @Test
    public void flavorWithoutOwnAssetKeepsSharedServer() {
        ServerConfigLoader config = new ServerConfigLoader(host.app(), "shanda");
        config.applyFlavorConfig(host.app(), "shanda");
        assertEquals("127.0.0.1", config.getServerAddr());
    }

    /** The same through ConfigUtil, the other settings class: shanda keeps the shared server. */
    @Test
    public void configUtilFlavorWithoutOwnAssetKeepsSharedServer() {
        ConfigUtil config = new ConfigUtil(host.app(), "shanda");
        config.handleProperties(host.app(), "shanda");
        assertEquals("127.0.0.1", config.getServerAddr());
    }

    /** The site picker: a site whose guide reply has no download list still goes on, to the main screen. */
    @Test
    public void siteWithoutGuideListGoesOnToTheMainScreen() {
        host.server.state.guideWithoutList = true;
        CuccPlacementActivity placement = (CuccPlacementActivity) host.show(new Intent(host.app(), CuccPlacementActivity.class));
        placement.getModules().add(GsonProvider.getGson().fromJson("{\"meetingId\":\"site\",\"userId\":\"127.0.0.1\",\"roomId\":\""
                + host.server.getHttpsPort() + "\",\"sessionId\":\"1\",\"token\":\"1\"}", ConfigSnapshot.class));
        placement.getAdapter().notifyDataSetChanged();
        RecyclerView sites = placement.findViewById(R.id.recyclerUrl);
        assertTrue(host.runUntil(() -> sites.getChildCount() == 1, 3000));
        sites.getChildAt(0).findViewById(R.id.tv_name).performClick();
        placement.findViewById(R.id.tvPlace).performClick();
        assertNotNull("the site leads on to the main screen", host.runUntilScreen(ZjMainActivity.class, 10000));
    }

    @Test
    public void agreeWithoutTickingStaysWithToast() {
        host.launch();
        View popup = consentPopup();
        popup.findViewById(R.id.tv_agree).performClick();
        host.runUntil(() -> false, 500);
        assertEquals("点击同意前，请先勾选后点击同意按钮", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof ZjLauncherActivity);
        assertEquals(0, new PrefsHelper(host.app(), "privacyPolicyMarkup").getInt("privacyPolicyMarkup", 0));
    }

    @Test
    public void refusedProbeShowsErrorToast() {
        host.server.state.refusePlatform = true;
        host.launch();
        View popup = consentPopup();
        ((CheckBox) popup.findViewById(R.id.cbHasRead)).setChecked(true);
        popup.findViewById(R.id.tv_agree).performClick();
        String expected = host.app().getString(R.string.set_server_host_error_tip);
        assertTrue(host.runUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
