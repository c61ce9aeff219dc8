package com.pelrolin;

import androidx.fragment.app.Fragment;

/**
 * A test area's common start on the main screen: the host, the main screen once reached, and the taps and waits
 * on the main screen's fragmentContainer.
 */
public class MainScreenHost {
    public final AppHost host;
    public ZjMainActivity main;

    protected MainScreenHost() throws Exception {
        host = new AppHost();
    }

    public void click(int id) {
        host.click(main, id);
    }

    public <T extends Fragment> T waitFor(Class<T> cls) {
        return host.waitFor(main, cls);
    }

    public Fragment top() {
        return AppHost.top(main);
    }
}
