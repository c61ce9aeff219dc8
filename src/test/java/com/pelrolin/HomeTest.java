package com.pelrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.fragment.home.cloud_zaltavel.CloudZaltaVelActivity;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.ZaltaVelActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import session.UserSession;
import stubserver.HomeState;

/** The home tab's jobs from the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ZjPreferences.instance().clearAccountInfo(); // nobody signed in from an earlier test
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The start (consent given before), then the account of the app model logs in on the login screen. */
    private ZjMainActivity mainScreen(String model) {
        host.platformFor(model, "zhangsan", "Abc12345", "张三");
        ZjMainActivity main = host.startConsented();
        host.logInOnScreen(main, "zhangsan", "Abc12345");
        return main;
    }

    /** The cloud room picker lists the account's rooms from the server and hands the picked one back. */
    @Test
    public void cloudRoomPickerReturnsPickedRoom() {
        ZjMainActivity main = mainScreen(ZjPreferences.VIRTUAL_MCU);
        HomeState.Room room = host.server.state.home.addRoom("三楼会议室", "", "", "",
                String.valueOf(UserSession.getInstance().getUserId()));
        room.desc = "三楼会议室";

        main.startActivityForResult(new Intent(main, CloudZaltaVelActivity.class), 2);
        CloudZaltaVelActivity picker = host.runUntilScreen(CloudZaltaVelActivity.class, 5000);
        assertNotNull(picker);
        ListView list = picker.findViewById(R.id.room_list);
        assertTrue("the room list arrives", host.runUntil(() -> list.getAdapter().getCount() == 1, 10000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultCode());
        Bundle data = shadowOf(picker).getResultIntent().getBundleExtra("data");
        assertEquals(room.sipkey, ((ZaltaVelBean) data.getSerializable("bean")).getSipkey());
    }

    /** The cloud room picker's list closes on its back arrow. */
    @Test
    public void cloudRoomPickerBackCloses() {
        ZjMainActivity main = mainScreen(ZjPreferences.VIRTUAL_MCU);
        main.startActivityForResult(new Intent(main, CloudZaltaVelActivity.class), 2);
        CloudZaltaVelActivity picker = host.runUntilScreen(CloudZaltaVelActivity.class, 5000);
        assertTrue(host.runUntil(() -> picker.findViewById(R.id.backLayout) != null, 5000));
        picker.findViewById(R.id.backLayout).performClick();
        assertTrue(picker.isFinishing());
    }

    /** The cloud room picker opened with the booking's own room shows that room; "use this room" hands it back. */
    @Test
    public void cloudRoomPickerShowsPassedRoom() {
        ZjMainActivity main = mainScreen(ZjPreferences.VIRTUAL_MCU);
        ZaltaVelBean room = new ZaltaVelBean();
        room.setpDesc("二楼会议室");
        room.setSipkey("6001");
        Bundle passed = new Bundle();
        passed.putSerializable("bean", room);

        main.startActivityForResult(new Intent(main, CloudZaltaVelActivity.class).putExtra("data", passed), 2);
        CloudZaltaVelActivity picker = host.runUntilScreen(CloudZaltaVelActivity.class, 5000);
        assertNotNull(picker);
        TextView name = picker.findViewById(R.id.name);
        assertNotNull("the room's detail shows", name);
        assertEquals("二楼会议室", name.getText().toString());
        picker.findViewById(R.id.join_layout).performClick();
        host.runUntil(picker::isFinishing, 2000);

        assertEquals(2, shadowOf(picker).getResultCode());
        Bundle data = shadowOf(picker).getResultIntent().getBundleExtra("data");
        assertEquals("6001", ((ZaltaVelBean) data.getSerializable("bean")).getSipkey());
    }

    /** The enterprise room picker opens on the account's own room; "use this room" hands it back. */
    @Test
    public void enterpriseRoomPickerUsesOwnRoom() {
        ZjMainActivity main = mainScreen(ZjPreferences.ENTERPRISE_CLOUD);
        HomeState.Room room = host.server.state.home.addRoom("五楼视讯室", "", "", "",
                String.valueOf(UserSession.getInstance().getUserId()));
        room.desc = "五楼视讯室";

        main.startActivityForResult(new Intent(main, ZaltaVelActivity.class), 2);
        ZaltaVelActivity picker = host.runUntilScreen(ZaltaVelActivity.class, 5000);
        assertNotNull(picker);
        assertTrue("the own room's detail shows", host.runUntil(() -> {
            TextView name = picker.findViewById(R.id.name);
            return name != null && "五楼视讯室".equals(name.getText().toString());
        }, 10000));
        picker.findViewById(R.id.join_layout).performClick();
        host.runUntil(picker::isFinishing, 2000);

        assertEquals(2, shadowOf(picker).getResultCode());
        Bundle data = shadowOf(picker).getResultIntent().getBundleExtra("data");
        assertEquals(room.sipkey, ((ZaltaVelBean) data.getSerializable("bean")).getSipkey());
    }

    /** A user with no room of their own picks one of the company's rooms, listed by department. */
    @Test
    public void userWithoutRoomPicksACompanyRoom() {
        ZjMainActivity main = mainScreen(ZjPreferences.ENTERPRISE_CLOUD);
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

    /** A room search left at once: its answer (nothing found) comes to the closed search page. */
    @Test
    public void roomSearchLeftBeforeItsAnswer() {
        ZjMainActivity main = mainScreen(ZjPreferences.ENTERPRISE_CLOUD);
        main.startActivityForResult(new Intent(main, ZaltaVelActivity.class), 2);
        ZaltaVelActivity picker = host.runUntilScreen(ZaltaVelActivity.class, 5000);
        assertTrue(host.runUntil(() -> picker.findViewById(R.id.right_layout) != null, 5000));
        picker.findViewById(R.id.right_layout).performClick();
        assertTrue(host.runUntil(() -> picker.findViewById(R.id.search_input) != null, 5000));
        EditText input = picker.findViewById(R.id.search_input);
        input.setText("没有这个会议室");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        picker.findViewById(R.id.back_btn).performClick();

        host.runUntil(() -> false, 2000);
        assertTrue(picker.findViewById(R.id.right_layout).isShown());
    }
}
