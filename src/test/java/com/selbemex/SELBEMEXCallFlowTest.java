package com.selbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selbemex.callbacks.CallBack;
import com.selbemex.entities.Participant;
import com.selbemex.listeners.SELBEMEXListenerImpl;
import com.selbemex.webrtc.RTCManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selbemex.utils.OkHttpUtil;

import stubserver.SdkTestAccess;
import stubserver.StubServer;

/** The SDK call flow the conference screen rests on: connect, connected, a second participant, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class SELBEMEXCallFlowTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The SDK's settings: the platform, with the stand-in server as its API server; then the media engine. */
    private Application pointTheSdkAtTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        SELBEMEXPreferences prefs = new SELBEMEXPreferences(app);
        prefs.setShiTongPlatform(true);
        prefs.setApiServer("127.0.0.1:" + server.getHttpsPort());
        RTCManager.init(app);
        return app;
    }

    /** A receive-only client that notes "connected" and each participant added ("add:" and the name) in the events. */
    private static SELBEMEX receivingClient(Application app, List<String> events) {
        SELBEMEX selbemex = new SELBEMEX(app);
        selbemex.setCallType(SELBEMEX.CallType.recvOnly);
        selbemex.setSELBEMEXListener(new SELBEMEXListenerImpl() {
            @Override
            public void onCallConnected() {
                events.add("connected");
            }

            @Override
            public void onAddParticipant(Participant add) {
                events.add("add:" + add.getDisplay_name());
            }
        });
        return selbemex;
    }

    /** Joins meeting 8001 as 张三, the join's result or failure noted in the events. */
    private static void joinRoom8001AsZhangSan(SELBEMEX selbemex, List<String> events) {
        selbemex.connect("8001", "", "张三", new CallBack() {
            @Override
            public void success(String result) {
                events.add("join:" + result);
            }

            @Override
            public void failure(String error) {
                events.add("failure:" + error);
            }
        });
    }

    @Test
    public void connectsSeesASecondParticipantAndDisconnects() throws Exception {
        server = new StubServer().start(0, 0);
        // a meeting room on the platform, with no guest password; the server is its media host
        server.state.home.addRoom("测试会议室", "8001", "", "");
        Application app = pointTheSdkAtTheServer();

        List<String> events = new CopyOnWriteArrayList<>();
        SELBEMEX selbemex = receivingClient(app, events);
        joinRoom8001AsZhangSan(selbemex, events);
        await(() -> events.contains("connected"));
        assertTrue(events.contains("join:success"));

        // another client joins the same meeting
        Request join = new Request.Builder()
                .url("https://127.0.0.1:" + server.getHttpsPort() + "/api/services/8001/new_session")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"display_name\":\"李四\"}"))
                .build();
        try (Response response = OkHttpUtil.getInstance().newCall(join).execute()) {
            assertEquals(200, response.code());
        }
        await(() -> events.contains("add:李四"));

        selbemex.disconnect();
        await(() -> SdkTestAccess.participants(server, "8001") == 1);
    }

    /** The meeting's server offers a STUN server (new_session's stun URLs): the media call is set up with it and connects. */
    @Test
    public void connectsWithTheStunServerTheMeetingOffers() throws Exception {
        server = new StubServer().start(0, 0);
        server.state.home.addRoom("测试会议室", "8001", "", "");
        server.state.stunUrls.add("stun:127.0.0.1:3478");
        Application app = pointTheSdkAtTheServer();

        List<String> events = new CopyOnWriteArrayList<>();
        SELBEMEX selbemex = receivingClient(app, events);
        joinRoom8001AsZhangSan(selbemex, events);
        await(() -> events.contains("connected"));

        selbemex.disconnect();
        await(() -> SdkTestAccess.participants(server, "8001") == 0);
    }
}
