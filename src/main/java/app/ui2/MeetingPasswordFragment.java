/*
 * Sets either the host password or the guest (meeting) password for one meeting. newInstance packs
 * a type code and a MeetingInfo into the arguments; onCreateView binds the views, then
 * bindArguments fills the texts for that type and copies both current passwords from the info. On
 * submit, validateInput checks the entry, then the app model picks the request: "enterprise_cloud"
 * goes to the room endpoint and anything else goes to the meeting-password endpoint. A successful
 * reply pops this fragment off the back stack.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Protocol;

import java.util.HashMap;
import java.util.Map;

import app.net.DisplayUtils;
import app.net.LocalHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 设置主持人密码和会议密码
 * */

public class MeetingPasswordFragment extends Fragment implements View.OnClickListener {

    private EditText passwordInput;
    private TextView submitButton;
    /**
     * Captured in onAttach; the toasts and resource lookups in the request callbacks read their
     * strings through it.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private RelativeLayout backLayout;

    private TextView titleView,subtitleView,labelView;



    /**
     * Stays -1 until bindArguments runs; only 0 (host) and 1 (guest) set texts, cross-checks or
     * request fields, so any other value sets none of them.
     */
    private int type = -1;//类型：主持人密码、会议密码等
    private final int typeHost = 0;
    private final int typeGuest = 1;
    private final int typeNone = 2;

    private MeetingInfo meetingInfo;
    /**
     * Both start empty and are replaced from MeetingInfo when one is passed; validateInput uses
     * them to keep the new password from equalling the other kind.
     */
    private String hostPassword = "";
    private String guestPassword = "";

    private final int defaultState = 1;
    /**
     * Building through this factory keeps the type and info as fragment arguments, which
     * bindArguments reads back under "type" and "info".
     */
    public static MeetingPasswordFragment newInstance(int type,MeetingInfo meetingInfo) {

        MeetingPasswordFragment fragment = new MeetingPasswordFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("type",type);
        arguments.putSerializable("info",meetingInfo);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity, and the back button later casts it to
        // FragmentActivity.
        activity = (Activity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_meeting_password, container, false);
        // bindViews must run first, because bindArguments writes into the views it finds.
        bindViews(view);
        bindArguments();
        // Posted to the button's message queue so the width is applied after onCreateView returns
        // the view; onConfigurationChanged applies it again when the configuration changes.
        submitButton.post(this::updateSubmitWidth);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSubmitWidth();
    }

    private void updateSubmitWidth() {
        // Skipped when the fragment is detached, since the display checks and getResources need an
        // activity.
        if (getActivity() == null) return;
        // Only a large screen in landscape gets the fixed width; every other case fills the
        // parent.
        if (DisplayUtils.isLargeScreen(getActivity()) && !DisplayUtils.isPortrait(getActivity())) {
            submitButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.large_screen_item_width);
        } else {
            submitButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Needed because changing the LayoutParams field in place does not by itself trigger a new
        // layout pass.
        submitButton.requestLayout();
    }


    private void bindArguments(){
        // -1 is the fallback when no type was passed.
        type = getArguments().getInt("type",-1);
        meetingInfo = (MeetingInfo) getArguments().getSerializable("info");

        if (meetingInfo!=null) {
            guestPassword = meetingInfo.getGuestpwd();
            hostPassword = meetingInfo.getHostpwd();
        }

        switch (type){
            case typeHost://主持人密码设置
                titleView.setText(activity.getResources().getString(R.string.host_password));
                passwordInput.setHint(activity.getResources().getString(R.string.please_input_host_password));
                labelView.setText(activity.getResources().getString(R.string.password_host_label));
                subtitleView.setText(activity.getResources().getString(R.string.set_host_password));
                break;
            case typeGuest://会议密码设置
                titleView.setText(activity.getResources().getString(R.string.get_meeting_password));
                passwordInput.setHint(activity.getResources().getString(R.string.please_input_meeting_password));
                labelView.setText(activity.getResources().getString(R.string.password_meet_label));
                subtitleView.setText(activity.getResources().getString(R.string.set_meet_password));

                break;
        }
    }

    private void bindViews(View view){

        subtitleView = view.findViewById(R.id.passwordChangeSubtitle);//描述文字

        submitButton = view.findViewById(R.id.passwordSubmitButton);//确定按钮
        passwordInput = view.findViewById(R.id.meetPasswordEdit);//输入框

        backLayout = view.findViewById(R.id.myBackButton);//返回按钮

        titleView = view.findViewById(R.id.titleName);//标题
        labelView = view.findViewById(R.id.passwordChangeLabel);//label

        submitButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.passwordSubmitButton:
                submitPassword();

                break;
            case R.id.myBackButton:
                ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
                break;
        }
    }


    /**
     *
     * 提交密码
     * */
    private void submitPassword(){
        // Nothing is sent unless every check in validateInput passes, and each failing check shows
        // its own toast.
        if (!validateInput()){
            return;
        }

        // The app model decides which backend call is made; both calls read the same input and
        // type.
        if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")){
            submitRoomPassword();
        }else{
            submitMeetPassword();
        }


    }

    private void submitRoomPassword(){
        modifyRoomPassword();
    }

    private void submitMeetPassword(){
        updateMeetPassword();
    }


    private boolean validateInput(){
        // Checks run in order: empty, shorter than 4 characters, then equal to the other password
        // kind. For example, "abc" fails the length check, and for the host type, entering the
        // current guest password fails the last check.
        if ("".equals(passwordInput.getText().toString())){
            ZjMainActivity.getInstance().showToast(activity.getResources().getString(R.string.input_password));
            return false;
        }

        if (passwordInput.getText().toString().length() < 4) {
            ZjMainActivity.getInstance().showToast(activity.getResources().getString(R.string.password_length_error));
            return false;
        }

        // 新密码不能与另一种密码相同
        //hostpwd	主持人密码
        //guestpwd	来宾密码
        switch (type){
            case typeHost:

                if (guestPassword.equals(passwordInput.getText().toString())){
                    ZjMainActivity.getInstance().showToast(activity.getResources().getString(R.string.password_cannot_equal));
                    return false;
                }
                break;
            case typeGuest:

                if (hostPassword.equals(passwordInput.getText().toString())){
                    ZjMainActivity.getInstance().showToast(activity.getResources().getString(R.string.password_cannot_equal));
                    return false;
                }
                break;

        }


        return true;
    }


    private void modifyRoomPassword(){
        // Here the session id goes into the URL path, while updateMeetPassword sends it as a
        // header.
        String url = Protocol.URL_DEPARTMENT_ALLF+ UserSession.getInstance().getSessionId()+"/rooms/";
        JSONObject json = new JSONObject();
        try {
            json.put("cmdid", "mod_room");
            json.put("room_id",meetingInfo.getPid());
            // room_mark is derived from the sipkey by buildRoomMark, and room_type is always 1.
            json.put("room_mark",buildRoomMark(meetingInfo.getSipkey()));
            json.put("room_type",1);
            // The host type writes ctrl_pwd and the guest type writes join_pwd; the other field is
            // left out of the request.
            switch (type){
                case typeHost:
                    json.put("ctrl_pwd",passwordInput.getText().toString());
                    break;
                case typeGuest:
                    json.put("join_pwd",passwordInput.getText().toString());
                    break;
            }

        } catch (Exception e) {
            // Any failure while building the body, including a null meetingInfo, returns before
            // the request is made.
            e.printStackTrace();
            return;
        }

        LocalHttpClient.getInstance().postWithoutParams(url, json.toString(), "", new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
                ZjMainActivity.getInstance().showToast(activity.getResources().getString(R.string.network_error));
            }

            @Override
            public void onSuccess(String response) {
                // Any success callback closes the screen; unlike updateMeetPassword, this path
                // does not inspect the response body.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
    }

    private void updateMeetPassword(){

        String url = Protocol.URL_UPDATE_MEET_PWD;
        Map<String, String> headers = new HashMap<>(1);
        headers.put("sessionId", UserSession.getInstance().getSessionId());

        JSONObject json = new JSONObject();

        try {
            // The account and its stored login password are sent along with the new meeting
            // password, and the sipkey identifies the meeting under "addr".
            json.put("uid",UserSession.getInstance().getAccount());
            json.put("password",UserSession.getInstance().getPassword());
            json.put("addr",meetingInfo.getSipkey());//会议sipkey
            switch (type){
                case typeHost:
                    json.put("hostPassword",passwordInput.getText().toString());
                    break;
                case typeGuest:
                    json.put("guestPassword",passwordInput.getText().toString());
                    break;
            }

        } catch (JSONException | NullPointerException e) {
            // NullPointerException is caught here, so a missing meetingInfo ends the call without
            // a request.
            e.printStackTrace();
            return;
        }

        LocalHttpClient.getInstance().postWithParams(url, json.toString(), headers, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onError(String error) {
                ZjMainActivity.getInstance().showToast(activity.getResources().getString(R.string.network_error));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    int status = result.getInt("status");
                    // Only status 1 counts as success and pops the screen; any other status shows
                    // the network error toast, and an unparsable body is only logged.
                    if (status == 1) {
                        //设置ok
                        ZjMainActivity.getInstance().getSupportFragmentManager().popBackStack();
                    } else {
                        ZjMainActivity.getInstance().showToast(activity.getResources().getString(R.string.network_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The sipkey's first character, read as a number, gives len, and the result is the suffix
     * starting at index 11 - len; for example, a first digit of 3 returns everything from index 8
     * on. A null or empty sipkey gives "". A non-digit first character throws
     * NumberFormatException, which modifyRoomPassword's catch turns into an early return.
     */
    private String buildRoomMark(String sipkey){

        if (sipkey!=null   &&  sipkey.length() >0){
            int len = Integer.valueOf(sipkey.substring(0,1));//取第一位，判断几位
            return sipkey.substring(11-len);
        }
        return "";
    }

}
