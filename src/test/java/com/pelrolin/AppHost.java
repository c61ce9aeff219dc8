package com.pelrolin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrolin.fragment.LoginFragment;
import com.pelrolin.fragment.UnLoginFragment;
import com.pelrolin.parser.UserInfo;
import com.selbemex.registration.VCRegistrationUtil;
import com.selbemex.registration.VCService;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.net.PrefsHelper;
import session.UserSession;
import stubserver.LoginState;
import stubserver.StubServer;

/**
 * Plays the Android host's part for tests and the start command: starts the stand-in server, launches the
 * manifest's launcher with the server's address in its VIEW intent (the app's own setting for it), runs the
 * main looper, starts the services the app starts and follows the activities it starts.
 */
public class AppHost {
    public final StubServer server;
    public final List<String> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private Activity current;

    public AppHost() throws Exception {
        this(0, 0);
    }

    /** The stand-in on these ports (0: any free one). */
    public AppHost(int httpsPort, int httpPort) throws Exception {
        server = new StubServer().start(httpsPort, httpPort);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launch intent a deep link would carry: this machine's stand-in server. */
    public Intent launchIntent() {
        Uri data = Uri.parse("cloudmeeting://launch?host=127.0.0.1&https_port=" + server.getHttpsPort()
                + "&http_port=" + server.getHttpPort());
        return new Intent(Intent.ACTION_VIEW, data).setClass(app(), ZjLauncherActivity.class);
    }

    /** A start from the app icon: no link, so the server comes from the assets' settings files. */
    public Intent iconIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), ZjLauncherActivity.class);
    }

    /** Starts the launcher as the home screen would. */
    public Activity launch() {
        return show(launchIntent());
    }

    @SuppressWarnings("unchecked")
    public Activity show(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(controller);
            current = controller.get();
            screens.add(cls.getSimpleName());
            System.out.println("[app] screen: " + cls.getSimpleName());
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The privacy consent popup of a first start: its box ticked, then agreed to (which also sets up the media engine). */
    public void agreeToConsent() {
        runUntil(() -> shadowOf(app()).getLatestPopupWindow() != null, 5000);
        View consent = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((CheckBox) consent.findViewById(R.id.cbHasRead)).setChecked(true);
        consent.findViewById(R.id.tv_agree).performClick();
    }

    /** A first start from the intent: the consent agreed to, then the main screen. */
    public ZjMainActivity startAgreeing(Intent launch) {
        show(launch);
        agreeToConsent();
        return mainScreen();
    }

    /** A start with the consent given before (its mark kept): the launcher, then the main screen. */
    public ZjMainActivity startConsented() {
        new PrefsHelper(app(), "privacyPolicyMarkup").putInt("privacyPolicyMarkup", 1);
        launch();
        return mainScreen();
    }

    /** Runs the app until the main screen is on top. */
    public ZjMainActivity mainScreen() {
        ZjMainActivity main = runUntilScreen(ZjMainActivity.class, 20000);
        assertNotNull("the start reaches the main screen", main);
        return main;
    }

    /**
     * The account the stand-in knows, logged in on the platform as the login screen's login service does it (after
     * the start, whose platform check ends any earlier session); returns the session it got.
     */
    public String logIn(String account, String password, String name) {
        server.state.login.addAccount(account, password, "13800000000", name);
        List<String> sessions = new CopyOnWriteArrayList<>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (VCService.MSG_SESSION_ID.equals(intent.getStringExtra(VCService.MSG))) {
                    sessions.add(intent.getStringExtra(VCService.DATA_BROADCAST));
                }
            }
        }, new IntentFilter(VCService.VC_ACTION), Context.RECEIVER_NOT_EXPORTED);
        VCRegistrationUtil.login(app(), "webrtcand", account, password);
        assertTrue("the platform lets the user in", runUntil(() -> !sessions.isEmpty(), 10000));
        return sessions.get(0);
    }

    /**
     * Before the start: the platform on which an account of this app model logs in, and the account on it. The
     * enterprise platform (the stand-in's default) gives "enterprise_cloud"; the cloud one ("yunshi") gives a
     * cloud-conference account (public model) or a virtual-MCU one.
     */
    public LoginState.Account platformFor(String appModel, String account, String password, String name) {
        if (!ZjPreferences.ENTERPRISE_CLOUD.equals(appModel)) {
            try {
                server.cloudPlatform();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        LoginState.Account a = server.state.login.addAccount(account, password, "13800000000", name);
        a.publicModel = ZjPreferences.CLOUD_CONFERENCE.equals(appModel);
        return a;
    }

    /**
     * The user logs in on the login screen, opened from the logged-out home tab, as a user would; the home
     * tab of the platform type the login reported follows.
     */
    public void logInOnScreen(ZjMainActivity main, String account, String password) {
        // the launcher's platform check signs out once the main screen is up (within half a second)
        runUntil(() -> false, 1000);
        runUntil(() -> top(main) instanceof UnLoginFragment && top(main).isResumed(), 10000);
        click(main, R.id.login_register_text);
        waitFor(main, LoginFragment.class);
        ((EditText) main.findViewById(R.id.edit_login_id)).setText(account);
        ((EditText) main.findViewById(R.id.edit_password)).setText(password);
        click(main, R.id.btn_login);
        assertTrue("logged in as " + account, runUntil(() -> {
            Fragment home = top(main);
            return UserSession.getInstance().isLoggedIn() && home != null && home.isResumed()
                    && !(home instanceof LoginFragment) && !(home instanceof UnLoginFragment);
        }, 15000));
    }

    /** The user saved as the login screen leaves it (ZjPreferences' account info); alias and SIP key are the account. */
    public static void signIn(int id, String account, String name, String sessionId, String password) {
        signIn(id, account, account, name, account, sessionId, password);
    }

    public static void signIn(int id, String account, String alias, String name, String sipkey, String sessionId,
                              String password) {
        UserInfo user = new UserInfo();
        user.setId(id);
        user.setAccout(account);
        user.setAlias(alias);
        user.setName(name);
        user.setSipkey(sipkey);
        user.setSessionId(sessionId);
        ZjPreferences.instance().saveAccountInfo(user, password);
    }

    /** The fragment shown in the main screen's container. */
    public static Fragment top(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Runs until a fragment of the class is the one in the main screen's container. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T waitFor(FragmentActivity main, Class<T> cls) {
        runUntil(() -> cls.isInstance(top(main)), 5000);
        Fragment f = top(main);
        assertTrue("expected " + cls.getSimpleName() + ", was " + f, cls.isInstance(f));
        return (T) f;
    }

    /** Taps the view of the id on the screen and lets the app run on a little. */
    public void click(Activity screen, int id) {
        View v = screen.findViewById(id);
        assertNotNull("view " + screen.getResources().getResourceEntryName(id) + " is on screen", v);
        v.performClick();
        runUntil(() -> false, 300);
    }

    public Activity current() {
        return current;
    }

    /** Runs the app (looper, services, started activities) until the condition holds or the time is up. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the app until an activity of the class is on screen. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntilScreen(Class<T> cls, long timeoutMs) {
        runUntil(() -> cls.isInstance(current), timeoutMs);
        return cls.isInstance(current) ? (T) current : null;
    }

    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowApplication shadowApp = shadowOf(app());
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
        }
        Intent next;
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            if (next.getComponent() != null && !toRunningSingleTask(next)) {
                show(next);
            }
        }
        if (current != null && current.isFinishing() && controllers.size() > 1) {
            backFromFinished();
        }
        showRunningTask();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The app's task as the system reports it (ActivityManager.getRunningTasks): the screen on top. */
    private void showRunningTask() {
        if (current != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = current.getComponentName();
            shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
        }
    }

    /** A singleTask activity already running gets the intent (onNewIntent); the activities above it finish. */
    private boolean toRunningSingleTask(Intent intent) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            Activity activity = controller.get();
            if (activity.getClass().getName().equals(intent.getComponent().getClassName()) && !activity.isFinishing()
                    && launchMode(activity) == ActivityInfo.LAUNCH_SINGLE_TASK) {
                while (controllers.size() > i + 1) {
                    controllers.remove(controllers.size() - 1).pause().stop().destroy();
                }
                controller.newIntent(intent);
                current = activity;
                screens.add(activity.getClass().getSimpleName());
                System.out.println("[app] screen: " + activity.getClass().getSimpleName() + " (new intent)");
                return true;
            }
        }
        return false;
    }

    private int launchMode(Activity activity) {
        try {
            return app().getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** The finished top activity goes; the one under it is on screen again and gets its result if it asked for one. */
    private void backFromFinished() {
        ActivityController<? extends Activity> top = controllers.remove(controllers.size() - 1);
        Activity finished = top.get();
        top.pause().stop().destroy();
        current = controllers.get(controllers.size() - 1).get();
        screens.add(current.getClass().getSimpleName());
        System.out.println("[app] screen: " + current.getClass().getSimpleName() + " (back)");
        try {
            shadowOf(current).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result to deliver
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null) {
                System.out.println("[app] service: " + cls.getSimpleName());
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        // the login service logs out: its registration (socket, session poll) would outlive the test
        if (services.containsKey(VCService.class)) {
            VCRegistrationUtil.logout(app());
            step();
        }
        // the app's screens end with the test, so no activity's static instance outlives it
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
        server.stop();
    }
}
