/*
 * Lets the user type a new mail address and passes it on to the verification-code screen. Clicks
 * on the back image and the next-step text both go through onClick. Next step hands the raw text
 * of etMail to CheckCodeFragment with the phone flag set to false, and no format check runs here.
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
import com.pelrolin.databinding.FragmentEditMailBinding;

public class ChangeMailFragment extends Fragment implements View.OnClickListener {


    private Activity mActivity;

    public ChangeMailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the back action in onClick. The cast throws ClassCastException if the host
        // context is not an Activity.
        mActivity = (Activity) context;
    }

    FragmentEditMailBinding binding;
    private String mail ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentEditMailBinding.inflate(inflater);
        binding.meUpdatePwdBack.setOnClickListener(this);
        binding.tvNextStep.setOnClickListener(this);
        return binding.getRoot();
    }

    /**
     * Stores the address under the "mail" argument key, which initData reads back into mail.
     */
    public static ChangeMailFragment newInstance(String param1) {
        ChangeMailFragment fragment = new ChangeMailFragment();
        Bundle args = new Bundle();
        args.putString("mail", param1);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData(Bundle bundle) {
        mail = bundle.getString("mail");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNextStep:
                // The text goes on as typed, even when empty. CheckCodeFragment builds its notice
                // from the parts before and after an '@', so it expects one to be present.
                ZjMainActivity.getInstance().replaceFragment(CheckCodeFragment.newInstance(binding.etMail.getText().toString(), false));
                break;
            case R.id.me_update_pwd_back:
                mActivity.onBackPressed();
                break;
        }
    }


}
