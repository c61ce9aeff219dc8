package com.pelrolin.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.databinding.MeetSetUrlFragmentBinding;
import com.pelrolin.parser.Protocol;
import com.pelrolin.util.IpUtil;
import com.selbemex.SELBEMEXPreferences;

/**
 * 服务器地址设置：地址、HTTP 端口、HTTPS 端口。保存后 API 服务器改为 地址:HTTPS 端口；
 * “恢复默认”填回当前服务器地址和默认端口 8180 / 8143。
 */
public class MeetSetUrlFragment extends Fragment implements View.OnClickListener {

    private MeetSetUrlFragmentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MeetSetUrlFragmentBinding.inflate(inflater, container, false);
        binding.textUrl.setText(R.string.set_url_address);
        binding.textHttp.setText(R.string.set_url_http);
        binding.textHttps.setText(R.string.set_url_https);
        binding.tvSave.setText(R.string.set_url_save);
        binding.tvRestore.setText(R.string.set_url_restore);
        ZjPreferences prefs = ZjPreferences.instance();
        binding.etUrl.setText(prefs.getDisplayServer());
        binding.etHttp.setText(prefs.getHttpPoint());
        binding.etHttps.setText(prefs.getHttpPoints());
        binding.meetSetUrlBack.setOnClickListener(this);
        binding.ivClear.setOnClickListener(this);
        binding.tvSave.setOnClickListener(this);
        binding.tvRestore.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meet_set_url_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.iv_clear:
                binding.etUrl.setText("");
                break;
            case R.id.tv_restore:
                String apiServer = new SELBEMEXPreferences(getActivity()).getApiServer();
                binding.etUrl.setText(IpUtil.INSTANCE.hasMiddleBrackets(apiServer)
                        ? apiServer.split("]")[0] + "]" : apiServer.split(":")[0]);
                binding.etHttp.setText("8180");
                binding.etHttps.setText("8143");
                break;
            case R.id.tv_save:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        String url = binding.etUrl.getText().toString().trim();
        String http = binding.etHttp.getText().toString().trim();
        String https = binding.etHttps.getText().toString().trim();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(http) || TextUtils.isEmpty(https)) {
            ZjMainActivity.getInstance().showToastRes(R.string.set_url_empty);
            return;
        }
        ZjPreferences prefs = ZjPreferences.instance();
        prefs.setDisplayServer(url);
        prefs.setHttpPoint(http);
        prefs.setHttpPoints(https);
        new SELBEMEXPreferences(getActivity()).setApiServer(url + ":" + https);
        Protocol.setApiServer(url + ":" + https, "");
        ZjMainActivity.getInstance().showToastRes(R.string.set_url_saved);
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
