/*
 * Shows the signed-in account's profile: display name, account alias, an empty phone field and a
 * mailbox address built from the alias, all read from ZjPreferences when the view is created. Taps
 * go through one onClick switch that pops back, opens the password or phone/mail editing screens
 * through ZjMainActivity.replaceFragment, or raises a bottom confirmation popup whose logout
 * button ends the session. refreshUI resizes the logout button on each resume and configuration
 * change, so it relies on onCreateView having set tvLogOut first.
 */
package com.pelrolin.fragment.mine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Protocol;
import app.net.DisplayUtils;

public class MePersonalFragment extends Fragment implements View.OnClickListener {

    private TextView nameTv, addressTv, phoneTv, mailboxTv, tvLogOut;
    private RelativeLayout rlPhone, rlMail;

    public MePersonalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.me_personal, container, false);
        nameTv = contentView.findViewById(R.id.me_account_name);
        addressTv = contentView.findViewById(R.id.me_account_address);
        phoneTv = contentView.findViewById(R.id.me_account_phone);
        mailboxTv = contentView.findViewById(R.id.me_account_mailbox);
        rlPhone = contentView.findViewById(R.id.me_ll_phone);
        rlMail = contentView.findViewById(R.id.me_ll_mailbox);
        String shownName = ZjPreferences.instance().getDisplayName();
        String username = ZjPreferences.instance().getAccountAlias();
        nameTv.setText(shownName);
        addressTv.setText(username);
        phoneTv.setText("");
        // Without a domain, append the API server's domain (host minus its first label)
        if (!username.contains("@")) {
            username += "@" + Protocol.getApiServer().substring(Protocol.getApiServer().indexOf(".") + 1, Protocol.getApiServer().length());
        }
        mailboxTv.setText(username);
        contentView.findViewById(R.id.me_back).setOnClickListener(this);
        contentView.findViewById(R.id.me_ll_update_pwd).setOnClickListener(this);
        tvLogOut = contentView.findViewById(R.id.me_logout);
        tvLogOut.setOnClickListener(this);
        // In the "enterprise_cloud" app model the phone and mailbox rows get no click listener
        // here, so they only display values; in every other model a tap opens
        // ModifyMailAPhoneFragment through onClick.
        if (!"enterprise_cloud".equals(ZjPreferences.instance().getAppModel())) {
            rlPhone.setOnClickListener(this);
            rlMail.setOnClickListener(this);
        }

        return contentView;
    }

    private void refreshUI() {
        // onConfigurationChanged can arrive while the fragment is detached, and getResources and
        // DisplayUtils need an activity, so this exits early.
        if (getActivity() == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvLogOut.getLayoutParams();
        // Only a large screen in landscape gets the fixed pad button width; large screens in
        // portrait and all other screens stretch the button to the parent's full width.
        if (DisplayUtils.isLargeScreen(getActivity()) && !DisplayUtils.isPortrait(getActivity())) {
            params.width = (int) (getResources().getDimension(R.dimen.pad_button_width));
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Setting the params again makes the view request a new layout with the changed width.
        tvLogOut.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_back:
                getActivity().getSupportFragmentManager().popBackStack();
                ZjMainActivity.getInstance().setBottomBarVisible(false);
                break;
            case R.id.me_ll_update_pwd:
                showMePwdUpdate();
                break;
            case R.id.me_logout:
                showConfirmLogout();
                break;
            case R.id.me_ll_phone:
                // The current phone or mail from preferences becomes the starting text, and the
                // boolean tells the editing fragment which of the two it is changing.
                showChangePhoneAMail(ZjPreferences.instance().getPhone(), true);
                break;
            case R.id.me_ll_mailbox:
                showChangePhoneAMail(ZjPreferences.instance().getMail(), false);
                break;
            default:
                break;
        }
    }

    private void showMePwdUpdate() {
        MePwdUpdateFragment fragment = new MePwdUpdateFragment();
        ZjMainActivity.getInstance().replaceFragment(fragment);
    }

    private void showChangePhoneAMail(String content, boolean isChangePhone) {
        ModifyMailAPhoneFragment fragment = ModifyMailAPhoneFragment.newInstance(content, isChangePhone);
        ZjMainActivity.getInstance().replaceFragment(fragment);
    }

    private void showConfirmLogout() {
        View view = LayoutInflater.from(ZjMainActivity.getInstance()).inflate(R.layout.comfirm_logout, null);
        // Unlike refreshUI, the popup width ignores orientation: any large screen uses
        // pad_window_width.
        int width = DisplayUtils.isLargeScreen(getActivity()) ? (int) (getResources().getDimension(R.dimen.pad_window_width)) : ViewGroup.LayoutParams.MATCH_PARENT;
        final PopupWindow popupWindow = new PopupWindow(view,
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.pop_bottom_anim_style);
        popupWindow.setBackgroundDrawable(ZjMainActivity.getInstance().getResources().getDrawable(R.color.transparent));
        // Focusable with outside touches disabled, the popup takes key input and is not closed by
        // tapping outside it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        TextView logout = view
                .findViewById(R.id.tv_logout);
        TextView cancel = view
                .findViewById(R.id.tv_cancel);
        // The popup is dismissed first, which restores the background alpha through the dismiss
        // listener, then the upload status is set to 0 before logout and the switch to the
        // logged-out tab.
        logout.setOnClickListener(v -> {
            popupWindow.dismiss();
            ZjMainActivity.getInstance().upLoadUtil.changeStatus(0);
            ZjMainActivity.getInstance().logout();
            ZjMainActivity.getInstance().showUnLoginTab();
        });
        cancel.setOnClickListener(v -> popupWindow.dismiss());
        // Any dismissal, from either button or otherwise, restores full background alpha, undoing
        // the 0.9 dimming applied below once the popup is on screen.
        popupWindow.setOnDismissListener(() -> ZjMainActivity.getInstance().setBackgroundAlpha(1f));
        ZjMainActivity.getInstance().setBackgroundAlpha(0.9f);
    }
}
