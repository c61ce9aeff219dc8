package com.pelrolin.contacts;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.pelrolin.AppHost;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;

import java.util.function.BooleanSupplier;

import stubserver.ContactsState;

/**
 * The contact tests' world: the app started by AppHost against a stand-in holding a small company directory,
 * and the user ("me", the directory's ME) logged in on the platform of the app model.
 */
final class Directory {
    static final int ME = 7;
    static final int ZHANG = 8;
    static final int LI = 9;
    static final int WANG = 10;

    final AppHost host;
    final ContactsState dir;
    final ContactsState.Department root;
    final ContactsState.Department sales;
    private final String appModel;

    Directory(String appModel) throws Exception {
        this.appModel = appModel;
        host = new AppHost();
        dir = host.server.state.contacts;
        root = dir.addDepartment("总部", -1);
        sales = dir.addDepartment("销售部", root.id);
        dir.addUser(ME, "我自己", "0", root.id);
        dir.addUser(ZHANG, "张三", "0", root.id).duties = "经理";
        dir.addUser(LI, "会议室终端", "1", root.id);
        dir.addUser(WANG, "王五", "0", sales.id);
    }

    /**
     * The app's first start up to the main screen (consent agreed, the server set up; that signs out whoever
     * was signed in), then the user logs in on the platform of the app model.
     */
    ZjMainActivity launch() {
        host.platformFor(appModel, "me", "Abc12345", "我自己").id = ME;
        ZjMainActivity main = host.startAgreeing(host.launchIntent());
        host.logInOnScreen(main, "me", "Abc12345");
        ZjPreferences.instance().setDepartmentID("");
        return main;
    }

    /** Taps the contacts tab; its list shows. */
    void openContacts(ZjMainActivity main) {
        main.findViewById(R.id.linear_contact).performClick();
        runUntil(() -> main.findViewById(R.id.contacts_list_new) != null, 3000);
    }

    /** The screen of that class now shown over the contacts tab. */
    static <T extends Fragment> T shown(ZjMainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    void runUntil(BooleanSupplier cond, long ms) {
        assertTrue("timed out", host.runUntil(cond, ms));
    }

    void stop() {
        host.stop();
    }
}
