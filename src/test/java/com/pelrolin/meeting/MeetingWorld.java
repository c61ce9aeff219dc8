package com.pelrolin.meeting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelrolin.AppHost;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.ManageMeetModule.ZjMeetActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.home.JoinFragment;
import com.pelrolin.fragment.home.ManagerMeetJoinFragment;
import com.pelrolin.service.BridgeService;
import com.selbemex.entities.Call;
import com.selbemex.utils.OkHttpUtil;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import stubserver.HomeState;
import stubserver.MeetingHandlers;
import stubserver.MeetingState;

/**
 * The in-meeting tests' world (a rule: each test gets its own): the app started by AppHost to its main screen
 * against a stand-in with one meeting room (8001, host password 1234, host PIN 5678), the conference screen
 * opened as CallLauncher opens it once the join check passed, and other participants joining the room straight
 * at the stand-in. After the test the stand-in stops and no user stays signed in for the tests after.
 */
final class MeetingWorld extends ExternalResource {
    static final String ROOM = "8001";
    static final String HOST_PWD = "1234";
    static final String HOST_PIN = "5678";
    static final MediaType JSON = MediaType.parse("application/json");

    AppHost host;
    HomeState.Room room;
    MeetingState.Meeting meeting;

    @Override
    protected void before() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        host = new AppHost();
        room = host.server.state.home.addRoom("测试会议室", ROOM, HOST_PWD, "");
        meeting = host.server.state.meeting.meeting(ROOM);
        meeting.hostPin = HOST_PIN;
        // the conference screen binds the app's BridgeService; the host hands it the service's binder
        Intent bridge = new Intent(host.app(), BridgeService.class);
        shadowOf(host.app()).setComponentNameAndServiceForBindService(
                new ComponentName(host.app(), BridgeService.class),
                Robolectric.buildService(BridgeService.class, bridge).create().get().onBind(bridge));
    }

    /** The app's start up to the main screen, the privacy terms agreed to (which readies the media engine). */
    ZjMainActivity launch() {
        ZjMainActivity main = host.startAgreeing(host.launchIntent());
        host.runUntil(() -> false, 300);
        return main;
    }

    /**
     * The user signed in as the login screen does it (after the start, whose platform check ends any earlier
     * session): the login service logs in on the platform and then long-polls it for pushes; the user is saved
     * with the session it got, which is returned.
     */
    String signIn(String account, String name) {
        String session = host.logIn(account, "Abc12345", name);
        AppHost.signIn(1001, account, name, session, "Abc12345");
        ZjPreferences.instance().setDisplayName(name);
        return session;
    }

    /**
     * The app started on the platform of this app model ("enterprise_cloud" the stand-in's own, the others its
     * cloud platform) and 张三 logged in on the login screen: the home tab of that model.
     */
    ZjMainActivity home(String appModel) {
        host.platformFor(appModel, "zhangsan", "Abc12345", "张三");
        ZjMainActivity main = launch();
        host.logInOnScreen(main, "zhangsan", "Abc12345");
        return main;
    }

    /** The home tab's join: the number and 张三 typed (the camera turned off when asked), then join. */
    void joinFromHome(ZjMainActivity main, String number, boolean cameraOff) {
        main.findViewById(R.id.home_join).performClick();
        View page = host.waitFor(main, JoinFragment.class).getView();
        ((EditText) page.findViewById(R.id.join_address)).setText(number);
        ((EditText) page.findViewById(R.id.join_name)).setText("张三");
        if (cameraOff) {
            page.findViewById(R.id.iv_local_video).performClick();
            assertTrue(page.findViewById(R.id.iv_local_video).isSelected());
        }
        page.findViewById(R.id.join_btn).performClick();
    }

    /** The home tab's meeting management: the room's number, then its host password; the host panel opens. */
    ZjMeetActivity hostPanel(ZjMainActivity main) {
        main.findViewById(R.id.home_manager).performClick();
        View page = host.waitFor(main, ManagerMeetJoinFragment.class).getView();
        ((EditText) page.findViewById(R.id.meetM_address)).setText(ROOM);
        page.findViewById(R.id.meetM_ok).performClick();
        runUntil(() -> shadowOf(host.app()).getLatestPopupWindow() != null
                && shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.et_password) != null, 10000);
        View password = shadowOf(host.app()).getLatestPopupWindow().getContentView();
        ((EditText) password.findViewById(R.id.et_password)).setText(HOST_PWD);
        password.findViewById(R.id.tv_sure).performClick();
        ZjMeetActivity panel = host.runUntilScreen(ZjMeetActivity.class, 10000);
        assertNotNull("the host panel opens", panel);
        return panel;
    }


    /**
     * Joins the room as CallLauncher.startCall starts the conference screen after checkJoin (the call, the
     * join options, the platform flags of checkJoin's reply), camera off, and waits until its media call is up.
     */
    ZJConferenceActivity join(String name, String password) {
        return join(joinIntent(name, password));
    }

    /** The conference screen's intent as CallLauncher.startCall makes it: camera off (a picture is sent), nobody invited. */
    Intent joinIntent(String name, String password) {
        Call call = new Call();
        call.setChannel(ROOM);
        call.setPassword(password);
        call.setNickname(name);
        call.setCheckDup(name);
        call.setHideMe(false);
        call.setHost(HOST_PWD.equals(password));
        Bundle invited = new Bundle();
        return new Intent(host.app(), ZJConferenceActivity.class)
                .putExtra("theme", "测试会议室")
                .putExtra("call", call)
                .putExtra("muteAudio", false)
                .putExtra("muteVideo", true)
                .putExtra("isOpen", false)
                .putExtra("platform", true)
                .putExtra("isShitong", true)
                .putExtra("bundle", invited);
    }

    /** Opens the conference screen with this intent and waits until its media call is up. */
    ZJConferenceActivity join(Intent intent) {
        String name = ((Call) intent.getSerializableExtra("call")).getNickname();
        ZJConferenceActivity screen = (ZJConferenceActivity) host.show(intent);
        runUntil(() -> "true".equals(MeetingHandlers.fieldOf(host.server, ROOM, name, "has_media")), 20000);
        host.runUntil(() -> false, 500);
        return screen;
    }

    /** Another participant joins the room straight at the stand-in; its session token comes back. */
    String otherJoins(String name) throws Exception {
        JSONObject result = new JSONObject(post("new_session", null, "{\"display_name\":\"" + name + "\"}"))
                .getJSONObject("result");
        return result.getString("token");
    }

    /** A conference request (message, lock, ...) as the participant of this token makes it. */
    String post(String action, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder()
                .url("https://127.0.0.1:" + host.server.getHttpsPort() + "/api/services/" + ROOM + "/" + action)
                .post(RequestBody.create(JSON, json));
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = OkHttpUtil.getInstance().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** The first view shown at or under this one that matches, or null. */
    static View shown(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void runUntil(BooleanSupplier cond, long ms) {
        assertTrue("timed out", host.runUntil(cond, ms));
    }

    @Override
    protected void after() {
        host.stop();
        ZjPreferences.instance().clearAccountInfo();
    }
}
