package com.pelrolin.schedule;

import com.pelrolin.MainScreenHost;
import com.pelrolin.R;
import com.pelrolin.fragment.schedule.enterprise_schedule.FatherFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.HomeState;
import stubserver.LoginState;

/**
 * The schedule tests' common start: the app launched against the stand-in to its main screen, the user logged
 * in on the login screen (on the platform of the app model), meetings and lives in the stand-in's state, then
 * the schedule tab.
 */
class ScheduleHost extends MainScreenHost {
    static final String ACCOUNT = "alice";

    LoginState.Account me;
    private int nextId = 500;

    ScheduleHost() throws Exception {
    }

    /** Launches the app to its main screen, then signs in (the launcher's platform check ends any earlier session). */
    ScheduleHost start(String appModel) {
        me = host.platformFor(appModel, ACCOUNT, "Abc12345", "Alice");
        main = host.startConsented();
        host.logInOnScreen(main, ACCOUNT, "Abc12345");
        return this;
    }

    /** A first start: the consent is given in its popup (which also sets up the media engine a call needs). */
    ScheduleHost startAgreeing(String appModel) {
        me = host.platformFor(appModel, ACCOUNT, "Abc12345", "Alice");
        main = host.startAgreeing(host.launchIntent());
        host.logInOnScreen(main, ACCOUNT, "Abc12345");
        return this;
    }

    /** A meeting booked by the account from start for the minutes given, as the booking endpoint stores it. */
    HomeState.Meet meet(String theme, Calendar start, int minutes) {
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, minutes);
        HomeState.Meet m = new HomeState.Meet();
        m.id = nextId++;
        m.account = ACCOUNT;
        m.createrId = me.id;
        m.theme = theme;
        m.meetName = theme;
        m.sipkey = String.valueOf(9200000 + m.id);
        m.hostPwd = "1234";
        m.visitorPwd = "5678";
        m.startDate = day(start);
        m.startTime = time(start);
        m.endDate = day(end);
        m.endTime = time(end);
        m.startDtm = start.getTimeInMillis() / 1000;
        m.endDtm = end.getTimeInMillis() / 1000;
        host.server.state.home.meets.put(m.id, m);
        return m;
    }

    /** A live stream of the account from start for the minutes given. */
    HomeState.Live live(String theme, Calendar start, int minutes) {
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, minutes);
        HomeState.Live l = new HomeState.Live();
        l.id = nextId++;
        l.account = ACCOUNT;
        l.theme = theme;
        l.sipkey = String.valueOf(9300000 + l.id);
        l.startDate = day(start);
        l.startTime = time(start);
        l.endDate = day(end);
        l.endTime = time(end);
        host.server.state.home.lives.put(l.id, l);
        return l;
    }

    static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    static String time(Calendar c) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(c.getTime());
    }

    /** Taps the schedule tab; its root screen (calendar, meetings, lives) shows. */
    FatherFragment openSchedule() {
        main.findViewById(R.id.linear_schedule).performClick();
        return waitFor(FatherFragment.class);
    }

    void stop() {
        host.stop();
    }
}
