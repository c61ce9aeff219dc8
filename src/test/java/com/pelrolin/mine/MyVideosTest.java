package com.pelrolin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrolin.R;
import com.pelrolin.fragment.mine.MeVideosFragment;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.player.MediaPlayerVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MineState;

/** The recorded videos of a cloud account, and the player a tapped one opens. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost().start("virtual_mcu");
    }

    @After
    public void tearDown() {
        mine.stop();
    }

    @Test
    public void videoListThenPlayer() {
        MineState.Profile profile = mine.host.server.state.mine.profile(MineHost.ACCOUNT);
        profile.videos.add(new MineState.Video("周例会", "2024-03-01 10:00:00.0", "00:42:10",
                "https://media.example/videos/weekly.mp4", false));
        profile.videos.add(new MineState.Video("产品评审", "2024-03-02 14:30:00.0", "01:05:00",
                "https://media.example/videos/review.mp4", false));
        mine.openMine();
        mine.click(R.id.me_videos);
        mine.waitFor(MeVideosFragment.class);

        ListView list = ((PullToRefreshListView) mine.main.findViewById(R.id.videos_list)).getRefreshableView();
        assertTrue("the videos show", mine.host.runUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 5000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView date = list.getChildAt(1).findViewById(R.id.video_date);
        assertEquals("2024-03-01 10:00:00", date.getText().toString());

        // the list's first row is its pull-to-refresh header
        list.performItemClick(list.getChildAt(2), 2, 2);
        MediaPlayerVideo player = mine.host.runUntilScreen(MediaPlayerVideo.class, 5000);
        assertNotNull("the player opens", player);
        assertEquals("https://media.example/videos/review.mp4", player.getIntent().getStringExtra("url"));
        assertEquals("产品评审", player.getTitle().toString());
    }

    /** All recordings gone on the platform: a pull to refresh leaves no row to tap. */
    @Test
    public void pulledToNoVideosLeavesNoRow() {
        MineState.Profile profile = mine.host.server.state.mine.profile(MineHost.ACCOUNT);
        profile.videos.add(new MineState.Video("周例会", "2024-03-01 10:00:00.0", "00:42:10",
                "https://media.example/videos/weekly.mp4", false));
        mine.openMine();
        // the tab's own fetch lands first: the page is built on the list it fetched
        assertTrue(mine.host.runUntil(() -> MeFetchManager.getInstance().getVideos().size() == 1, 5000));
        mine.click(R.id.me_videos);
        mine.waitFor(MeVideosFragment.class);
        PullToRefreshListView pull = mine.main.findViewById(R.id.videos_list);
        ListView list = pull.getRefreshableView();
        assertTrue("the video shows", mine.host.runUntil(() -> rows(list) == 1, 5000));

        profile.videos.clear();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 1200; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 50, 1200, 0));
        assertTrue("no row is left to tap", mine.host.runUntil(() -> rows(list) == 0, 5000));
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
