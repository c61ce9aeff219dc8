package com.pelrolin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.pelrolin.R;
import com.pelrolin.fragment.mine.MeMeetPwdUpdateFragment;
import com.pelrolin.fragment.mine.MeetInfoFragment;
import com.pelrolin.manager.MeFetchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeState;

/** My meeting room -> its detail -> a new host password for it. */
@RunWith(RobolectricTestRunner.class)
public class MyRoomsTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost().start("enterprise_cloud");
    }

    @After
    public void tearDown() {
        mine.stop();
    }

    @Test
    public void roomDetailThenNewHostPassword() {
        HomeState.Room room = mine.addRoom("Alice的会议室", "1111", "2222");
        mine.openMine();
        assertTrue("the tab fetches the user's rooms",
                mine.host.runUntil(() -> MeFetchManager.getInstance().getMeetings().size() == 1, 5000));

        mine.click(R.id.me_meetings);
        mine.waitFor(MeetInfoFragment.class);
        TextView name = mine.main.findViewById(R.id.meet_info_name);
        assertTrue(mine.host.runUntil(() -> "Alice的会议室".equals(name.getText().toString()), 5000));
        assertEquals(room.sipkey, ((TextView) mine.main.findViewById(R.id.meet_info_num)).getText().toString());
        assertEquals("1111", ((TextView) mine.main.findViewById(R.id.meet_info_host_pwd)).getText().toString());

        mine.click(R.id.llHost);
        mine.waitFor(MeMeetPwdUpdateFragment.class);
        ((EditText) mine.main.findViewById(R.id.etPwd)).setText("5678");
        mine.click(R.id.tvSure);

        assertTrue("the room gets the new host password", mine.host.runUntil(() -> "5678".equals(room.hostPwd), 5000));
        mine.waitFor(MeetInfoFragment.class);
        assertTrue(mine.host.runUntil(() -> "5678".equals(
                ((TextView) mine.main.findViewById(R.id.meet_info_host_pwd)).getText().toString()), 5000));
    }
}
