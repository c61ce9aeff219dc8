package com.pelrolin;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenSmokeTest {
    @Test
    public void mainScreenShowsTabBar() {
        ZjMainActivity main = Robolectric.buildActivity(ZjMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabbars).getVisibility());
    }
}
