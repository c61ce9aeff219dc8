package com.pelrolin.meeting;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.adapters.GalleryAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The conference screen's gallery pages, three of the others a page behind the media page; paging to one
 * shows its participants' tiles by name (the page asks for a layout of just them).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPageTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    private static View tile(View page, String name) {
        return MeetingWorld.shown(page, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()));
    }

    @Test
    public void theFirstGalleryPageShowsItsThreeByName() throws Exception {
        world.launch();
        ZJConferenceActivity screen = world.join("张三", MeetingWorld.HOST_PWD);
        for (String name : new String[]{"李四", "王五", "赵六", "孙七"}) {
            world.otherJoins(name);
        }
        world.runUntil(() -> screen.viewPager.getAdapter().getCount() == 3, 10000);

        screen.viewPager.setCurrentItem(1);
        View page = ((GalleryAdapter) screen.viewPager.getAdapter()).getItem(1).getView();
        world.runUntil(() -> tile(page, "李四") != null && tile(page, "王五") != null && tile(page, "赵六") != null, 10000);
        assertNull("the fourth is on the next page", tile(page, "孙七"));
    }
}
