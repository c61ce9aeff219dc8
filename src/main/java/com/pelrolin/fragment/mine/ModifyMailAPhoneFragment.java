package com.pelrolin.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.databinding.FragmentChangePhoneBinding;

/**
 * 显示当前绑定的手机号或邮箱，点“更换”进入 ChangePhoneFragment / ChangeMailFragment。
 */
public class ModifyMailAPhoneFragment extends Fragment implements View.OnClickListener {

    private FragmentChangePhoneBinding binding;
    private String content;
    private boolean isChangePhone;

    public static ModifyMailAPhoneFragment newInstance(String content, boolean isChangePhone) {
        ModifyMailAPhoneFragment fragment = new ModifyMailAPhoneFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putBoolean("is_change_phone", isChangePhone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentChangePhoneBinding.inflate(inflater, container, false);
        content = getArguments().getString("content");
        isChangePhone = getArguments().getBoolean("is_change_phone");
        binding.tvTitle.setText(isChangePhone ? R.string.change_phone : R.string.change_mail);
        binding.tvCurrentPhone.setText(TextUtils.isEmpty(content)
                ? getString(isChangePhone ? R.string.no_bind_phone : R.string.no_bind_mail)
                : getString(isChangePhone ? R.string.current_phone : R.string.current_mail) + content);
        binding.tvChangeNotify.setText(isChangePhone ? R.string.change_phone_notify : R.string.change_mail_notify);
        binding.tvChangePhone.setText(isChangePhone ? R.string.change_phone : R.string.change_mail);
        binding.ivBack.setOnClickListener(this);
        binding.tvChangePhone.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_change_phone:
                ZjMainActivity.getInstance().replaceFragment(isChangePhone
                        ? ChangePhoneFragment.newInstance(content) : ChangeMailFragment.newInstance(content));
                break;
            default:
                break;
        }
    }
}
