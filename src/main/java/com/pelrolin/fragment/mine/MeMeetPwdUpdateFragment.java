/*
 * Edits one password of a meeting room, either the host password or the guest password, chosen by
 * the "type" argument. The page is built through newInstance, which packs the type and a
 * MeetingInfo into the arguments. initDate reads them back, keeps the current passwords and sets
 * the labels to match. On confirm, check() validates the input. Then the app model picks the
 * request: "enterprise_cloud" sends a mod_room command with the session id in the URL path, and
 * any other model posts to the meeting-password endpoint with the session id in a header map. A
 * success pops the back stack.
 */
package com.pelrolin.fragment.mine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Protocol;

import java.util.HashMap;
import java.util.Map;

import app.net.DisplayUtils;
import app.net.LocalHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MeMeetPwdUpdateFragment extends Fragment implements View.OnClickListener {

    private Activity mActivity;
    private TextView tvTitle;
    private TextView tvRoleTwo;
    private TextView tvRoleOne;
    private TextView tvSure;
    private ImageView rlBack;
    private TextView tvRoleTitle;
    private EditText etPwd;
    private LayoutInflater mInflater;
    /**
     * These match the type passed to newInstance; only HOST_PWD and INVITE_PWD have branches in
     * initDate, check and both request builders.
     */
    private final int HOST_PWD = 0;//主持人
    private final int INVITE_PWD = 1;//参会人
    private final int LIVE_PWD = 2;
    private int type = -1;
    /**
     * Both start as "" so that check() can compare against them even when no MeetingInfo was
     * passed; empty input is rejected before that comparison.
     */
    private String hostPwd = "";
    private String invitePwd = "";
    private MeetingInfo info;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for resource lookups and cast to FragmentActivity when Back is tapped, so the host
        // must be a FragmentActivity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_update_meet_pwd, container,
                false);
        initView(view);
        initDate();
        // Posting defers refreshUI until the view is attached, so getActivity() and the button's
        // layout params are ready; refreshUI runs again on each configuration change.
        tvSure.post(() -> {
            refreshUI();
        });
        return view;
    }

    private void refreshUI() {
        if (getActivity() == null) {
            return;
        }
        // On a large screen in landscape the button gets the fixed pad width; otherwise -1 is
        // ViewGroup.LayoutParams.MATCH_PARENT. requestLayout is needed because changing the params
        // object in place does not trigger a new layout.
        if (DisplayUtils.isLargeScreen(getActivity()) && !DisplayUtils.isPortrait(getActivity())) {
            tvSure.getLayoutParams().width = (int) getResources().getDimension(R.dimen.pad_button_width);
        } else {
            tvSure.getLayoutParams().width = -1;
        }
        tvSure.requestLayout();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvRoleTwo = view.findViewById(R.id.tvRoleTwo);
        tvSure = view.findViewById(R.id.tvSure);
        etPwd = view.findViewById(R.id.etPwd);
        rlBack = view.findViewById(R.id.rlBack);
        tvRoleTitle = view.findViewById(R.id.tvRoleTitle);
        tvRoleOne = view.findViewById(R.id.tvRoleOne);
        tvSure.setOnClickListener(this);
        rlBack.setOnClickListener(this);
    }

    /**
     * Values go into arguments rather than fields, so they survive the fragment being recreated
     * and are read back in initDate.
     */
    public static MeMeetPwdUpdateFragment newInstance(int type, MeetingInfo info) {
        MeMeetPwdUpdateFragment fragment = new MeMeetPwdUpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    //初始化接收数据
    private void initDate() {
        // A missing type reads as -1, which matches no case, so the labels keep their layout text
        // and no password field is sent.
        type = getArguments().getInt("type", -1);
        info = (MeetingInfo) getArguments().getSerializable("info");
        if(info!=null){
            invitePwd= info.getGuestpwd();
            hostPwd= info.getHostpwd();
        }
        switch (type) {
            case HOST_PWD:
                tvTitle.setText(mActivity.getResources().getString(R.string.host_pwd));
                tvRoleTitle.setText(mActivity.getResources().getString(R.string.host_pwd));
                etPwd.setHint(mActivity.getResources().getString(R.string.input_host_pwd));
                tvRoleOne.setText(mActivity.getResources().getString(R.string.role_pwd_0));
                tvRoleTwo.setText(mActivity.getResources().getString(R.string.role_pwd_3));

                break;
            case INVITE_PWD:
                tvTitle.setText(mActivity.getResources().getString(R.string.add_pwd));
                tvRoleTitle.setText(mActivity.getResources().getString(R.string.add_pwd));
                etPwd.setHint(mActivity.getResources().getString(R.string.input_add_pwd));
                tvRoleOne.setText(mActivity.getResources().getString(R.string.role_pwd_1));
                tvRoleTwo.setText(mActivity.getResources().getString(R.string.role_pwd_2));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                (((FragmentActivity) mActivity)).getSupportFragmentManager().
                        popBackStack();
                break;
            case R.id.tvSure:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        if (check()) {
            if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
                submit();
            } else {
                submitByCloud();
            }
        }
    }

    //提交云会议修改密码
    private void submitByCloud() {
        fetchUpdateRoomCloud();
    }

    private void submit() {
        fetchUpdateRoom();
    }

    //输入框检测
    private boolean check() {
        // Checks run in order: empty input, then fewer than 4 characters, then equal to the other
        // role's password. For example, with type HOST_PWD and a current guest password "1234",
        // entering "1234" is rejected with pwd_error, while "12345" passes.
        if ("".equals(etPwd.getText().toString())) {
            ZjMainActivity.getInstance().showToast(mActivity.getResources().
                    getString(R.string.login_input_password));
            return false;
        } else if (etPwd.getText().toString().length()<4) {
            ZjMainActivity.getInstance().showToast(mActivity.getResources().
                    getString(R.string.pwd_role_error));
            return false;
        }else{
            switch (type) {
                case HOST_PWD:
                    if (invitePwd.equals(etPwd.getText().toString())) {
                        ZjMainActivity.getInstance().showToast(mActivity.getResources().
                                getString(R.string.pwd_error));
                        return false;
                    }
                    break;
                case INVITE_PWD:
                    if (hostPwd.equals(etPwd.getText().toString())) {
                        ZjMainActivity.getInstance().showToast(mActivity.getResources().
                                getString(R.string.pwd_error));
                        return false;
                    }
                    break;
            }
        }
        return true;

    }

    //修改会议室密码
    private void fetchUpdateRoom() {
        String sessionId = ZjPreferences.instance().getSessionId();
        // The session id becomes a path segment: the base URL, then the session id, then
        // "/rooms/".
        String url = Protocol.URL_DEPARTMENT_ALLF
                + sessionId + "/rooms/";
        JSONObject params = new JSONObject();
        try {
            params.put("cmdid", "mod_room");
            params.put("room_id", info.getPid());
            // getRoomMark runs inside this try, so any exception it throws is caught below: the
            // fail toast shows and no request is sent.
            params.put("room_mark", getRoomMark(info.getSipkey()));
            params.put("room_type",1);

            // Only one password field is sent per request, chosen by type; the other role's
            // password is not included.
            if(type==HOST_PWD){
                params.put("ctrl_pwd",etPwd.getText().toString());

            }else if(type==INVITE_PWD){
                params.put("join_pwd",etPwd.getText().toString());

            }
        } catch (Exception e) {
            ZjMainActivity.getInstance().showToast(mActivity.getResources().
                    getString(R.string.modify_fail));
            return;
        }
        LocalHttpClient.getInstance().postWithoutParams(url, params.toString(), "", new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                (( getActivity())).getSupportFragmentManager().
                        popBackStack();
            }

            @Override
            public void onError(String msg) {
                ZjMainActivity.getInstance().showToast(mActivity.getResources().
                        getString(R.string.modify_fail));
            }
        });
    }

    //修改云会议密码
    private void fetchUpdateRoomCloud() {
        String url = Protocol.URL_UPDATE_MEET_PWD;
        Map<String, String> extraMap = new HashMap<>(1);
        // Here the session id travels in the extra map passed to postWithParams instead of in the
        // URL.
        extraMap.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject params = new JSONObject();
        try {
            // The request also carries the stored account alias and password, plus the room's sip
            // key as "addr".
            params.put("uid", ZjPreferences.instance().getAccountAlias());
            params.put("password", ZjPreferences.instance().getAccountPwd());
            params.put("addr", info.getSipkey());
            if(type==HOST_PWD){
                params.put("hostPassword", etPwd.getText().toString());
            }else if(type==INVITE_PWD){
                params.put("guestPassword", etPwd.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, params.toString(), extraMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    //成功
                    if (result.getInt("status") == SUCCESS) {
                        ZjMainActivity.getInstance().getSupportFragmentManager().
                                popBackStack();
                    }else{
                        ZjMainActivity.getInstance().showToast(mActivity.getResources().
                                getString(R.string.modify_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                ZjMainActivity.getInstance().showToast(mActivity.getResources().
                        getString(R.string.modify_fail));
            }
        });

    }

    /**
     * The status value that fetchUpdateRoomCloud's success callback compares against.
     */
    private final int SUCCESS = 1;
    /**
     * Reads the first character as a digit n and returns the key from index 11 - n onward. For
     * example, "312345678901" gives n = 3 and a start index of 8, returning "8901". A null or
     * empty key returns "". A non-digit first character or an out-of-range index throws, which the
     * caller's catch turns into the fail toast.
     */
    private String getRoomMark(String sipKey){
        String roomMark = "";
        if(sipKey != null && sipKey.length() > 0)
            roomMark = sipKey.substring(11 - Integer.valueOf(sipKey.substring(0, 1)));
        return roomMark;
    }
}
