/*
 * Second step of changing the account's phone number or mail address: it shows where a code was
 * sent, requests a code, and submits that code with the new value. The arguments set by
 * newInstance drive everything. is_phone picks the JSON keys, the countdown length and the texts,
 * and modify_text is the new number or address. Both requests go through LocalHttpClient with the
 * saved session id as a header and the same type, account and phone-or-email body; submit also
 * adds the typed code. Only a successful submit writes the new value into ZjPreferences and leaves
 * the flow by popping the back stack.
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
import com.pelrolin.databinding.FragmentCheckcodeBinding;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.widget.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;

import app.net.LocalHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeFragment extends Fragment implements View.OnClickListener {

    private Activity mActivity;

    public CheckCodeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The network callbacks read strings through mActivity. It is set here and never cleared
        // in this class.
        mActivity = (Activity) context;
    }

    FragmentCheckcodeBinding binding;
    private boolean isPhone ;
    private String  modifyText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentCheckcodeBinding.inflate(inflater);
        // initData must run before initView, because initView reads isPhone and modifyText. Both
        // run after inflate, because initData also wires the click listeners on the binding.
        initData(getArguments());
        initView();
        return binding.getRoot();
    }

    public static CheckCodeFragment newInstance(String param1,boolean b) {
        CheckCodeFragment fragment = new CheckCodeFragment();
        Bundle args = new Bundle();
        args.putString("modify_text", param1);
        args.putBoolean("is_phone", b);
        fragment.setArguments(args);
        return fragment;
    }
    private void initData(Bundle bundle) {
        isPhone = bundle.getBoolean("is_phone");
        modifyText = bundle.getString("modify_text");
        binding.ivBack.setOnClickListener(this);
        binding.tvGetNum.setOnClickListener(this);
        binding.tvSubmit.setOnClickListener(this);
    }

    private void initView() {
        String s =null;
        if(!isPhone){
            s = modifyText.substring(0,modifyText.indexOf("@"));
            if(s.length()>5){
                s = s.substring(0,5)+"..."+modifyText.substring(modifyText.indexOf("@"));
            }else{
                s = s+modifyText.substring(modifyText.indexOf("@"));
            }
        }

        // Phone numbers appear in full; mail uses the shortened form s, which stays null when
        // isPhone is true.
        binding.tvNotify .setText(isPhone?getString(R.string.already)+modifyText + getString(R.string.already_sendsms)
                :getString(R.string.already)+s + getString(R.string.already_sendemail));

        binding.tvTitle.setText(isPhone?getString( R.string.change_phone):getString( R.string.change_mail));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_get_num:
                getNum();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }


    private void getNum() {
        // The countdown starts before the request goes out. The length is 60000 for a phone and
        // 180000 for mail, with a step of 1000, and both are passed to CountDownTimerUtils along
        // with tvGetNum.
        final CountDownTimerUtils c = new CountDownTimerUtils(binding.tvGetNum, isPhone?60000:180000, 1000,getActivity());
                c.start();//开始计时

        String url = isPhone ? Protocol.URL_MAIL_PHONE_CODE : Protocol.URL_MAIL_PHONE_CODE;
        Map<String, String> head = new HashMap<>();
        head.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject parameter = new JSONObject();
        try {
            // type is 1 for a phone and 2 for mail, and the new value goes under "phone" or
            // "email" to match.
            parameter.put("type",  isPhone ? 1:2);
            parameter.put("account", ZjPreferences.instance().getAccountAlias());
            if(isPhone){
                parameter.put("phone", modifyText);
            }else {
                parameter.put("email", modifyText);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, parameter.toString(), head, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String msg) {
                // On a transport error the countdown is cancelled and onFinish is called directly,
                // so whatever it does at the end of a full wait happens at once.
                c.cancel();
                c.onFinish();
                ZjMainActivity.getInstance().showToast(mActivity.getString(R.string.register_get_code_fail));
            }

            @Override
            public void onSuccess(String msg) {
                // A parsed failure shows the server's error message. A success shows nothing.
                Parser.ParsedResult result = Parser.parseResult(msg, 200);
                if (!result.isSuccess()) {
                    ZjMainActivity.getInstance().showToast(result.getErrorMessage());
                }
            }
        });
    }

    private void submit() {
        String url = Protocol.URL_MAIL_PHONE_CODE;
        Map<String, String> head = new HashMap<>();
        head.put("sessionId", ZjPreferences.instance().getSessionId());

        JSONObject parameter = new JSONObject();
        try {
            parameter.put("type", isPhone ? 1 : 2);
            parameter.put("account", ZjPreferences.instance().getAccountAlias());
            if(isPhone){
                parameter.put("phone", modifyText);
            }else {
                parameter.put("email", modifyText);
            }
            // The code is sent exactly as typed, including when empty.
            parameter.put("code", binding.etNum.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, parameter.toString(), head, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String msg) {
                // The toast joins modify_fail and the error text with a full-width colon.
                ZjMainActivity.getInstance().showToast(mActivity.getString(R.string.modify_fail) + "：" + msg);
            }

            @Override
            public void onSuccess(String msg) {
                Parser.ParsedResult result = Parser.parseResult(msg, 200);
                if (!result.isSuccess()) {
                    ZjMainActivity.getInstance().showToast(mActivity.getString(R.string.modify_fail) + "：" + result.getErrorMessage());
                    return;
                }
                // The new value is saved locally only after the server accepts it, so any failure
                // leaves ZjPreferences unchanged.
                if (isPhone) {
                    ZjPreferences.instance().setPhone(modifyText);
                } else {
                    ZjPreferences.instance().setMail(modifyText);
                }
                ZjMainActivity.getInstance().showToast(mActivity.getString(R.string.modify_success));
                // back to personal info: this page, the new number's (or address's) page and the current one's
                ZjMainActivity.getInstance().getSupportFragmentManager().popBackStack();
                ZjMainActivity.getInstance().getSupportFragmentManager().popBackStack();
                ZjMainActivity.getInstance().getSupportFragmentManager().popBackStack();
            }
        });
    }

}
