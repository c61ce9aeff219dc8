/*
 * Lets the user type a new phone number and, once checkInput accepts it, opens CheckCodeFragment
 * for that number with the phone flag set to true. The screen reuses the forget-password layout
 * binding, so its back and next-step views have that layout's ids. Input is rejected when it
 * equals the number stored in ZjPreferences or fails isMobileNO. A rejection leaves the screen as
 * it is and shows no message.
 */
package com.pelrolin.fragment.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.databinding.FragmentForgetPwdBinding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePhoneFragment extends Fragment implements View.OnClickListener {


    private Activity mActivity;

    public ChangePhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for the back action. The cast requires the host to be an Activity.
        mActivity = (Activity) context;
    }

    FragmentForgetPwdBinding binding;
    private String phone ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentForgetPwdBinding.inflate(inflater);
        binding.meUpdatePwdBack.setOnClickListener(this);
        binding.tvNextStep.setOnClickListener(this);
        return binding.getRoot();
    }

    public static ChangePhoneFragment newInstance(String param1) {
        ChangePhoneFragment fragment = new ChangePhoneFragment();
        Bundle args = new Bundle();
        // Stored under "phone", which initData reads into phone.
        args.putString("phone", param1);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData(Bundle bundle) {
        phone = bundle.getString("phone");
    }


    @Override
    public void onClick(View v) {
        // The back view is matched by reference before the id switch, so the switch needs no case
        // for it.
        if (v == binding.meUpdatePwdBack) {
            mActivity.onBackPressed();
            return;
        }
        switch (v.getId()) {
            case R.id.tvNextStep:
                if (checkInput()) {
                    showEditFragment();
                }
                break;
        }
    }


    private void showEditFragment() {
        CheckCodeFragment checkCodeFragment = CheckCodeFragment.newInstance(binding.etPhone.getText().toString(),true);
        ZjMainActivity.getInstance().replaceFragment(checkCodeFragment);
    }

    private boolean checkInput() {
        // Re-entering the current number counts as invalid: with "13812345678" saved, typing
        // "13812345678" returns false before the format check runs.
        if (binding.etPhone.getText().toString().equals(ZjPreferences.instance().getPhone())) {
            return false;
        } else if (!isMobileNO(binding.etPhone.getText().toString())) {
            return false;
        } else {
            return true;
        }

    }


    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 13, 15, 17 or 18; after 15 the third digit may
        // be any digit except 4. For example, "15012345678" matches, while "15412345678" and the
        // 10-digit "1381234567" do not.
        String telRegex = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
