package com.pelrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelrolin.fragment.LoginFragment;
import com.pelrolin.fragment.UnLoginFragment;
import com.pelrolin.fragment.contacts.enterpirse_contact.NewContactsFragment;
import com.pelrolin.fragment.home.HomeEnterpriseCloudFragment;
import com.pelrolin.fragment.mine.MeFragment;
import com.pelrolin.fragment.schedule.enterprise_schedule.FatherFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The way in from the start on a 360 x 740 dp phone, by touch alone: consent, sign-in, the four tabs. On each
 * screen every control shows with a size, inside the window, and a touch at its middle reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    private AppHost host;
    private ZjMainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ZjPreferences.instance().clearAccountInfo();
    }

    @After
    public void tearDown() {
        ZjPreferences.instance().setSessionId("");
        host.stop();
    }

    @Test
    public void consentSignInAndTabsAreUsableByTouch() {
        host.server.state.login.addAccount("zhangsan", "Abc12345", "13800000000", "张三");
        host.launch();
        host.runUntil(() -> shadowOf(host.app()).getLatestPopupWindow() != null, 5000);
        View consent = shadowOf(host.app()).getLatestPopupWindow().getContentView().getRootView();
        touch(consent, R.id.cbHasRead);
        assertTrue("the box is ticked by a touch", ((CheckBox) consent.findViewById(R.id.cbHasRead)).isChecked());
        touch(consent, R.id.tv_agree);
        main = host.runUntilScreen(ZjMainActivity.class, 20000);
        assertNotNull("the start reaches the main screen", main);
        host.runUntil(() -> false, 1000);
        host.runUntil(() -> AppHost.top(main) instanceof UnLoginFragment && AppHost.top(main).isResumed(), 10000);

        touch(screen(), R.id.login_register_text);
        host.waitFor(main, LoginFragment.class);
        ((EditText) main.findViewById(R.id.edit_login_id)).setText("zhangsan");
        ((EditText) main.findViewById(R.id.edit_password)).setText("Abc12345");
        touch(screen(), R.id.btn_login);
        showsAfterTouch(HomeEnterpriseCloudFragment.class, 15000);

        touch(screen(), R.id.linear_contact);
        showsAfterTouch(NewContactsFragment.class, 5000);
        touch(screen(), R.id.linear_schedule);
        showsAfterTouch(FatherFragment.class, 5000);
        touch(screen(), R.id.linear_mine);
        showsAfterTouch(MeFragment.class, 5000);
        assertEquals(0, faults(screen()).size());
    }

    private View screen() {
        return main.getWindow().getDecorView();
    }

    private void showsAfterTouch(Class<? extends Fragment> cls, long timeoutMs) {
        assertTrue("a touch opens " + cls.getSimpleName(), host.runUntil(() ->
                cls.isInstance(AppHost.top(main)) && AppHost.top(main).isResumed(), timeoutMs));
        host.runUntil(() -> false, 500);
    }

    /** Checks every control of the screen, then touches the middle of the one of the id, as a finger would. */
    private void touch(View root, int id) {
        List<String> faults = faults(root);
        assertTrue(String.join("\n", faults), faults.isEmpty());
        View view = root.findViewById(id);
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.runUntil(() -> false, 300);
    }

    /** The shown controls (clickable views of the app's ids) that are 0 px, off the window, or under another view. */
    private static List<String> faults(View root) {
        List<View> controls = new ArrayList<>();
        controls(root, controls);
        List<String> faults = new ArrayList<>();
        for (View v : controls) {
            String name = v.getResources().getResourceEntryName(v.getId());
            int[] at = new int[2];
            int[] origin = new int[2];
            v.getLocationInWindow(at);
            root.getLocationInWindow(origin);
            int x = at[0] - origin[0];
            int y = at[1] - origin[1];
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (scrolled(v)) {
                continue;
            } else if (x < 0 || y < 0 || x + v.getWidth() > root.getWidth() || y + v.getHeight() > root.getHeight()) {
                faults.add(name + " is off the screen");
            } else {
                View hit = hit(root, x + v.getWidth() / 2, y + v.getHeight() / 2);
                if (hit != v && !within(hit, v) && !within(v, hit)) {
                    faults.add(name + " is under " + hit);
                }
            }
        }
        return faults;
    }

    private static void controls(View v, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (v.isClickable() && v.getId() >>> 24 == 0x7f) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                controls(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** In a list, a pager or a scrolling form: it may lie outside the part shown now. */
    private static boolean scrolled(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof AbsListView || p instanceof RecyclerView || p instanceof ViewPager
                    || p instanceof androidx.core.widget.NestedScrollView) {
                return true;
            }
        }
        return false;
    }

    private static boolean within(View inner, View outer) {
        for (Object p = inner.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }

    /** The view a touch at the point meets first: the top-most shown child holding it, deepest first. */
    private static View hit(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                View h = hit(c, x - c.getLeft() + g.getScrollX(), y - c.getTop() + g.getScrollY());
                if (h != null) {
                    return h;
                }
            }
        }
        return v.isClickable() || v.getBackground() != null || !(v.getParent() instanceof View) ? v : null;
    }
}
