package com.pelrolin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.pelrolin.AppHost;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.ddshare.DDShareActivity;
import com.pelrolin.fragment.home.BookMeetSuccessFragment;
import com.pelrolin.fragment.home.BookMeetVirtualMCUFragment;
import com.pelrolin.manager.WeChatShareManager;
import com.pelrolin.util.NetUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.ILog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.HomeHandlers;
import stubserver.HomeState;

/**
 * A booked meeting's link shared out from the booking success page (home tab -> book -> success):
 * WeChat, DingTalk (and its answer to DDShareActivity), WeWork through the system share sheet, SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkOutTest {
    private AppHost host;
    private ZjMainActivity main;
    private HomeState.Meet meet;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The app's start with the consent agreed to (which sets up the WeChat API), then a meeting booked from the home tab. */
    private View successPage() {
        host.platformFor(ZjPreferences.VIRTUAL_MCU, ACCOUNT, "Abc12345", "张三");
        main = host.startAgreeing(host.launchIntent());
        host.server.state.home.addRoom("三楼会议室", "", "", "", ACCOUNT).desc = "三楼会议室";
        // the launcher's platform probe signs out (the logged-out tab); booking is a signed-in user's
        host.logInOnScreen(main, ACCOUNT, "Abc12345");
        host.runUntil(() -> false, 1000);

        main.findViewById(R.id.home_book).performClick();
        assertTrue(host.runUntil(() -> top() instanceof BookMeetVirtualMCUFragment && top().isResumed(), 5000));
        View form = top().getView();
        assertTrue(host.runUntil(() ->
                "三楼会议室".equals(((TextView) form.findViewById(R.id.book_meeting)).getText().toString()), 10000));
        ((EditText) form.findViewById(R.id.book_theme)).setText("季度产品规划评审会议");
        // tomorrow, at the hour the form offers
        form.findViewById(R.id.book_startTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("wheel0")).setValue(1);
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
        ((EditText) form.findViewById(R.id.book_host_pwd_et)).setText("1357");
        ((EditText) form.findViewById(R.id.book_invite_pwd_et)).setText("2468");
        form.findViewById(R.id.book_submit).performClick();
        assertTrue("the success page shows: " + ShadowToast.getTextOfLatestToast(), host.runUntil(() -> top() instanceof BookMeetSuccessFragment
                && top().isResumed(), 10000));
        meet = host.server.state.home.meets.values().iterator().next();
        host.runUntil(() -> false, 500);
        return top().getView();
    }

    private static final String ACCOUNT = "zhangsan";

    private Fragment top() {
        return AppHost.top(main);
    }

    /** The link the page shares: the meeting's short address (its join link) with the app's name. */
    private String link() {
        return HomeHandlers.joinLink("127.0.0.1", meet.sipkey) + "?app_name=" + NetUtil.toUtf8(main.getString(R.string.app_name));
    }

    /** Taps the option and returns the activity intent the tap started (before the host runs on and takes it). */
    private Intent tap(View page, int option) {
        page.findViewById(option).performClick();
        return shadowOf(host.app()).getNextStartedActivity();
    }

    /** The app as the user's phone has it: the given app installed. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(host.app().getPackageManager()).installPackage(info);
    }

    /**
     * WeChat (served OpenSDK): with no WeChat app the page says so and sends nothing; with WeChat present the page
     * hands the SDK a web-page card of the meeting that the SDK's own argument check accepts.
     */
    @Test
    public void weChatNotInstalledThenWebpageCard() {
        View page = successPage();
        assertNull(tap(page, R.id.book_success_wechat));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        WeChatPresent weChat = new WeChatPresent(WeChatShareManager.wxApi);
        WeChatShareManager.wxApi = weChat;
        tap(page, R.id.book_success_wechat);
        SendMessageToWX.Req req = (SendMessageToWX.Req) weChat.sent;
        assertNotNull("a request is handed to the SDK", req);
        assertTrue(req.checkArgs());
        assertEquals(link(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(main.getString(R.string.invite_join), req.message.title);
        assertEquals("会议主题：季度产品规划评审...", req.message.description.split(" \n")[0]);
        assertTrue(req.message.description.endsWith("会议号：" + meet.sipkey));
        assertTrue(req.message.thumbData.length > 0);
    }

    /**
     * DingTalk (stand-in SDK): with no DingTalk the page says so; with it installed the card goes to DingTalk;
     * DingTalk's answer comes back to DDShareActivity, which shows it and closes.
     */
    @Test
    public void dingTalkCardAndCallback() {
        View page = successPage();
        assertNull(tap(page, R.id.book_success_ding));
        assertEquals("请先安装钉钉", ShadowToast.getTextOfLatestToast());

        install(DDShareApiFactory.DD_PACKAGE);
        Intent card = tap(page, R.id.book_success_ding);
        assertNotNull("the card is sent to DingTalk", card);
        assertEquals(DDShareApiFactory.DD_PACKAGE, card.getPackage());
        assertEquals(link(), card.getStringExtra(DDShareApiFactory.EXTRA_URL));
        assertEquals(main.getString(R.string.invite_join), card.getStringExtra(DDShareApiFactory.EXTRA_TITLE));
        assertTrue(card.getStringExtra(DDShareApiFactory.EXTRA_CONTENT).startsWith("会议主题：季度产品规划评审..."));
        assertTrue(card.getByteArrayExtra(DDShareApiFactory.EXTRA_THUMB).length > 0);

        Activity callback = host.show(new Intent(host.app(), DDShareActivity.class)
                .putExtra(DDShareApiFactory.EXTRA_ERR_CODE, 0));
        assertEquals(main.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(callback.isFinishing());
    }

    /** WeWork through the system share sheet: a chooser over a text share aimed at WeWork, with the meeting's text. */
    @Test
    public void weWorkThroughShareSheet() {
        View page = successPage();
        Intent chooser = tap(page, R.id.book_success_enterprise);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(new ComponentName("com.tencent.wework", "com.tencent.wework.launch.AppSchemeLaunchActivity"),
                send.getComponent());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("会议号：" + meet.sipkey));
        assertTrue(text.endsWith(main.getString(R.string.meeting_info_addr) + link()));
    }

    /** SMS: the messaging app's composer with no recipient and the link in the text. */
    @Test
    public void smsComposerWithLink() {
        View page = successPage();
        Intent sms = tap(page, R.id.book_success_sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(main.getString(R.string.share_content_url) + link(), sms.getStringExtra("sms_body"));
    }

    /** The WeChat app present on the phone, as the SDK sees it: the SDK's own API, reporting WeChat and keeping what is sent. */
    private static final class WeChatPresent implements IWXAPI {
        private final IWXAPI sdk;
        BaseReq sent;

        WeChatPresent(IWXAPI sdk) {
            this.sdk = sdk;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sent = req;
            return sdk.sendReq(req);
        }

        @Override
        public boolean registerApp(String appId) {
            return sdk.registerApp(appId);
        }

        @Override
        public boolean registerApp(String appId, long flags) {
            return sdk.registerApp(appId, flags);
        }

        @Override
        public void unregisterApp() {
            sdk.unregisterApp();
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return sdk.handleIntent(intent, handler);
        }

        @Override
        public int getWXAppSupportAPI() {
            return sdk.getWXAppSupportAPI();
        }

        @Override
        public boolean openWXApp() {
            return sdk.openWXApp();
        }

        @Override
        public boolean sendResp(BaseResp resp) {
            return sdk.sendResp(resp);
        }

        @Override
        public void detach() {
            sdk.detach();
        }

        @Override
        public void setLogImpl(ILog log) {
            sdk.setLogImpl(log);
        }
    }
}
