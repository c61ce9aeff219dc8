package com.pelrolin.mine;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelrolin.R;
import com.pelrolin.fragment.mine.ChangeMailFragment;
import com.pelrolin.fragment.mine.ChangePhoneFragment;
import com.pelrolin.fragment.mine.CheckCodeFragment;
import com.pelrolin.fragment.mine.ModifyMailAPhoneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MineState;

/** Job 38: a cloud account binds a new phone number / e-mail address with the code the platform sends. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMailCodeTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost().start("virtual_mcu");
    }

    @After
    public void tearDown() {
        mine.stop();
    }

    private void enterCode(String target) {
        mine.waitFor(CheckCodeFragment.class);
        mine.click(R.id.tv_get_num);
        MineState.Profile profile = mine.host.server.state.mine.profile(MineHost.ACCOUNT);
        assertTrue("the platform sends a code", mine.host.runUntil(() -> profile.bindCodes.containsKey(target), 5000));
        ((EditText) mine.main.findViewById(R.id.et_num)).setText(profile.bindCodes.get(target));
        mine.click(R.id.tv_submit);
    }

    @Test
    public void newPhoneBoundWithSmsCode() {
        mine.openMine();
        mine.click(R.id.me_personal);
        mine.click(R.id.me_ll_phone);
        mine.waitFor(ModifyMailAPhoneFragment.class);
        mine.click(R.id.tv_change_phone);
        mine.waitFor(ChangePhoneFragment.class);
        ((EditText) mine.main.findViewById(R.id.etPhone)).setText("13912345678");
        mine.click(R.id.tvNextStep);
        enterCode("13912345678");

        MineState.Profile profile = mine.host.server.state.mine.profile(MineHost.ACCOUNT);
        assertTrue(mine.host.runUntil(() -> "13912345678".equals(profile.phone), 5000));
    }

    @Test
    public void newMailBoundWithMailCode() {
        mine.openMine();
        mine.click(R.id.me_personal);
        mine.click(R.id.me_ll_mailbox);
        mine.waitFor(ModifyMailAPhoneFragment.class);
        mine.click(R.id.tv_change_phone);
        mine.waitFor(ChangeMailFragment.class);
        ((EditText) mine.main.findViewById(R.id.et_mail)).setText("alice@example.org");
        mine.click(R.id.tvNextStep);
        enterCode("alice@example.org");

        MineState.Profile profile = mine.host.server.state.mine.profile(MineHost.ACCOUNT);
        assertTrue(mine.host.runUntil(() -> "alice@example.org".equals(profile.email), 5000));
    }
}
