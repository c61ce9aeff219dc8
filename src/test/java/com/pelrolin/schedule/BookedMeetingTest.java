package com.pelrolin.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;
import com.pelrolin.fragment.home.edit.EditMeetEnterpriseCloudFragment;
import com.pelrolin.fragment.home.edit.EditMeetSuccessFragment;
import com.pelrolin.fragment.schedule.ScCydeTroFragment;
import com.pelrolin.fragment.schedule.enterprise_schedule.FatherFragment;
import com.pelrolin.parser.ScheduleMeet;
import com.pelrolin.util.NetUtil;

import app.booking.MeetingDetailFragment;
import app.cydetro.ScheduleCydeTroFragment;
import app.meeting.TripSchedule;
import app.meeting2.MeetEditFragment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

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
 * A booked meeting's detail (its invitees named from the directory, its join link copied), its edit (kept by
 * the stand-in, seen on reload), its cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class BookedMeetingTest {
    private ScheduleHost schedule;

    @Before
    public void setUp() throws Exception {
        schedule = new ScheduleHost();
    }

    @After
    public void tearDown() {
        schedule.stop();
    }

    private static Calendar tomorrowAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    private String text(int id) {
        TextView v = schedule.main.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /** The schedule tab's meetings page, then the first booking's detail. */
    private ScCydeTroFragment openDetail(String theme) {
        FatherFragment father = schedule.openSchedule();
        ((TabLayout) schedule.main.findViewById(R.id.tablayout)).getTabAt(1).select();
        ListView[] list = new ListView[1];
        int[] row = new int[1];
        assertTrue("the meetings page lists the booking", schedule.host.runUntil(() -> {
            list[0] = findList(father.getView());
            row[0] = list[0] == null ? -1 : rowOf(list[0], theme);
            return row[0] > 0;
        }, 10000));
        list[0].performItemClick(null, row[0], row[0]);
        ScCydeTroFragment detail = schedule.waitFor(ScCydeTroFragment.class);
        assertTrue("the detail loads", schedule.host.runUntil(() -> theme.equals(text(R.id.meet_theme)), 10000));
        return detail;
    }

    /** The list position of the booking with the theme (the pull-to-refresh header is row 0), or -1. */
    private static int rowOf(ListView list, String theme) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ScheduleMeet && theme.equals(((ScheduleMeet) item).getTheme())) {
                return i;
            }
        }
        return -1;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The booker's menu under the detail ("more"): edit and cancel. */
    private View moreMenu() {
        schedule.click(R.id.meet_more);
        PopupWindow menu = shadowOf(schedule.host.app()).getLatestPopupWindow();
        assertNotNull(menu);
        return menu.getContentView();
    }

    @Test
    public void detailNamesInviteesAndCopiesTheJoinLink() {
        schedule.start("enterprise_cloud");
        schedule.host.server.state.contacts.addUser(8, "张三", "0");
        schedule.host.server.state.contacts.addUser(9, "李四", "0");
        HomeState.Meet meet = schedule.meet("项目启动会", tomorrowAt(15), 60);
        meet.visitorIds = "8,9";
        openDetail("项目启动会");
        assertTrue(schedule.host.runUntil(() -> "张三,李四".equals(text(R.id.contain_people)), 10000));

        schedule.click(R.id.meet_share);
        shadowOf(schedule.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) schedule.host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(HomeHandlers.joinLink("127.0.0.1", meet.sipkey) + "?app_name="
                        + NetUtil.toUtf8(schedule.main.getString(R.string.app_name)),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The edit form's invitees, as it hands them to the picker, each keep only their own departments. */
    @Test
    @SuppressWarnings("unchecked")
    public void editFormInviteesKeepTheirOwnDepartments() {
        schedule.start("enterprise_cloud");
        int sales = schedule.host.server.state.contacts.addDepartment("销售部", -1).id;
        int ops = schedule.host.server.state.contacts.addDepartment("运维部", -1).id;
        schedule.host.server.state.contacts.addUser(8, "张三", "0", sales);
        schedule.host.server.state.contacts.addUser(9, "李四", "0", ops);
        schedule.meet("项目启动会", tomorrowAt(15), 60).visitorIds = "8,9";
        openDetail("项目启动会");
        moreMenu().findViewById(R.id.tvEdit).performClick();
        schedule.waitFor(EditMeetEnterpriseCloudFragment.class);

        schedule.click(R.id.book_invite);
        PreContactsChooseActivity picker = schedule.host.runUntilScreen(PreContactsChooseActivity.class, 10000);
        List<ContactBean> invitees = (List<ContactBean>) picker.getIntent().getBundleExtra("data").getSerializable("list");
        assertTrue(schedule.host.runUntil(() -> invitees.size() == 2, 10000));
        for (ContactBean invitee : invitees) {
            assertEquals(invitee.getUsrNickName(), Arrays.asList(Arrays.asList("8".equals(invitee.getUsrId()) ? "销售部" : "运维部")),
                    invitee.getDepartListAnother());
        }
    }

    @Test
    public void editedMeetingSavedAndSeenOnReload() {
        schedule.start("enterprise_cloud");
        HomeState.Meet meet = schedule.meet("预算讨论", tomorrowAt(15), 60);
        openDetail("预算讨论");
        assertEquals("我", text(R.id.meet_creater));
        assertEquals(meet.sipkey, text(R.id.meet_sipkey));
        // joining before the start is refused
        schedule.click(R.id.meet_join);
        assertEquals(schedule.main.getString(R.string.schedule_meet_not_start), ShadowToast.getTextOfLatestToast());

        moreMenu().findViewById(R.id.tvEdit).performClick();
        schedule.waitFor(EditMeetEnterpriseCloudFragment.class);
        assertEquals("预算讨论", text(R.id.book_theme));
        assertEquals("16:00", text(R.id.book_endTime_tv));

        // an end before the start is refused: the end falls back to the shortest meeting (one quarter hour)
        schedule.click(R.id.book_endTime);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("wheel0")).setValue(0);
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("wheel1")).setValue(8);
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertEquals(schedule.main.getString(R.string.arrange_end_must_later_begin), ShadowToast.getTextOfLatestToast());
        assertEquals("15:15", text(R.id.book_endTime_tv));

        // a later end is taken
        schedule.click(R.id.book_endTime);
        picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("wheel1")).setValue(17);
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("wheel2")).setValue(0);
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertEquals("17:00", text(R.id.book_endTime_tv));

        ((EditText) schedule.main.findViewById(R.id.book_theme)).setText("预算讨论（第二轮）");
        // the same password for host and guests is refused and nothing is sent
        ((EditText) schedule.main.findViewById(R.id.book_invite_pwd_et)).setText("1234");
        schedule.click(R.id.book_submit);
        assertEquals(schedule.main.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        assertEquals("预算讨论", meet.theme);

        ((EditText) schedule.main.findViewById(R.id.book_invite_pwd_et)).setText("5678");
        schedule.click(R.id.book_submit);
        schedule.waitFor(EditMeetSuccessFragment.class);
        assertEquals("预算讨论（第二轮）", meet.theme);
        assertEquals("17:00", meet.endTime);

        // back to the detail, fetched again
        schedule.click(R.id.book_success_detail);
        schedule.waitFor(ScCydeTroFragment.class);
        assertTrue("the detail shows the change",
                schedule.host.runUntil(() -> "预算讨论（第二轮）".equals(text(R.id.meet_theme)), 10000));
        assertTrue(text(R.id.meet_end_time).endsWith("17:00"));
    }

    /** An edit of a booking cancelled meanwhile: the stand-in refuses the change and no success page shows. */
    @Test
    public void editOfCancelledMeetingRefused() {
        schedule.start("enterprise_cloud");
        HomeState.Meet meet = schedule.meet("预算讨论", tomorrowAt(15), 60);
        openDetail("预算讨论");
        moreMenu().findViewById(R.id.tvEdit).performClick();
        EditMeetEnterpriseCloudFragment form = schedule.waitFor(EditMeetEnterpriseCloudFragment.class);
        ((EditText) schedule.main.findViewById(R.id.book_invite_pwd_et)).setText("5678");

        schedule.host.server.state.home.meets.remove(meet.id);
        schedule.click(R.id.book_submit);
        String failed = schedule.main.getString(R.string.arrange_no_rooms);
        assertTrue(schedule.host.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue("the form stays", form.isResumed());
    }

    @Test
    public void cancelledMeetingRemoved() {
        schedule.start("enterprise_cloud");
        HomeState.Meet meet = schedule.meet("客户回访", tomorrowAt(10), 30);
        openDetail("客户回访");

        moreMenu().findViewById(R.id.tvCancelMeet).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the stand-in drops the meeting",
                schedule.host.runUntil(() -> !schedule.host.server.state.home.meets.containsKey(meet.id), 10000));
        schedule.waitFor(FatherFragment.class);
        assertEquals(schedule.main.getString(R.string.schedule_cancel_success), ShadowToast.getTextOfLatestToast());
        assertFalse(schedule.main.findViewById(R.id.tabbars).getVisibility() != View.VISIBLE);
    }

    @Test
    public void bookerJoinsFromDetailAsHost() {
        schedule.startAgreeing("enterprise_cloud");
        // on now, within today
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -10);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        if (start.before(midnight)) {
            start = midnight;
        }
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        HomeState.Meet meet = schedule.meet("晨会", start, (int) ((end.getTimeInMillis() - start.getTimeInMillis()) / 60000));
        openDetail("晨会");

        schedule.click(R.id.meet_join);
        assertTrue("the join is checked with the stand-in",
                schedule.host.runUntil(() -> !schedule.host.server.state.home.joins.isEmpty(), 10000));
        HomeState.Join join = schedule.host.server.state.home.joins.get(0);
        assertEquals(meet.sipkey, join.joinAccount);
        assertTrue("the booker joins with the host password", join.host);
        assertNotNull("the conference screen opens",
                schedule.host.runUntilScreen(ZJConferenceActivity.class, 10000));
    }

    /** A meeting on now that ends after midnight is joined from the booking's detail. */
    @Test
    public void meetingEndingAfterMidnightJoinedFromBookingDetail() {
        HomeState.Meet meet = bookOverMidnight("跨夜值班");
        openDetail("跨夜值班");

        schedule.click(R.id.meet_join);
        assertTrue("the join is checked with the stand-in",
                schedule.host.runUntil(() -> !schedule.host.server.state.home.joins.isEmpty(), 10000));
        assertEquals(meet.sipkey, schedule.host.server.state.home.joins.get(0).joinAccount);
    }

    /** The booked meeting's detail of the second family: a meeting on now that ends after midnight is joined. */
    @Test
    public void meetingEndingAfterMidnightJoinedFromDetail() {
        HomeState.Meet meet = bookOverMidnight("夜间值守");
        ScheduleCydeTroFragment detail = new ScheduleCydeTroFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", 1);
        args.putInt("id", meet.id);
        detail.setArguments(args);
        schedule.main.replaceFragment(detail);
        assertTrue("the detail loads", schedule.host.runUntil(() -> detail.getView() != null
                && "夜间值守".equals(((TextView) detail.getView().findViewById(R.id.theme)).getText().toString()), 10000));

        detail.getView().findViewById(R.id.btnEnterMeeting).performClick();
        assertTrue("the join is checked with the stand-in",
                schedule.host.runUntil(() -> !schedule.host.server.state.home.joins.isEmpty(), 10000));
        assertEquals(meet.sipkey, schedule.host.server.state.home.joins.get(0).joinAccount);
    }

    /** The second family's booking result shared to WeWork: the start time goes under the time label, not the creator's. */
    @Test
    public void bookingResultSharedToWeWorkLabelsTheTime() {
        schedule.start("enterprise_cloud");
        ScheduleMeet meet = new ScheduleMeet();
        meet.setTheme("周例会");
        meet.setStartDate("2030-01-02");
        meet.setStartTime("09:00");
        meet.setSipkey("9200777");
        meet.setShortAddress("https://127.0.0.1/j/9200777");
        Bundle args = new Bundle();
        args.putSerializable("meet", meet);
        MeetingDetailFragment detail = new MeetingDetailFragment();
        detail.setArguments(args);
        schedule.main.replaceFragment(detail);
        assertTrue(schedule.host.runUntil(() -> detail.getView() != null && detail.isResumed(), 10000));

        detail.getView().findViewById(R.id.more).performClick();
        shadowOf(schedule.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.shareToWeWork).performClick();
        Intent chooser = shadowOf(schedule.host.app()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(" \n" + schedule.main.getString(R.string.share_label_time) + "：2030-01-02 09:00 \n"));
    }

    /** The second family's meeting form opened with no meeting (to book one) and submitted valid: refused, not a crash. */
    @Test
    public void meetingFormWithoutMeetingRefusesSubmit() {
        schedule.start("enterprise_cloud");
        // the booking draft as the booking page leaves it: tomorrow 15:00 to 16:00
        TripSchedule.getInstance().setDeparture(ScheduleHost.day(tomorrowAt(15)) + " 15:00");
        TripSchedule.getInstance().setArrival(ScheduleHost.day(tomorrowAt(16)) + " 16:00");
        Bundle args = new Bundle();
        args.putSerializable("type", 1);
        MeetEditFragment form = new MeetEditFragment();
        form.setArguments(args);
        schedule.main.replaceFragment(form);
        assertTrue(schedule.host.runUntil(form::isResumed, 10000));

        ((EditText) form.getView().findViewById(R.id.et_meet_create_title)).setText("新品评审");
        ((EditText) form.getView().findViewById(R.id.et_meet_create_opener_pwd)).setText("1234");
        form.getView().findViewById(R.id.txv_on_time_jay_meet_create_appoint).performClick();
        String failed = schedule.main.getString(R.string.string_on_time_jay_meeting_cancel_request_fail);
        assertTrue(schedule.host.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** The second family's edit of a booking cancelled meanwhile: the stand-in refuses the change and the page says so. */
    @Test
    public void editOfMeetingCancelledMeanwhileShowsFailure() {
        schedule.start("enterprise_cloud");
        HomeState.Meet meet = schedule.meet("预算讨论", tomorrowAt(15), 60);
        ScheduleCydeTroFragment detail = new ScheduleCydeTroFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", 1);
        args.putInt("id", meet.id);
        detail.setArguments(args);
        schedule.main.replaceFragment(detail);
        assertTrue(schedule.host.runUntil(() -> detail.getView() != null
                && "预算讨论".equals(((TextView) detail.getView().findViewById(R.id.theme)).getText().toString()), 10000));
        detail.getView().findViewById(R.id.iv_share).performClick();
        shadowOf(schedule.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.editMeeting).performClick();
        MeetEditFragment form = schedule.waitFor(MeetEditFragment.class);

        schedule.host.server.state.home.meets.remove(meet.id);
        form.getView().findViewById(R.id.txv_on_time_jay_meet_create_appoint).performClick();
        String failed = schedule.main.getString(R.string.string_on_time_jay_meeting_cancel_request_fail);
        assertTrue(schedule.host.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue("the form stays", form.isResumed());
    }

    /** A detail opened by the id of a meeting that is gone shows nothing to join; tapping join is ignored. */
    @Test
    public void joinOnDetailOfMissingMeetingIgnored() {
        schedule.start("enterprise_cloud");
        ScCydeTroFragment detail = new ScCydeTroFragment();
        Bundle args = new Bundle();
        args.putInt("id", 999);
        detail.setArguments(args);
        schedule.main.replaceFragment(detail);
        assertTrue(schedule.host.runUntil(() -> detail.getView() != null, 10000));

        detail.getView().findViewById(R.id.meet_join).performClick();
        assertTrue("the detail stays open", detail.isAdded());
        assertTrue(schedule.host.server.state.home.joins.isEmpty());
    }

    /** Books a meeting that began ten minutes ago and ends at 00:05 tomorrow, on the enterprise cloud. */
    private HomeState.Meet bookOverMidnight(String subject) {
        schedule.startAgreeing("enterprise_cloud");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -10);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 5);
        return schedule.meet(subject, start, (int) ((end.getTimeInMillis() - start.getTimeInMillis()) / 60000));
    }
}
