/*
 * Shows the details of one meeting and lets the user open the password editor for it. onResume
 * reads the "meetnum" string and the "bean" Meeting from the arguments. In enterprise_cloud mode
 * it posts a subscribe_rooms request for the meeting's pid and fixResponse copies the first entry
 * of each response array into a MeetingInfo. Otherwise it sends a GET with the meeting number and
 * Parser fills the MeetingInfo. Both paths end in setValue, the enterprise path by way of
 * mHandler. The meetingInfo field is rebuilt on each successful load and is the object the two
 * password rows hand to MeMeetPwdUpdateFragment.
 */
package com.pelrolin.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;

import app.net.LocalHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetInfoFragment extends Fragment implements View.OnClickListener {
    private TextView title;
    private TextView name;
    private TextView num;
    private TextView addr;
    private TextView hostPwd;
    private TextView guestPwd;
    private TextView meetHost;
    private TextView meetMax;
    private LinearLayout llHost;
    private LinearLayout llInvite;
    /**
     * Replaced by a new object on every successful response and null until the first one arrives.
     * Whatever it holds when a row is tapped is what showUpdatePwd passes on.
     */
    private MeetingInfo meetingInfo;
    /**
     * Reread from the "bean" argument on each resume. It supplies the pid for the enterprise
     * request and the fallback maximum in setValue.
     */
    private Meeting meet;

    /**
     * The only message code mHandler acts on.
     */
    private final int LOAD_SUCCESS = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.meet_info_fragment, container, false);
        title = v.findViewById(R.id.tv_title);
        name = v.findViewById(R.id.meet_info_name);
        num = v.findViewById(R.id.meet_info_num);
        addr = v.findViewById(R.id.meet_info_addr);
        hostPwd = v.findViewById(R.id.meet_info_host_pwd);
        guestPwd = v.findViewById(R.id.meet_info_guest_pwd);
        TextView allow = v.findViewById(R.id.meet_info_allow);
        TextView create = v.findViewById(R.id.meet_info_create_date);
        TextView over = v.findViewById(R.id.meet_info_over_date);
        meetHost = v.findViewById(R.id.meet_info_meet_host);
        llHost = v.findViewById(R.id.llHost);
        llInvite = v.findViewById(R.id.llInvite);
        meetMax = v.findViewById(R.id.meet_info_max);
        llInvite.setOnClickListener(this);
        llHost.setOnClickListener(this);
        // In enterprise_cloud mode the title changes and the address, create, over and host rows
        // are removed from the layout. The allow-guest row is made INVISIBLE instead, so it still
        // takes up its space.
        if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")){
            title.setText(R.string.meeting_my_meeting);
            v.findViewById(R.id.ll_address).setVisibility(View.GONE);
            v.findViewById(R.id.ll_allow_guest).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.ll_create).setVisibility(View.GONE);
            v.findViewById(R.id.ll_over).setVisibility(View.GONE);
            v.findViewById(R.id.ll_host).setVisibility(View.GONE);
        }
        v.findViewById(R.id.meet_info_back).setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments are read again on every resume, so each return to this fragment, including
        // coming back from the password editor, issues a new request.
        String meetingNum = getArguments().getString("meetnum");
        meet = (Meeting)getArguments().getSerializable("bean");
        if ("enterprise_cloud".equals(ZjPreferences.instance().getAppModel())){
            loadMeetingInfo(meet.getPid());
        }else {
            loadMeetingInfoCloud(meetingNum);
        }
    }

    /**
     * Sends a GET to URL_GETMEETING_INFO formatted with the meeting number, and passes 200 to the
     * parser as the status. setValue runs only when the parse reports success; errors are ignored,
     * so the views keep their previous text.
     */
    private void loadMeetingInfoCloud(String meetingNum) {
        String url = String.format(Protocol.URL_GETMEETING_INFO, meetingNum);
        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                meetingInfo = new MeetingInfo();
                if (Parser.parseMeetingInfo(result, 200, meetingInfo).isSuccess()) {
                    setValue(meetingInfo);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Builds a subscribe_rooms body for a single room: pid 42 gives room_ids [42] and
     * last_modify_dtms [0]. It posts the body to the department URL built from the current session
     * id. A JSONException while building is only logged, and the request is still sent.
     */
    private void loadMeetingInfo(int pid){
        String URI = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/rooms/room_ids/";
        JSONObject jsonObject = new JSONObject();
        JSONArray pids = new JSONArray();
        JSONArray lastTimes = new JSONArray();
        pids.put(pid);
        // last_modify_dtms runs parallel to room_ids, one entry per room, so it gets exactly one 0
        // to match the one pid.
        lastTimes.put(0);
        try {
            jsonObject.put("cmdid", "subscribe_rooms");
            jsonObject.put("room_ids", pids);
            jsonObject.put("last_modify_dtms", lastTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithoutParams(URI, jsonObject.toString(), "", new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                meetingInfo = new MeetingInfo();
                JSONObject response;
                try {
                    response = new JSONObject(json);
                    // setValue is not called here; the success message makes mHandler call it on
                    // the handler's looper, after fixResponse has filled meetingInfo.
                    fixResponse(meetingInfo,response);
                    mHandler.sendEmptyMessage(LOAD_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * The response holds parallel arrays, and index 0 of each describes the one requested room.
     * ctrl_pwds fills the host password, join_pwds the guest password and cuids the sip key.
     * Returns with no change when room_names is missing or empty. A JSONException from a later
     * read is logged, and the fields set before it stay set.
     */
    private void fixResponse(MeetingInfo meetingInfo, JSONObject response) {
        JSONArray roomNames = response.optJSONArray("room_names");
        JSONArray roomIds = response.optJSONArray("room_ids");
        JSONArray roomPwds = response.optJSONArray("join_pwds");
        JSONArray cuids = response.optJSONArray("cuids");
        JSONArray ctrlPwds = response.optJSONArray("ctrl_pwds");
        JSONArray maxCalls = response.optJSONArray("max_calls");
        if (roomNames == null || roomNames.length() <= 0)
            return;
        try {
            meetingInfo.setName(roomNames.getString(0));
            meetingInfo.setHostpwd(ctrlPwds.getString(0));
            meetingInfo.setGuestpwd(roomPwds.getString(0));
            meetingInfo.setSipkey(cuids.getString(0));
            meetingInfo.setName(roomNames.getString(0));
            meetingInfo.setMaxCall(maxCalls.getInt(0));
            meetingInfo.setPid(roomIds.getInt(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. It reads meetingInfo at the moment the message is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case LOAD_SUCCESS:
                   setValue(meetingInfo);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meet_info_back:
                // After this fragment is popped, the bottom bar is hidden in enterprise_cloud mode
                // and shown in every other mode.
                getActivity().getSupportFragmentManager().popBackStack();
                if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud"))
                    ZjMainActivity.getInstance().setBottomBarVisible(false);
                else
                    ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            // The host row opens the editor with flag 0; the invite row opens it with flag 1.
            case R.id.llHost:
                showUpdatePwd(0);
                break;
            case R.id.llInvite:
                showUpdatePwd(1);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the main container with the password editor, passing the flag and the current
     * meetingInfo, with slide animations. Adding to the back stack lets Back return here, where
     * onResume reloads the meeting.
     */
    private void showUpdatePwd(int flag) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().setCustomAnimations(
                R.anim.pop_right_in, R.anim.pop_left_out,
                R.anim.pop_left_in, R.anim.pop_right_out);
        ft.replace(R.id.fragmentContainer, MeMeetPwdUpdateFragment
                .newInstance(flag, meetingInfo));
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Copies meetingInfo into the views; the sip key is what appears as the meeting number.
     */
    private void setValue(MeetingInfo data) {
        name.setText(data.getName());
        num.setText(data.getSipkey());
        addr.setText(data.getAlias());
        String hostPwdData = data.getHostpwd();
        // The literal text "null" is shown as the 无 placeholder, and the same applies to the guest
        // password below.
        if (hostPwdData.equals("null")) {
            hostPwdData = "无";
        }
        hostPwd.setText(hostPwdData);
        String guestPwdData = data.getGuestpwd();
        if (guestPwdData.equals("null")) {
            guestPwdData = "无";
        }
        guestPwd.setText(guestPwdData);
        meetHost.setText(data.getHosts());
        // A max call of -1 falls back to the Meeting argument's max square. Any other value is
        // shown as a number, so 25 appears as "25".
        if(data.getMaxCall()!=-1){
            meetMax.setText(String.valueOf(data.getMaxCall()));
        }else {
            meetMax.setText(meet.getMaxSquare());
        }

    }

}
