/*
 * First step of password recovery: the user types a phone number, and once it passes isMobileNO,
 * ForgetNewPWDFragment is added on top with that number. Back pops the back stack. Both back and a
 * valid next step hide the soft keyboard.
 */
package com.pelrolin.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPWDFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private EditText etPhone;
    private TextView tvNextStep;
    private ImageView back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_forget_pwd, container, false);
        etPhone = rootView.findViewById(R.id.etPhone);
        // This id comes from com.ixvatix.R, not com.pelrolin.R. The matching case in
        // onClick must use the same class.
        tvNextStep =rootView.findViewById(R.id.tvNextStep);
        back = rootView.findViewById(R.id.me_update_pwd_back);
        back.setOnClickListener(this);
        tvNextStep.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_update_pwd_back:
                getActivity().getSupportFragmentManager().popBackStack();
                ZjMainActivity.getInstance().hideIputKeyboard();
                break;
            case R.id.tvNextStep:
                if (vertifyPhone()) {
                    showEditPassword();
                    ZjMainActivity.getInstance().hideIputKeyboard();
                }
                break;
        }
    }

    private void showEditPassword() {
        // The four animations are enter, exit, pop enter and pop exit, so going back plays the
        // reverse pair.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        ForgetNewPWDFragment forgetNewPWDFragment = new ForgetNewPWDFragment();
        // Set before commit, because ForgetNewPWDFragment sends its first code request from
        // onCreateView using this number.
        forgetNewPWDFragment.setPhoneNum(etPhone.getText().toString());

        // Hiding instead of replacing keeps this fragment and its typed number. Because the
        // transaction is on the back stack, one pop removes the new fragment and shows this one
        // again.
        ft.hide(ForgetPWDFragment.this);
        ft.add(R.id.fragmentContainer, forgetNewPWDFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private boolean vertifyPhone(){
        if(isMobileNO(etPhone.getText().toString())){
            return true;
        }else{
            // An invalid number shows input_correct and keeps the user on this screen.
            ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.input_correct));
            return false;
        }
    }


    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        // Same pattern as ChangePhoneFragment: 11 digits starting with 13, 15 (third digit not 4),
        // 17 or 18. For example, "17012345678" matches and "14012345678" does not.
        String telRegex = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }





}
