package com.pelrolin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.mine.ChangeMailFragment;
import com.pelrolin.fragment.mine.ChangePhoneFragment;
import com.pelrolin.fragment.mine.CheckCodeFragment;
import com.pelrolin.fragment.mine.MePersonalFragment;
import com.pelrolin.fragment.mine.ModifyMailAPhoneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.MineState;

/** A cloud account binds a new phone number / e-mail address with the code the platform sends. */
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

    private void requestCode(String target) {
        mine.waitFor(CheckCodeFragment.class);
        mine.click(R.id.tv_get_num);
        MineState.Profile profile = mine.host.server.state.mine.profile(MineHost.ACCOUNT);
        assertTrue("the platform sends a code", mine.host.runUntil(() -> profile.bindCodes.containsKey(target), 5000));
    }

    private void submitCode(String code) {
        ((EditText) mine.main.findViewById(R.id.et_num)).setText(code);
        mine.click(R.id.tv_submit);
    }

    private void enterCode(String target) {
        requestCode(target);
        submitCode(mine.host.server.state.mine.profile(MineHost.ACCOUNT).bindCodes.get(target));
    }

    private void toast(String text) {
        assertTrue("toast " + text + ", not " + ShadowToast.getTextOfLatestToast(),
                mine.host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** From the mine tab through the personal page and its phone row to the new-phone screen. */
    private void openNewPhoneScreen() {
        mine.openMine();
        mine.click(R.id.me_personal);
        mine.click(R.id.me_ll_phone);
        mine.waitFor(ModifyMailAPhoneFragment.class);
        mine.click(R.id.tv_change_phone);
        mine.waitFor(ChangePhoneFragment.class);
    }

    @Test
    public void newPhoneBoundWithSmsCode() {
        openNewPhoneScreen();
        ((EditText) mine.main.findViewById(R.id.etPhone)).setText("13912345678");
        mine.click(R.id.tvNextStep);
        requestCode("13912345678");
        submitCode("000000");   // codes sent are 100000-999999
        toast("修改失败：验证码错误");
        assertTrue(mine.top() instanceof CheckCodeFragment);

        submitCode(mine.host.server.state.mine.profile(MineHost.ACCOUNT).bindCodes.get("13912345678"));
        toast("修改成功");
        mine.waitFor(MePersonalFragment.class);
        assertEquals("13912345678", ZjPreferences.instance().getPhone());
        assertEquals("13912345678", mine.host.server.state.mine.profile(MineHost.ACCOUNT).phone);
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

        mine.waitFor(MePersonalFragment.class);
        assertEquals("alice@example.org", ZjPreferences.instance().getMail());
        assertEquals("alice@example.org", mine.host.server.state.mine.profile(MineHost.ACCOUNT).email);
    }

    @Test
    public void backLeavesTheNewPhoneAndMailScreens() {
        openNewPhoneScreen();
        mine.click(R.id.me_update_pwd_back);
        mine.waitFor(ModifyMailAPhoneFragment.class);

        mine.main.onBackPressed();
        mine.waitFor(MePersonalFragment.class);
        mine.click(R.id.me_ll_mailbox);
        mine.waitFor(ModifyMailAPhoneFragment.class);
        mine.click(R.id.tv_change_phone);
        mine.waitFor(ChangeMailFragment.class);
        mine.click(R.id.me_update_pwd_back);
        mine.waitFor(ModifyMailAPhoneFragment.class);
    }
}
