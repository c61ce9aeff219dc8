/*
 * Shows the details of one meeting room and lets the user reveal the two passwords, open a
 * passwords screen in two tabs and copy a join link. onResume reads the meeting from the fragment
 * arguments and picks a source by app model. In enterprise_cloud it posts a subscribe_rooms
 * request, parseRoomInfo turns the response's parallel arrays into a MeetingInfo, and the handler
 * does the rendering; other models fetch and parse through Parser. Both paths write the shared
 * meetingInfo field that showMeetingInfo and showTab read, so those show only what the latest
 * response filled in.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;

import app.net.ClipboardUtils;
import app.net.LocalHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.Glide;

public class MeetingInfoFragment extends Fragment implements View.OnClickListener {
    private UserSession session;
    private final int initialTab = 0;
    private TextView titleLabel, nameView, sipKeyView, aliasView, hostPwdView, guestPwdView, hostsView, maxCallView;
    private ImageView toggleHostPwdButton, toggleGuestPwdButton;
    private Button joinButton;
    private RelativeLayout tabOneLayout, tabTwoLayout;
    /**
     * Written by the HTTP callbacks in subscribeRooms and loadMeetingInfo and read by
     * showMeetingInfo and showTab; it stays null until a response has been parsed.
     */
    private MeetingInfo meetingInfo;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is sent only by subscribeRooms after a response was parsed into
            // meetingInfo, so the field is filled when showMeetingInfo reads it.
            if (msg.what == 0) {
                showMeetingInfo(meetingInfo);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set from the fragment arguments in onResume; showMeetingInfo falls back on its max square
     * value when the room has no max-call figure.
     */
    private Meeting meeting;


    /**
     * True while the password view is masked, as onCreateView starts both masked, so the first tap
     * reveals; each toggle flips the flag after switching the view and icon.
     */
    private boolean hostPwdVisible = true;
    private boolean guestPwdVisible = true;

    /**
     * Builds a join link from element 0 of each array and copies it to the clipboard. A non-empty
     * join password gives an https link carrying that password. An empty one gives an https link
     * with a blank password field. Host and port come from the session.
     */
    private void joinMeeting(JSONArray joinPwds, JSONArray cuids, JSONArray roomNames, View view) {
        String url;
        // Any JSONException, such as a missing element 0 or a cuid that is not an int, is printed
        // and nothing is copied.
        try {
            if (!TextUtils.isEmpty(joinPwds.getString(0))) {
                url = "https://" + session.getServerHost() + ":" + session.getHttpsPort() +
                        "/join.html?mrnum=" + cuids.getInt(0) + "%7Cmrpin=" + joinPwds.getString(0) + "%7Cowner=" + roomNames.getString(0) + "%7Csubject=" + roomNames.getString(0) + "%E7%9A%84%E4%BC%9A%E8%AE%AE%7Cstarttime=1705393080%7Cendtime=-1%7Chttp_port=8180%7Chttps_port=8143";
            } else {
                url = "https://" + session.getServerHost() + ":" + session.getHttpsPort() +
                        "/join.html?mrnum=" + cuids.getInt(0) + "%7Cmrpin=%7Cowner=" + roomNames.getString(0) + "%7Csubject=" + roomNames.getString(0) + "%E7%9A%84%E4%BC%9A%E8%AE%AE%7Cstarttime=1705393080%7Cendtime=-1%7Chttp_port=8180%7Chttps_port=8143";
            }
            ClipboardUtils.copyToClipboard(url, getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void toggleHostPwd(View view) {
        if (hostPwdVisible) {
            // HideReturnsTransformationMethod shows the text in the clear, and the icon is swapped
            // through Glide to match the new state.
            hostPwdView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            Glide.with(getActivity()).load(R.drawable.ic_visible).into(toggleHostPwdButton);
        } else {
            Glide.with(getActivity()).load(R.drawable.ic_invisible).into(toggleHostPwdButton);
            hostPwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        hostPwdVisible = !hostPwdVisible;
    }

    private void toggleGuestPwd(View view) {
        if (guestPwdVisible) {
            guestPwdView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            Glide.with(getActivity()).load(R.drawable.ic_visible).into(toggleGuestPwdButton);
        } else {
            Glide.with(getActivity()).load(R.drawable.ic_invisible).into(toggleGuestPwdButton);
            guestPwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        guestPwdVisible = !guestPwdVisible;
    }


    /**
     * Posts a subscribe_rooms command for one room, pairing its id with a last-modify time of 0 by
     * position in the two arrays. On success the body is parsed into a fresh MeetingInfo and
     * message 0 hands rendering to the handler. A parse error is printed and nothing is shown, and
     * onError does nothing.
     */
    private void subscribeRooms(final int pid) {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getRootDepartmentId() + "/rooms/room_ids/";
        JSONObject jsonObject = new JSONObject();
        JSONArray roomId = new JSONArray();
        JSONArray lastModifyTime = new JSONArray();
        roomId.put(pid);
        lastModifyTime.put(0);
        try {
            jsonObject.put("cmdid", "subscribe_rooms");
            jsonObject.put("room_ids", roomId);
            jsonObject.put("last_modify_dtms", lastModifyTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithoutParams(url, jsonObject.toString(), "", new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                meetingInfo = new MeetingInfo();
                try {
                    JSONObject jsonObject1 = new JSONObject(body);
                    parseRoomInfo(meetingInfo, jsonObject1);
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String body) {
            }
        });
    }

    /**
     * Fetches details for the meeting number put into the info URL template. The body is parsed
     * with 200 as the status argument, and only a successful parse is shown; here showMeetingInfo
     * is called straight from the callback, not through the handler.
     */
    private void loadMeetingInfo(String meetnum) {
        String url = String.format(Protocol.URL_GETMEETING_INFO, meetnum);
        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                meetingInfo = new MeetingInfo();
                if (Parser.parseMeetingInfo(body, 200, meetingInfo).isSuccess()) {
                    showMeetingInfo(meetingInfo);
                }
            }

            @Override
            public void onError(String body) {

            }
        });
    }

    private void showMeetingInfo(MeetingInfo meetingInfo) {
        nameView.setText(meetingInfo.getName());
        sipKeyView.setText(meetingInfo.getSipkey());
        aliasView.setText(meetingInfo.getAlias());
        String hostPwd = meetingInfo.getHostpwd();
        // A password read as the literal text "null" is shown as a fixed placeholder label
        // instead; the same rule applies to the guest password below.
        if (hostPwd.equals("null")) hostPwd = "无";
        hostPwdView.setText(hostPwd);
        String guestPwd = meetingInfo.getGuestpwd();
        if (guestPwd.equals("null")) guestPwd = "无";
        guestPwdView.setText(guestPwd);
        hostsView.setText(meetingInfo.getHosts());
        // -1 marks a room without a max-call figure; then the meeting from the arguments supplies
        // the number shown.
        if (meetingInfo.getMaxCall() != -1)
            maxCallView.setText(String.valueOf(meetingInfo.getMaxCall()));
        else
            maxCallView.setText(meeting.getMaxSquare());
    }

    /**
     * Opens tab 0 or 1 of the passwords screen over fl_holder with the current meetingInfo; adding
     * to the back stack lets back return to this screen.
     */
    private void showTab(int index) {
        FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_in_bottom_to_top, R.anim.enter_in_top_to_bottom, R.anim.exit_out_top_to_bottom, R.anim.exit_out_bottom_to_top);
        transaction2.replace(R.id.fl_holder, MeetingPasswordFragment.newInstance(index, meetingInfo));
        transaction2.addToBackStack(null);
        transaction2.commit();
    }

    /*
     * compatible with enterprise cloud
     */
    private void parseRoomInfo(MeetingInfo info, JSONObject jsonObject) {
        // The response holds parallel arrays indexed by room; only index 0 is read, matching the
        // single room id that subscribeRooms sends.
        JSONArray rooNames = jsonObject.optJSONArray("room_names");
        JSONArray roomIds = jsonObject.optJSONArray("room_ids");
        JSONArray joinPwds = jsonObject.optJSONArray("join_pwds");
        JSONArray cuids = jsonObject.optJSONArray("cuids");
        JSONArray ctrlPwds = jsonObject.optJSONArray("ctrl_pwds");
        JSONArray maxCalls = jsonObject.optJSONArray("max_calls");

        // An empty room_names array leaves info at its defaults, and a JSONException partway
        // through keeps the setters already applied.
        if (rooNames.length() > 0) {
            try {
                info.setName(rooNames.getString(0));
                info.setHostpwd(ctrlPwds.getString(0));
                info.setGuestpwd(joinPwds.getString(0));
                info.setSipkey(cuids.getString(0));
                info.setName(rooNames.getString(0));
                info.setMaxCall(maxCalls.getInt(0));
                info.setPid(roomIds.getInt(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The join button gets its listener only here, after a subscribe_rooms response, and the
        // lambda keeps these arrays to build the link on each tap.
        joinButton.setOnClickListener((view) -> {
            joinMeeting(joinPwds, cuids, rooNames, view);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meeting_info, container, false);
        session = UserSession.getInstance();
        titleLabel = rootView.findViewById(R.id.tv_meeting_info_title);
        nameView = rootView.findViewById(R.id.tv_name);
        sipKeyView = rootView.findViewById(R.id.tv_sip_key);
        aliasView = rootView.findViewById(R.id.tv_alias);
        toggleHostPwdButton = rootView.findViewById(R.id.btn_toggle_host_pwd);
        toggleGuestPwdButton = rootView.findViewById(R.id.btn_toggle_guest_pwd);
        hostPwdView = rootView.findViewById(R.id.tv_host_pass);
        joinButton = rootView.findViewById(R.id.btn_join_meeting);
        guestPwdView = rootView.findViewById(R.id.tv_general_pass);
        TextView alias = rootView.findViewById(R.id.tv_alias_id);
        TextView sipKey = rootView.findViewById(R.id.tv_sip_restone);
        TextView firstHost = rootView.findViewById(R.id.tv_first_host);
        hostsView = rootView.findViewById(R.id.tv_all_hosts);
        tabOneLayout = rootView.findViewById(R.id.rl_tab_one);
        tabTwoLayout = rootView.findViewById(R.id.rl_tab_two);
        maxCallView = rootView.findViewById(R.id.tv_max_count);
        tabTwoLayout.setOnClickListener(this);
        tabOneLayout.setOnClickListener(this);
        guestPwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        hostPwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        toggleHostPwdButton.setOnClickListener((view) ->
                toggleHostPwd(view)
        );
        toggleGuestPwdButton.setOnClickListener((view) ->
                toggleGuestPwd(view)
        );
        // In the enterprise_cloud model the tab rows and the alias and sip captions are hidden;
        // tab_two is INVISIBLE rather than GONE, so it still takes its space in the layout.
        if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")) {
            titleLabel.setText(R.string.label_meeting_info);
            rootView.findViewById(R.id.tab_one).setVisibility(View.GONE);
            rootView.findViewById(R.id.tab_two).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tv_title_or_sip).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_name_or_alias).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_all_hosts_or_sip).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.btn_meeting_info_back).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_meeting_info_back:
                getActivity().getSupportFragmentManager().popBackStack();
                // On return the bottom bar is hidden in the enterprise_cloud model and shown in
                // every other model.
                if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")) {
                    ZjMainActivity.getInstance().setBottomBarVisible(false);
                } else
                    ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.rl_tab_one:
                showTab(0);
                break;
            case R.id.rl_tab_two:
                showTab(1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments must hold "meetnum" and a serialized Meeting under "com/pelrolin/bean".
        // This runs on every resume, so the details are fetched again each time the fragment
        // returns.
        String meetNum = getArguments().getString("meetnum");
        meeting = (Meeting) getArguments().getSerializable("com/pelrolin/bean");
        // enterprise_cloud rooms are looked up by the meeting's pid through subscribeRooms, while
        // other models fetch by meeting number.
        if ("enterprise_cloud".equals(UserSession.getInstance().getAppModel()))
            subscribeRooms(meeting.getPid());
        else
            loadMeetingInfo(meetNum);
    }
}
