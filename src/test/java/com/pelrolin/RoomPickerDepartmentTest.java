package com.pelrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.ZaltaVelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeState;

/** Job 22: a user with no room of their own picks one of the company's rooms, listed by department. */
@RunWith(RobolectricTestRunner.class)
public class RoomPickerDepartmentTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void userWithoutRoomPicksACompanyRoom() {
        ZjMainActivity main = host.startConsented();
        HomeState.Room room = host.server.state.home.addRoom("一楼大厅", "", "", "");

        main.startActivityForResult(new Intent(main, ZaltaVelActivity.class), 2);
        ZaltaVelActivity picker = host.runUntilScreen(ZaltaVelActivity.class, 5000);
        assertNotNull(picker);
        assertTrue("the company's rooms are listed", host.runUntil(() -> {
            ListView list = picker.findViewById(R.id.fragment_content);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        }, 10000));
        ListView list = picker.findViewById(R.id.fragment_content);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.runUntil(picker::isFinishing, 2000);

        assertEquals(2, shadowOf(picker).getResultCode());
        Bundle data = shadowOf(picker).getResultIntent().getBundleExtra("data");
        assertEquals(room.sipkey, ((ZaltaVelBean) data.getSerializable("bean")).getSipkey());
    }
}
