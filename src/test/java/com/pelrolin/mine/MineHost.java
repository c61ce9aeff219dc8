package com.pelrolin.mine;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelrolin.MainScreenHost;
import com.pelrolin.R;
import com.selbemex.registration.VCRegistrationUtil;

import session.UserSession;
import stubserver.HomeState;

/**
 * The mine tests' common start: the app launched against the stand-in (consent given, platform probe,
 * main screen), then the user logged in on the login screen, then the mine tab.
 */
class MineHost extends MainScreenHost {
    static final String ACCOUNT = "alice";
    static final String PASSWORD = "Abc12345";

    /** The session the platform gave the user at login. */
    String sessionId;

    MineHost() throws Exception {
    }

    /**
     * Launches the app to its main screen on the platform of the app model ("enterprise_cloud" on the enterprise
     * platform, "virtual_mcu" for a cloud account), then the user logs in on the login screen.
     */
    MineHost start(String appModel) {
        host.platformFor(appModel, ACCOUNT, PASSWORD, "Alice");
        main = host.startConsented();
        host.logInOnScreen(main, ACCOUNT, PASSWORD);
        sessionId = UserSession.getInstance().getSessionId();
        return this;
    }

    HomeState.Room addRoom(String name, String hostPwd, String guestPwd) {
        return host.server.state.home.addRoom(name, "", hostPwd, guestPwd, ACCOUNT);
    }

    /** Taps the mine tab; its root screen shows. */
    View openMine() {
        main.findViewById(R.id.linear_mine).performClick();
        assertTrue(host.runUntil(() -> main.findViewById(R.id.me_personal) != null, 5000));
        return main.findViewById(R.id.fragmentContainer);
    }

    /** Logs the login service out (its state outlives the test), then stops the stand-in. */
    void stop() {
        VCRegistrationUtil.logout(host.app());
        host.runUntil(() -> false, 300);
        host.stop();
    }
}
