package com.pelrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.fragment.HistoryFragment;
import com.pelrolin.fragment.LinkUrlMeetFragment;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;
import com.pelrolin.fragment.home.BookMeetCloudConferenceFragment;
import com.pelrolin.fragment.home.BookMeetEnterpriseCloudFragment;
import com.pelrolin.fragment.home.BookMeetIntroFragment;
import com.pelrolin.fragment.home.BookMeetSuccessFragment;
import com.pelrolin.fragment.home.BookMeetVirtualMCUFragment;
import com.pelrolin.fragment.home.HomeEnterpriseCloudFragment;
import com.pelrolin.ManageMeetModule.ZjMeetActivity;
import com.pelrolin.fragment.home.CreateLiveSuccessFragment;
import com.pelrolin.fragment.home.CreateLiveVirtualMCUFragment;
import com.pelrolin.fragment.home.JoinFragment;
import com.pelrolin.fragment.home.WatchLiveFragment;
import com.pelrolin.player.MediaPlayerVideo;
import com.pelrolin.fragment.home.ManagerMeetJoinFragment;
import android.widget.PopupWindow;
import com.pelrolin.fragment.home.SponsorMeetFragment;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.ZjCall;
import com.pelrolin.util.ZjRtcCallUtil;
import com.selbemex.entities.Call;

import app.calllog.LinkMeetFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.HomeHandlers;
import stubserver.HomeState;

/** The home tab's jobs, from the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private AppHost host;
    /** The app model of the account that logs in (the platform it is on). */
    private String model = ZjPreferences.VIRTUAL_MCU;
    /** The display name of that account. */
    private String name = "张三";

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ZjPreferences.instance().clearAccountInfo(); // nobody signed in from an earlier test
        MeFetchManager.getInstance().destroy(); // nor the rooms fetched for them (a new process has none)
    }

    @After
    public void tearDown() {
        ZjPreferences.instance().setSessionId("");
        host.stop();
    }

    /** The app's start: the consent popup agreed to (which also starts the media engine), then the main screen. */
    private ZjMainActivity mainScreen() {
        host.platformFor(model, ACCOUNT, "Abc12345", name);
        ZjMainActivity main = host.startAgreeing(host.launchIntent());
        // the launcher's platform probe signs out (the logged-out tab); the home tab is a signed-in user's
        host.logInOnScreen(main, ACCOUNT, "Abc12345");
        host.runUntil(() -> false, 1000);
        return main;
    }

    private static final String ACCOUNT = "zhangsan";

    private static void saveUser() {
        AppHost.signIn(0, ACCOUNT, "张三", ZjPreferences.instance().getSessionId(), "");
    }

    /**
     * Runs the app until it starts the conference screen and returns the intent it was started with; the
     * screen's own connecting is the in-meeting part's, so it is not shown here.
     */
    private Intent conferenceStarted(long timeoutMs) {
        return started(ZJConferenceActivity.class, timeoutMs);
    }

    /** Runs the app until it starts a screen of the class and returns that intent, without showing the screen. */
    private Intent started(Class<?> screen, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(host.app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
                if (next.getComponent() != null) {
                    host.show(next);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    private static Fragment home(ZjMainActivity main) {
        return AppHost.top(main);
    }

    private JoinFragment openJoin(ZjMainActivity main) {
        main.findViewById(R.id.home_join).performClick();
        assertTrue(host.runUntil(() -> home(main) instanceof JoinFragment && home(main).isResumed(), 5000));
        return (JoinFragment) home(main);
    }

    private static int historyRows(String sipkey) {
        SQLiteDatabase db = new ZjSQLiteOpenHelper(ZjApplication.getAppContext()).getReadableDatabase();
        try (Cursor c = db.rawQuery("select * from history_" + ACCOUNT + " where sipkey like ?", new String[]{sipkey + "%"})) {
            return c.getCount();
        }
    }

    /** The home tab shows the home of the platform type the login reported, with the recent calls under it. */
    @Test
    public void homeTabShowsPlatformHomeWithHistory() {
        model = ZjPreferences.ENTERPRISE_CLOUD;
        ZjCall earlier = new ZjCall();
        earlier.setName("周会");
        earlier.setAddress("9100123");
        earlier.setSipkey("9100123");
        saveUser(); // the call is in the signed-in account's history
        ZjRtcCallUtil.insertData(host.app(), earlier);

        ZjMainActivity main = mainScreen();
        assertTrue(home(main) instanceof HomeEnterpriseCloudFragment);
        Fragment history = home(main).getChildFragmentManager().findFragmentById(R.id.join_history);
        assertTrue(history instanceof HistoryFragment);
        ListView list = history.getView().findViewById(R.id.history_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("周会", ((ZjCall) list.getAdapter().getItem(0)).getName());
    }

    /** Joining by number checks the meeting, writes the history row and opens the conference screen with the call. */
    @Test
    public void joinByNumberOpensConferenceAndWritesHistory() {
        model = ZjPreferences.ENTERPRISE_CLOUD;
        HomeState.Room room = host.server.state.home.addRoom("研发例会", "", "", "");
        ZjMainActivity main = mainScreen();
        assertTrue(home(main) instanceof HomeEnterpriseCloudFragment);
        JoinFragment join = openJoin(main);
        ((EditText) join.getView().findViewById(R.id.join_address)).setText(room.sipkey);
        ((EditText) join.getView().findViewById(R.id.join_name)).setText("张三");
        join.getView().findViewById(R.id.join_btn).performClick();

        Intent intent = conferenceStarted(15000);
        assertNotNull("the conference screen is started", intent);
        Call call = (Call) intent.getSerializableExtra("call");
        assertEquals(room.sipkey, call.getChannel());
        assertEquals("张三", call.getNickname());
        assertTrue(intent.getBooleanExtra("isShitong", false));
        assertEquals(1, host.server.state.home.joins.size());
        assertEquals("张三", host.server.state.home.joins.get(0).participantName);
        assertTrue("the call is in call-history.db", host.runUntil(() -> historyRows(room.sipkey) == 1, 5000));
    }

    /** A number the server does not know shows the code's own message and opens nothing. */
    @Test
    public void unknownNumberShowsAddressWrong() {
        ZjMainActivity main = mainScreen();
        JoinFragment join = openJoin(main);
        ((EditText) join.getView().findViewById(R.id.join_address)).setText("8888888");
        ((EditText) join.getView().findViewById(R.id.join_name)).setText("张三");
        join.getView().findViewById(R.id.join_btn).performClick();

        String expected = main.getString(R.string.join_address_wrong);
        assertTrue(host.runUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(host.current() instanceof ZjMainActivity);
        assertEquals(0, host.server.state.home.joins.size());
    }

    /** A wrong meeting password is answered with a message, and loading stops. */
    @Test
    public void wrongMeetingPasswordShowsError() {
        HomeState.Room room = host.server.state.home.addRoom("项目例会", "", "", "1234");
        ZjMainActivity main = mainScreen();
        JoinFragment join = openJoin(main);
        ((EditText) join.getView().findViewById(R.id.join_address)).setText(room.sipkey);
        ((EditText) join.getView().findViewById(R.id.join_name)).setText("张三");
        join.getView().findViewById(R.id.join_btn).performClick();
        assertTrue("the password is asked for", host.runUntil(() -> shadowOf(host.app()).getLatestPopupWindow() != null
                && shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.et_password) != null, 10000));
        View pop = shadowOf(host.app()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_password)).setText("4321");
        pop.findViewById(R.id.tv_sure).performClick();

        String expected = main.getString(R.string.uc_call_meetingfailed);
        assertTrue(host.runUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
        assertEquals(0, host.server.state.home.joins.size());
    }

    /** An empty meeting number is refused before anything is asked of the server. */
    @Test
    public void emptyNumberIsRefused() {
        ZjMainActivity main = mainScreen();
        JoinFragment join = openJoin(main);
        ((EditText) join.getView().findViewById(R.id.join_name)).setText("张三");
        join.getView().findViewById(R.id.join_btn).performClick();
        host.runUntil(() -> false, 300);
        assertEquals(main.getString(R.string.join_input_meet_number), ShadowToast.getTextOfLatestToast());
    }

    /** With no API server known, the join page's recent numbers keep 91001 and 1001 apart, though one holds the other. */
    @Test
    public void recentNumbersWithoutServerKeepBoth() {
        saveUser();
        for (String sipkey : new String[]{"91001@10.0.0.8", "1001@10.0.0.8"}) {
            ZjCall call = new ZjCall();
            call.setName(sipkey);
            call.setSipkey(sipkey);
            ZjRtcCallUtil.insertData(host.app(), call);
        }
        ZjMainActivity main = mainScreen();
        com.pelrolin.parser.Protocol.setApiServer("", ""); // as when the platform probe named none
        JoinFragment join = openJoin(main);
        join.getView().findViewById(R.id.iv_select).performClick();
        host.runUntil(() -> false, 300);
        NumberPicker wheel = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("wheel0");
        assertEquals(2, wheel.getDisplayedValues().length);
    }

    /** A signed-in account with no display name joins by number; the hidden name field asks nothing. */
    @Test
    public void signedInUserWithoutNameJoins() {
        model = ZjPreferences.ENTERPRISE_CLOUD;
        name = "";
        HomeState.Room room = host.server.state.home.addRoom("晨会", "", "", "");
        ZjMainActivity main = mainScreen();
        JoinFragment join = openJoin(main);
        ((EditText) join.getView().findViewById(R.id.join_address)).setText(room.sipkey);
        join.getView().findViewById(R.id.join_btn).performClick();

        Intent intent = conferenceStarted(15000);
        assertNotNull("the conference screen is started", intent);
        assertEquals(room.sipkey, ((Call) intent.getSerializableExtra("call")).getChannel());
    }

    /** The app opened with a meeting link shows the link-join screen for it; joining opens the conference. */
    @Test
    public void meetingLinkJoins() {
        HomeState.Room room = host.server.state.home.addRoom("季度评审", "", "", "");
        Intent link = host.launchIntent();
        link.setData(Uri.parse(link.getData() + "&alias=" + room.sipkey));
        ZjMainActivity main = host.startAgreeing(link);
        assertTrue(host.runUntil(() -> home(main) instanceof LinkUrlMeetFragment && home(main).isResumed(), 10000));
        host.runUntil(() -> false, 1000);
        assertTrue(home(main) instanceof LinkUrlMeetFragment);
        View page = home(main).getView();
        assertEquals(room.sipkey, ((TextView) page.findViewById(R.id.tv_sipkey)).getText().toString());
        ((EditText) page.findViewById(R.id.join_name)).setText("李四");
        page.findViewById(R.id.btn_start).performClick();

        Intent intent = conferenceStarted(15000);
        assertNotNull("the conference screen is started", intent);
        assertEquals(room.sipkey, ((Call) intent.getSerializableExtra("call")).getChannel());
        assertEquals(room.sipkey, host.server.state.home.joins.get(host.server.state.home.joins.size() - 1).joinAccount);
    }

    /** The second family's link-join screen with camera and microphone allowed: both stay on and the camera preview shows. */
    @Test
    public void linkMeetWithPermissionsGrantedPreviewsTheCamera() {
        ZjMainActivity main = mainScreen();
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ZjCall call = new ZjCall();
        call.setName("季度评审");
        call.setSipkey("9100001");
        Bundle args = new Bundle();
        args.putSerializable("zjCall", call);
        LinkMeetFragment link = new LinkMeetFragment();
        link.setArguments(args);
        main.replaceFragment(link);
        assertTrue(host.runUntil(link::isResumed, 5000));
        host.runUntil(() -> false, 1000);
        View page = link.getView();
        assertFalse("the camera is on", page.findViewById(R.id.im_camera).isSelected());
        assertFalse("the microphone is on", page.findViewById(R.id.im_mic).isSelected());
        assertEquals(View.GONE, page.findViewById(R.id.im_camera_off).getVisibility());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.fl_local_video)).getChildCount());
    }

    /** Picks the given day (0 = today) in the booking time picker that a tap on the field opened, keeping the hour. */
    private void pickDay(View field, int day) {
        field.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("wheel0")).setValue(day);
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
    }

    /**
     * Booking checks its fields (a subject is needed, the end must follow the start) and then books the
     * meeting in the account's room; the success page follows.
     */
    @Test
    public void bookMeetingChecksThenBooks() {
        HomeState.Room room = host.server.state.home.addRoom("四楼会议室", "", "", "", ACCOUNT);
        room.desc = "四楼会议室";
        ZjMainActivity main = mainScreen();
        main.findViewById(R.id.home_book).performClick();
        assertTrue(host.runUntil(() -> home(main) instanceof BookMeetVirtualMCUFragment && home(main).isResumed(), 5000));
        View form = home(main).getView();
        assertTrue("the account's room is offered", host.runUntil(() ->
                "四楼会议室".equals(((TextView) form.findViewById(R.id.book_meeting)).getText().toString()), 10000));

        EditText theme = form.findViewById(R.id.book_theme);
        theme.setText("");
        form.findViewById(R.id.book_submit).performClick();
        assertEquals(main.getString(R.string.arrange_input_theme), ShadowToast.getTextOfLatestToast());

        pickDay(form.findViewById(R.id.book_startTime), 1);
        String end = ((TextView) form.findViewById(R.id.book_endDay_tv)).getText().toString();
        pickDay(form.findViewById(R.id.book_endTime), 0);
        assertEquals(main.getString(R.string.arrange_end_must_later_begin), ShadowToast.getTextOfLatestToast());
        assertEquals(end, ((TextView) form.findViewById(R.id.book_endDay_tv)).getText().toString());

        theme.setText("产品评审会");
        ((EditText) form.findViewById(R.id.book_host_pwd_et)).setText("1357");
        ((EditText) form.findViewById(R.id.book_invite_pwd_et)).setText("2468");
        form.findViewById(R.id.book_submit).performClick();
        assertTrue("the success page shows", host.runUntil(() -> home(main) instanceof BookMeetSuccessFragment, 10000));
        assertEquals(1, host.server.state.home.meets.size());
        HomeState.Meet meet = host.server.state.home.meets.values().iterator().next();
        assertEquals("产品评审会", meet.theme);
        assertEquals(room.id, meet.pid);
        assertEquals("1357", meet.hostPwd);
    }

    /** The cloud booking form keeps the room picked from its list over a visit to the introduction page, and books it. */
    @Test
    public void cloudBookingKeepsThePickedRoom() {
        host.server.state.home.addRoom("一号会议室", "", "", "", ACCOUNT);
        host.server.state.home.addRoom("二号会议室", "", "", "", ACCOUNT);
        ZjMainActivity main = mainScreen();
        assertTrue(host.runUntil(() -> MeFetchManager.getInstance().getMeetings().size() == 2, 10000));
        Meeting picked = MeFetchManager.getInstance().getMeetings().get(1);
        main.replaceFragment(new BookMeetCloudConferenceFragment());
        assertTrue(host.runUntil(() -> home(main) instanceof BookMeetCloudConferenceFragment && home(main).isResumed(), 5000));
        // tomorrow, well clear of the server's shortest notice
        pickDay(home(main).getView().findViewById(R.id.book_startTime), 1);
        pickDay(home(main).getView().findViewById(R.id.book_endTime), 1);
        home(main).getView().findViewById(R.id.book_meetings).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("wheel0")).setValue(1);
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();

        home(main).getView().findViewById(R.id.book_introduction).performClick();
        assertTrue(host.runUntil(() -> home(main) instanceof BookMeetIntroFragment && home(main).isResumed(), 5000));
        home(main).getView().findViewById(R.id.book_intro_back).performClick();
        assertTrue(host.runUntil(() -> home(main) instanceof BookMeetCloudConferenceFragment && home(main).isResumed(), 5000));
        assertEquals(picked.getAddr(), ((TextView) home(main).getView().findViewById(R.id.book_meeting)).getText().toString());

        home(main).getView().findViewById(R.id.book_submit).performClick();
        assertTrue("the success page shows", host.runUntil(() -> home(main) instanceof BookMeetSuccessFragment, 10000));
        assertEquals(picked.getPid(), host.server.state.home.meets.values().iterator().next().pid);
    }

    /** An enterprise-cloud booking whose invitee picker comes back with nobody: the host, shown as the one attendee, is invited. */
    @Test
    public void bookingWithNobodyPickedInvitesTheHost() {
        model = ZjPreferences.ENTERPRISE_CLOUD;
        host.server.state.home.addRoom("五楼会议室", "", "", "", ACCOUNT);
        ZjMainActivity main = mainScreen();
        assertTrue(host.runUntil(() -> !MeFetchManager.getInstance().getMeetings().isEmpty(), 10000));
        main.findViewById(R.id.home_book).performClick();
        assertTrue(host.runUntil(() -> home(main) instanceof BookMeetEnterpriseCloudFragment && home(main).isResumed(), 5000));
        home(main).getView().findViewById(R.id.book_invite).performClick();
        PreContactsChooseActivity invitees = host.runUntilScreen(PreContactsChooseActivity.class, 5000);
        assertNotNull(invitees);
        host.runUntil(() -> false, 1000);
        host.click(invitees, R.id.tvRight);
        assertTrue(host.runUntil(() -> host.current() == main && home(main).isResumed(), 5000));

        View form = home(main).getView();
        assertEquals("1人", ((TextView) form.findViewById(R.id.book_count_tv)).getText().toString());
        ((EditText) form.findViewById(R.id.book_host_pwd_et)).setText("1357");
        form.findViewById(R.id.book_submit).performClick();
        assertTrue("the success page shows", host.runUntil(() -> home(main) instanceof BookMeetSuccessFragment, 10000));
        assertEquals(String.valueOf(ZjPreferences.instance().getAccountId()),
                host.server.state.home.meets.values().iterator().next().visitorIds);
    }

    /** The booking form of the account's room, filled in (subject, host password, tomorrow), once the room is offered. */
    private View bookingForm(ZjMainActivity main) {
        host.server.state.home.addRoom("四楼会议室", "", "", "", ACCOUNT).desc = "四楼会议室";
        main.findViewById(R.id.home_book).performClick();
        assertTrue(host.runUntil(() -> home(main) instanceof BookMeetVirtualMCUFragment && home(main).isResumed(), 5000));
        View form = home(main).getView();
        assertTrue(host.runUntil(() ->
                "四楼会议室".equals(((TextView) form.findViewById(R.id.book_meeting)).getText().toString()), 10000));
        ((EditText) form.findViewById(R.id.book_theme)).setText("产品评审会");
        ((EditText) form.findViewById(R.id.book_host_pwd_et)).setText("1357");
        pickDay(form.findViewById(R.id.book_startTime), 1);
        return form;
    }

    /** A booking that cannot reach the server: the loading cover goes and the failure is said. */
    @Test
    public void bookingWithTheServerUnreachableSaysSo() {
        ZjMainActivity main = mainScreen();
        View form = bookingForm(main);
        host.server.stop();
        form.findViewById(R.id.book_submit).performClick();
        String failed = main.getString(R.string.arrange_no_rooms);
        assertTrue(host.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
    }

    /** A booking left at once: its answer comes to the closed form and the home tab stays. */
    @Test
    public void bookingLeftBeforeItsAnswer() {
        ZjMainActivity main = mainScreen();
        Fragment before = home(main);
        View form = bookingForm(main);
        form.findViewById(R.id.book_submit).performClick();
        form.findViewById(R.id.book_back).performClick();
        assertTrue(host.runUntil(() -> host.server.state.home.meets.size() == 1, 5000));
        host.runUntil(() -> false, 500);
        assertEquals(before, home(main));
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
    }

    /** An instant meeting starts in the account's own room as its host and opens the conference screen. */
    @Test
    public void instantMeetingStartsInOwnRoomAsHost() {
        model = ZjPreferences.ENTERPRISE_CLOUD;
        HomeState.Room room = host.server.state.home.addRoom("我的会议室", "", "8642", "", ACCOUNT);
        ZjMainActivity main = mainScreen();
        assertTrue("the account's rooms are fetched", host.runUntil(() -> !MeFetchManager.getInstance().getMeetings().isEmpty()
                && room.sipkey.equals(MeFetchManager.getInstance().getMeetings().get(0).getAddr()), 10000));
        main.findViewById(R.id.home_sponsor).performClick();
        assertTrue(host.runUntil(() -> home(main) instanceof SponsorMeetFragment && home(main).isResumed(), 5000));
        View page = home(main).getView();
        assertEquals(room.sipkey, ((TextView) page.findViewById(R.id.tv_sipkey)).getText().toString());
        host.runUntil(() -> false, 1000);
        page.findViewById(R.id.btn_start).performClick();

        Intent intent = conferenceStarted(15000);
        assertNotNull("the conference screen is started", intent);
        Call call = (Call) intent.getSerializableExtra("call");
        assertEquals(room.sipkey, call.getChannel());
        assertEquals("8642", call.getPassword());
        assertTrue(host.server.state.home.joins.get(0).host);
    }

    /** The cloud home's instant meeting: the page shows the account's own room, start joins it as host. */
    private Intent startCloudInstantMeeting(ZjMainActivity main, HomeState.Room room) {
        main.findViewById(R.id.home_start_conference).performClick();
        assertTrue(host.runUntil(() -> home(main) instanceof SponsorMeetFragment && home(main).isResumed(), 5000));
        View page = home(main).getView();
        assertTrue("the account's own room", host.runUntil(() ->
                room.sipkey.equals(((TextView) page.findViewById(R.id.tv_sipkey)).getText().toString()), 10000));
        host.runUntil(() -> false, 1000);
        page.findViewById(R.id.btn_start).performClick();
        return conferenceStarted(15000);
    }

    /** On the cloud platform: the cloud-conference home's instant meeting starts in the own room as host. */
    @Test
    public void cloudInstantMeetingStartsAsHost() {
        model = ZjPreferences.CLOUD_CONFERENCE;
        HomeState.Room room = host.server.state.home.addRoom("云会议室", "", "2468", "1357", ACCOUNT);
        Intent intent = startCloudInstantMeeting(mainScreen(), room);
        assertNotNull("the conference screen is started", intent);
        assertEquals("2468", ((Call) intent.getSerializableExtra("call")).getPassword());
        assertTrue(host.server.state.home.joins.get(0).host);
    }

    /** After a logout from the mine tab, the next user's instant meeting offers that user's own room. */
    @Test
    public void nextUserAfterLogoutGetsOwnRooms() {
        model = ZjPreferences.CLOUD_CONFERENCE;
        host.server.state.home.addRoom("张三的会议室", "", "2468", "", ACCOUNT);
        host.server.state.login.addAccount("lisi", "Abc12345", "13900000000", "李四").publicModel = true;
        HomeState.Room own = host.server.state.home.addRoom("李四的会议室", "", "9753", "", "lisi");
        ZjMainActivity main = mainScreen();
        assertTrue(host.runUntil(() -> !MeFetchManager.getInstance().getMeetings().isEmpty(), 10000));

        host.click(main, R.id.linear_mine);
        host.click(main, R.id.me_personal);
        host.click(main, R.id.me_logout);
        shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_logout).performClick();
        host.logInOnScreen(main, "lisi", "Abc12345");
        host.runUntil(() -> false, 1000);

        Intent intent = startCloudInstantMeeting(main, own);
        assertNotNull("the conference screen is started", intent);
        assertEquals("9753", ((Call) intent.getSerializableExtra("call")).getPassword());
    }

    /** Opens the host panel for the room with the host password typed into the password popup. */
    private ZjMeetActivity manage(ZjMainActivity main, HomeState.Room room, String password) {
        main.findViewById(R.id.home_manager).performClick();
        assertTrue(host.runUntil(() -> home(main) instanceof ManagerMeetJoinFragment && home(main).isResumed(), 5000));
        ((EditText) home(main).getView().findViewById(R.id.meetM_address)).setText(room.sipkey);
        home(main).getView().findViewById(R.id.meetM_ok).performClick();
        assertTrue("the host password is asked for", host.runUntil(() -> shadowOf(host.app()).getLatestPopupWindow() != null
                && shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.et_password) != null, 10000));
        View pop = shadowOf(host.app()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_password)).setText(password);
        pop.findViewById(R.id.tv_sure).performClick();
        return host.runUntilScreen(ZjMeetActivity.class, 10000);
    }

    /** Managing a meeting asks for its host password; a wrong one is refused, the right one opens the host panel. */
    @Test
    public void manageMeetingNeedsHostPassword() {
        HomeState.Room room = host.server.state.home.addRoom("董事会", "", "9753", "", "");
        ZjMainActivity main = mainScreen();
        assertEquals(null, manage(main, room, "1111"));
        assertEquals(main.getString(R.string.manage_join_password_wrong), ShadowToast.getTextOfLatestToast());

        shadowOf(host.app()).getLatestPopupWindow().dismiss();
        host.runUntil(() -> false, 300);
        ZjMeetActivity panel = manage(main, room, "9753");
        assertNotNull("the host panel opens", panel);
        assertEquals(room.sipkey, ((TextView) panel.findViewById(R.id.manage_meeting_id)).getText().toString());
    }

    /** Back pressed on the manage page before the meeting's lookup answers: the late answer opens nothing. */
    @Test
    public void manageLookupAnsweredAfterBackIsDropped() {
        HomeState.Room room = host.server.state.home.addRoom("董事会", "", "", "", "");
        ZjMainActivity main = mainScreen();
        main.findViewById(R.id.home_manager).performClick();
        assertTrue(host.runUntil(() -> home(main) instanceof ManagerMeetJoinFragment && home(main).isResumed(), 5000));
        Fragment page = home(main);
        ((EditText) page.getView().findViewById(R.id.meetM_address)).setText(room.sipkey);
        page.getView().findViewById(R.id.meetM_ok).performClick();
        page.getView().findViewById(R.id.meetM_back).performClick();
        host.runUntil(() -> false, 2000);
        assertFalse(page.isAdded());
        assertTrue(host.current() instanceof ZjMainActivity);
    }

    /** The host panel locks the meeting and mutes the guests; the stand-in's conference holds both. */
    @Test
    public void hostPanelLocksAndMutes() {
        model = ZjPreferences.ENTERPRISE_CLOUD;
        HomeState.Room room = host.server.state.home.addRoom("指挥中心", "", "4321", "", "");
        ZjMainActivity main = mainScreen();
        ZjMeetActivity panel = manage(main, room, "4321");
        assertNotNull(panel);
        host.runUntil(() -> false, 2000);

        panel.findViewById(R.id.setmute_tv).performClick();
        assertTrue("guests muted", host.runUntil(() -> HomeHandlers.guestsMuted(host.server, room.sipkey), 10000));

        panel.findViewById(R.id.meeting_tv).performClick();
        PopupWindow menu = shadowOf(host.app()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.lock_to_conference_tv).performClick();
        assertTrue("meeting locked", host.runUntil(() -> HomeHandlers.conferenceLocked(host.server, room.sipkey), 10000));
    }

    /**
     * Creating a live stream (as the schedule tab's create button opens it over the main screen) needs a
     * subject, then creates it in the account's room; the success page follows.
     */
    @Test
    public void createLiveChecksThenCreates() {
        HomeState.Room room = host.server.state.home.addRoom("直播间", "", "", "", ACCOUNT);
        room.desc = "直播间";
        ZjMainActivity main = mainScreen();
        main.replaceFragment(new CreateLiveVirtualMCUFragment());
        assertTrue(host.runUntil(() -> home(main) instanceof CreateLiveVirtualMCUFragment && home(main).isResumed(), 5000));
        View form = home(main).getView();
        assertTrue("the account's room is offered", host.runUntil(() ->
                "直播间".equals(((TextView) form.findViewById(R.id.live_meeting)).getText().toString()), 10000));

        EditText theme = form.findViewById(R.id.live_theme);
        theme.setText("");
        form.findViewById(R.id.live_submit).performClick();
        assertEquals(main.getString(R.string.create_input_theme), ShadowToast.getTextOfLatestToast());

        theme.setText("新品发布直播");
        pickDay(form.findViewById(R.id.live_startTime), 1);
        form.findViewById(R.id.live_submit).performClick();
        assertTrue("the success page shows", host.runUntil(() -> home(main) instanceof CreateLiveSuccessFragment, 10000));
        assertEquals(1, host.server.state.home.lives.size());
        HomeState.Live live = host.server.state.home.lives.values().iterator().next();
        assertEquals("新品发布直播", live.theme);
        assertEquals(room.id, live.pid);
    }

    private void answerPasswordDialog(String password) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Watching a password-limited live stream asks for its password; a wrong one is refused, the right
     * one opens the player on the stream's HLS address. (Nothing in the app opens this screen yet; it is shown
     * over the main screen as its home would.)
     */
    @Test
    public void watchLiveVerifiesThenPlays() {
        HomeState.Room room = liveRoom("发布厅", "2580");
        ZjMainActivity main = mainScreen();
        View page = lookUpLive(main, room.sipkey);
        assertTrue("the password is asked for", host.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        answerPasswordDialog("1111");
        String wrong = main.getString(R.string.watch_password_wrong);
        assertTrue(host.runUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()), 10000));

        page.findViewById(R.id.watch_btn).performClick();
        host.runUntil(() -> false, 1000);
        answerPasswordDialog("2580");
        Intent player = started(MediaPlayerVideo.class, 10000);
        assertNotNull("the player opens", player);
        assertTrue(player.getStringExtra("url").endsWith("/live/" + room.sipkey + ".m3u8"));
    }

    /** The address box edited after the lookup: the password is checked for the stream looked up, not the one typed. */
    @Test
    public void watchLivePasswordCheckedForLookedUpStream() {
        HomeState.Room first = liveRoom("发布厅", "2580");
        HomeState.Room second = liveRoom("演播厅", "1357");
        ZjMainActivity main = mainScreen();
        View page = lookUpLive(main, first.sipkey);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ((EditText) page.findViewById(R.id.watch_address)).setText(second.sipkey);
        answerPasswordDialog("1357");
        String wrong = main.getString(R.string.watch_password_wrong);
        assertTrue(host.runUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Leaving the watch screen before the lookup's answer: the answer is dropped, not shown on the closed screen. */
    @Test
    public void watchLiveLeftBeforeLookupAnswers() {
        HomeState.Room room = liveRoom("发布厅", "2580");
        ZjMainActivity main = mainScreen();
        lookUpLive(main, room.sipkey).findViewById(R.id.watch_back).performClick();
        host.runUntil(() -> false, 3000);
        assertFalse(home(main) instanceof WatchLiveFragment);
    }

    /** A room with a live stream on it that asks for the password given. */
    private HomeState.Room liveRoom(String name, String password) {
        HomeState.Room room = host.server.state.home.addRoom(name, "", "", "", "");
        HomeState.Live live = new HomeState.Live();
        live.id = room.id + 100;
        live.sipkey = room.sipkey;
        live.theme = "发布会";
        live.watchLimit = 1;
        live.watchLimitContent = password;
        live.living = true;
        host.server.state.home.lives.put(live.id, live);
        return room;
    }

    /** The watch-live page over the main screen, with the address typed and looked up. */
    private View lookUpLive(ZjMainActivity main, String address) {
        main.replaceFragment(new WatchLiveFragment());
        assertTrue(host.runUntil(() -> home(main) instanceof WatchLiveFragment && home(main).isResumed(), 5000));
        View page = home(main).getView();
        ((EditText) page.findViewById(R.id.watch_address)).setText(address);
        page.findViewById(R.id.watch_btn).performClick();
        return page;
    }
}
