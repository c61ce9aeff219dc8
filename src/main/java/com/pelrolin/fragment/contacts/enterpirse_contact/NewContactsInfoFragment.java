/*
 * Shows one contact's profile (name, duty, meeting number, department paths) and lets the user
 * call that contact into the user's own meeting as chair. initData reads the ContactBean argument,
 * sets the title and rows for a person or an endpoint, then starts two independent requests:
 * fetchContactInfo and fetchMyMeetings. The contact response is parsed by getContactListP, which
 * replaces the bean field, and a message 0 to mHandler then makes showInfo fill the views.
 * fetchMyMeetings picks the user's first meeting and fetches its host password through
 * loadMeetingInfo or loadMeetingInfoCloud, chosen by app model. The fields bean, meet, pwd and
 * canClick are written by these callbacks and read by onClick, makeCall and addContact.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.conference.StartConferenceActivity;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;
import app.net.DisplayUtils;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewContactsInfoFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout rvBack;
    private ContactBean bean;
    private TextView mTitle;
    private TextView mDepartment;
    private TextView mZhiWei;
    private TextView tvName;
    private LinearLayout llContainer;
    private TextView tvCall;
    /**
     * The user's first meeting from fetchMyMeetings; it stays null when the user has none or is
     * viewing their own profile, and makeCall then returns null.
     */
    private Meeting meet;
    /**
     * Host password of meet; onClick starts a call only once this is non-null.
     */
    private String pwd;
    private TextView mMeetNum;
    private Activity mActivity;
    /**
     * True only when the user has a meeting and the contact is someone else; it is set before pwd
     * arrives, so onClick checks both.
     */
    private boolean canClick = false;
    private ConstraintLayout callContainer;
    private RelativeLayout rlMeetNum;
    private RelativeLayout rlDuty;
    private TextView tvDepartmentDetail;
    private LayoutInflater mInflater;
    /**
     * Only message 0 is handled, by redrawing the profile from bean; fetchContactInfo sends it
     * after parsing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showInfo();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; it is kept so the fetchMyMeetings callback can load button
        // drawables.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater=inflater;
        View view = inflater.inflate(R.layout.contact_info_new, container, false);
        ZjMainActivity.getInstance().setBottomBarVisible(true);
        initView(view);
        initData(view);
        return view;
    }

    private void initView(View view) {
        mTitle = view.findViewById(R.id.tvTitle);
        rvBack = view.findViewById(R.id.rvBack);
        mMeetNum = view.findViewById(R.id.tvMeetsNum);
        rlDuty = view.findViewById(R.id.rlDuty);
        rlMeetNum = view.findViewById(R.id.rlMeetNum);
        llContainer = view.findViewById(R.id.llContainer);
        rvBack.setOnClickListener(this);
        mDepartment = view.findViewById(R.id.tvDepartment);
        mZhiWei = view.findViewById(R.id.tvZhiWei);
        tvName = view.findViewById(R.id.tvName);
        tvCall = view.findViewById(R.id.tvCall);
        callContainer = view.findViewById(R.id.call_container);
        tvDepartmentDetail=view.findViewById(R.id.tvDepartmentDetail);
    }

    private void initData(View view) {
        // Requires arguments carrying a serialized ContactBean under "bean"; without arguments
        // getArguments() returns null and this line throws.
        bean = (ContactBean) getArguments().getSerializable("bean");
        if (bean != null) {
            // Any value other than "0", including null, is treated as an endpoint: the
            // meeting-number and duty rows and their divider lines are hidden.
            if (!"0".equals(bean.getUsrIsEndpoint())) {
                rlMeetNum.setVisibility(View.GONE);
                rlDuty.setVisibility(View.GONE);
                view.findViewById(R.id.ivLine2).setVisibility(View.GONE);
                view.findViewById(R.id.ivLine3).setVisibility(View.GONE);
                mTitle.setText(getActivity().getResources().getString(R.string.endpoints_info));
            } else {
                mTitle.setText(getActivity().getResources().getString(R.string.person_info));
            }
        }
        // An empty id skips the profile request; fetchContactInfo reads bean.getUsrId() itself,
        // which must be decimal integer text for Integer.valueOf.
        if (bean != null && !"".equals(bean.getUsrId())) {
            fetchContactInfo(bean.getUsrId());
        }
        // Runs even when bean is null, but its success callback reads bean.getUsrId().
        fetchMyMeetings();
    }

    private void refreshUI() {
        // The cast requires call_container to sit in a LinearLayout.
        LinearLayout.LayoutParams callContainerParams = (LinearLayout.LayoutParams) callContainer.getLayoutParams();
        // Portrait fills the width; landscape fixes the container at 665 dp, converted to pixels.
        if (DisplayUtils.isPortrait(getActivity())) {
            callContainerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            callContainerParams.width = DisplayUtils.dpToPx(getActivity(), 625 + 40);
        }
        callContainer.setLayoutParams(callContainerParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume because orientation may have changed while the fragment was
        // hidden.
        refreshUI();
    }

    private void fetchContactInfo(final String id) {
        // Session id is part of the path; the user id goes in the JSON body.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/usr_ids/";
        Map<String, String> m = new HashMap<>();
        JSONObject body = new JSONObject();
        JSONArray usrIds = new JSONArray();
        // One timestamp per requested id, kept parallel to usr_ids; 0 is sent with the single id.
        JSONArray last_modify_dtms = new JSONArray();

        usrIds.put(Integer.valueOf(bean.getUsrId()));
        last_modify_dtms.put(0);
        try {
            body.put("cmdid", "subscribe_usr");
            body.put("usr_ids", usrIds);
            body.put("last_modify_dtms", last_modify_dtms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The params map is empty; the body carries the subscribe_usr command with one user id.
        LocalHttpClient.getInstance().postWithParams(url, body.toString(), m, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject object = new JSONObject(str);
                    JSONArray nick_names = object.optJSONArray("nick_names");
                    JSONArray usr_ids = object.optJSONArray("usr_ids");
                    JSONArray is_endpoints = object.optJSONArray("is_endpoints");
                    JSONArray login_ids = object.optJSONArray("login_ids");
                    JSONArray current_department = object.optJSONArray("current_department");
                    JSONArray duties = object.optJSONArray("duties");
                    JSONArray belong_to_dep_names = object.optJSONArray("belong_to_dep_names");
                    JSONArray online_status = object.optJSONArray("online_status");
                    JSONArray priv_room_cuids = object.optJSONArray("priv_room_cuids");
                    JSONArray cuids = object.optJSONArray("cuids");
                    getContactListP(nick_names, usr_ids, is_endpoints, login_ids, current_department, belong_to_dep_names, duties, online_status, priv_room_cuids, cuids);
                    // Sent only when the response parsed as JSON; on a parse failure or an error
                    // callback the name, duty and department views keep their layout text.
                    mHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rvBack) {
            // popBackStack is queued, not run at once, so the count read next can still include
            // this fragment's entry.
            getActivity().getSupportFragmentManager().popBackStack();
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (ZjPreferences.instance().isLogined()) {
                    ZjMainActivity.getInstance().setBottomBarVisible(false);
                }
            }
        } else if (view.getId() == R.id.tvCall) {

            // canClick true guarantees meet was set first, so makeCall returns a call; pwd guards
            // the window before the meeting info arrives.
            if (canClick && pwd != null) {
                // Must run before the call starts so the invited list holds the user and this
                // contact.
                addContact();
                Intent intent = new Intent(getActivity(), StartConferenceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("call", makeCall(bean));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            } else {
                // Reached when the user has no meeting or is viewing their own profile; only the
                // self case shows a toast, otherwise the tap does nothing.
                if (String.valueOf(ZjPreferences.instance().getAccountId()).equals(bean.getUsrId())) {
                    ZjMainActivity.getInstance().showToast(getString(R.string.join_call_yourself));
                }
            }
        }
    }

    /**
     * @param currentDepartment   @des: 所属部门ID
     * @param belong_to_dep_names @des: 所属部门全称
     * @param duties              @des: 职位
     * @param priv_room_cuids     @des: 会议号
     */
    public void getContactListP(JSONArray nick_names,
                                JSONArray usr_ids,
                                JSONArray is_endpoints,
                                JSONArray login_ids,
                                JSONArray currentDepartment,
                                JSONArray belong_to_dep_names,
                                JSONArray duties,
                                JSONArray onlineStatuses,
                                JSONArray priv_room_cuids,
                                JSONArray cuids
    ) {
        // Each index j builds one bean from the j-th entry of every parallel array; a
        // JSONException on any array skips that entry and keeps the previous bean.
        for (int j = 0; j < nick_names.length(); j++) {
            ContactBean bean = new ContactBean();
            bean.setPeople(true);
            try {
                bean.setUsrNickName(nick_names.getString(j));
                bean.setUsrId(String.valueOf(usr_ids.getInt(j)));
                bean.setUsrIsEndpoint(String.valueOf(is_endpoints.get(j)));
                bean.setUsrLoginId(login_ids.getString(j));
                bean.setDuties(duties.getString(j));
                // online_status is optional; every other array must be present and at least as
                // long as nick_names.
                if (onlineStatuses != null)
                    bean.setOnLineStatus(onlineStatuses.getInt(j));
                bean.setMeetNum(priv_room_cuids.getString(j));//会议号
                bean.setUsrCuid(cuids.getString(j));//全码
                //解析部门  二维数组
                List<Integer> departmentIds = new ArrayList<>();
                // current_department holds one array of integer department ids per user.
                for (int k = 0; k < currentDepartment.getJSONArray(j).length(); k++) {
                    departmentIds.add(currentDepartment.getJSONArray(j).getInt(k));
                }
                // Only the first parsed user is marked to show a header.
                if (j == 0) {
                    bean.setShowHead(true);
                }
                bean.setDepartmentIds(departmentIds);
                //解析部门 3 维数组
                List<List<String>> listss = new ArrayList<>();
                // Flattens all entries into one list of paths, each path a list of names; e.g.
                // [[["HQ","Sales"],["HQ","R&D"]]] becomes [["HQ","Sales"],["HQ","R&D"]].
                for (int k = 0; k < belong_to_dep_names.length(); k++) {
                    JSONArray array = belong_to_dep_names.getJSONArray(k);
                    for (int b = 0; b < array.length(); b++) {
                        JSONArray jSON = array.getJSONArray(b);
                        List<String> list = new ArrayList<>();
                        for (int h = 0; h < jSON.length(); h++) {
                            list.add(jSON.getString(h));
                        }
                        listss.add(list);
                    }
                }
                bean.setDepartListAnother((listss));
                // Replaces the fragment's bean, so with several users the last successfully parsed
                // one is shown and used for the call.
                this.bean = bean;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showInfo() {
        try {
            if (bean != null) {
                tvName.setText(bean.getUsrNickName());
                mZhiWei.setText(bean.getDuties());
                mMeetNum.setText(bean.getMeetNum());
                // Each path is joined with "/" and its last name is the department;
                // ["HQ","Sales","East"] gives detail "HQ/Sales/East" and name "East".
                if(bean.getDepartListAnother()!=null&&bean.getDepartListAnother().size()>0){
                    List<List<String>> lists = bean.getDepartListAnother();
                    for (int i = 0; i < lists.size(); i++) {
                        List<String> list= lists.get(i);
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_info_item,null);
                        TextView tvDepartment =  view.findViewById(R.id.tvDepartmentItem);
                        TextView tvDepartmentDetailItem =  view.findViewById(R.id.tvDepartmentDetailItem);
                        StringBuilder sb=new StringBuilder();
                        for (int j = 0; j <list.size() ; j++) {
                            if(j==list.size()-1){
                                sb.append(list.get(j));
                            }else{
                                sb.append(list.get(j));
                                sb.append("/");
                            }
                        }
                        if(list.size()>0) {
                            tvDepartment.setText(list.get(list.size()-1));
                        }
                        tvDepartmentDetailItem.setText(sb.toString());
                        // The last path fills the fixed department rows; earlier paths become
                        // inflated items inserted at index 0, so for paths A, B, C the list reads
                        // B then A above C.
                        if(i==lists.size()-1){
                            List<String> lastPath= bean.getDepartListAnother().get(i);
                            if(lastPath.size()>0) {
                                mDepartment.setText(lastPath.get(lastPath.size()-1));
                            }
                            tvDepartmentDetail.setText(sb.toString());
                        }else {
                            // llContainer is never cleared, so each further showInfo call would
                            // add the items again.
                            llContainer.addView(view,0);
                        }
                    }

                }
            }
        } catch (NullPointerException e) {
        }
    }


    /**
     * pwd changes only on a successful parse. Until then it keeps its previous value, null at
     * first, and the call button has no listener yet.
     */
    private void loadMeetingInfoCloud(String addr) {
        // The meeting address from fetchMyMeetings fills the URL template.
        String url = String.format(Protocol.URL_GETMEETING_INFO, addr);
        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String str) {
                MeetingInfo info = new MeetingInfo();
                if (Parser.parseMeetingInfo(str, 200, info).isSuccess()) {
                    pwd = info.getHostpwd();
                    tvCall.setOnClickListener(NewContactsInfoFragment.this);
                }
            }

            @Override
            public void onError(String e) {

            }
        });
    }


    /**
     * Used in the "enterprise_cloud" model: asks for one room by id, with timestamp 0, in the same
     * subscribe format as the user request.
     */
    private void loadMeetingInfo(int pid) {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/rooms/room_ids/";
        JSONObject body = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        JSONArray last_modify_dtms = new JSONArray();
        jSONArray.put(pid);
        last_modify_dtms.put(0);
        try {
            body.put("cmdid", "subscribe_rooms");
            body.put("room_ids", jSONArray);
            body.put("last_modify_dtms", last_modify_dtms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithoutParams(url, body.toString(), "", new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String str) {
                MeetingInfo info = new MeetingInfo();
                try {
                    JSONObject object = new JSONObject(str);
                    // Fills info from the first room only; if no room came back, pwd becomes
                    // whatever getHostpwd returns for an untouched MeetingInfo and the listener is
                    // still set.
                    fixResponse(info, object);
                    pwd = info.getHostpwd();
                    tvCall.setOnClickListener(NewContactsInfoFragment.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {

            }
        });
    }

    /**
     * All arrays are parallel and only index 0 is read; if one getter throws, the setters already
     * run keep their values and the rest stay unset.
     */
    private void fixResponse(MeetingInfo meetingInfo, JSONObject object) {
        JSONArray room_names = object.optJSONArray("room_names");
        JSONArray room_ids = object.optJSONArray("room_ids");
        JSONArray join_pwds = object.optJSONArray("join_pwds");
        JSONArray cuids = object.optJSONArray("cuids");
        JSONArray ctrl_pwds = object.optJSONArray("ctrl_pwds");
        JSONArray max_calls = object.optJSONArray("max_calls");
        if (room_names.length() > 0) {
            try {
                meetingInfo.setName(room_names.getString(0));
                meetingInfo.setHostpwd(ctrl_pwds.getString(0));//主持密码
                meetingInfo.setGuestpwd(join_pwds.getString(0));
                meetingInfo.setSipkey(cuids.getString(0));//spID
                meetingInfo.setName(room_names.getString(0));
                meetingInfo.setMaxCall(max_calls.getInt(0));//最大容量
                meetingInfo.setPid(room_ids.getInt(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a chair call into the user's meeting with the host password, and overwrites the
     * contact's meeting number with the meeting description before attaching it.
     */
    private ZjCall makeCall(ContactBean bean) {
        if (meet != null) {
            ZjCall call = new ZjCall();
            call.setName(meet.getDesc());
            call.setSipkey(meet.getAddr());
            call.setIsChair();
            call.setPwd(pwd);
            bean.setMeetNum(meet.getDesc());
            call.setBean(bean);
            call.setTurnOnTime(true);
            return call;
        }
        return null;
    }

    /**
     * Only the first meeting returned is used. This fragment registers as the call button's
     * listener only inside the success branch, and with a meeting only once the host password has
     * come back. Before that, or after a failed request or parse, it handles no taps.
     */
    public synchronized void fetchMyMeetings() {
        // The platform flag chooses between the two meeting-list URLs, both keyed by the account
        // alias.
        String url = String.format(Protocol.URL_GETMEETINGS, ZjPreferences.instance().getAccountAlias());
        if (!new SELBEMEXPreferences(ZjMainActivity.getInstance()).isShiTongPlatform()) {
            url = String.format(Protocol.URL_GETMEETINGS_OLD, ZjPreferences.instance().getAccountAlias());
        }
        Map<String, String> m = new HashMap<>();
        // The session id is sent as a request parameter.
        m.put("sessionId", ZjPreferences.instance().getSessionId());
        LocalHttpClient.getInstance().getWithParams(url, m, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String str) {
                ArrayList<Meeting> meetings = new ArrayList<Meeting>();

                // On a failed parse or an error callback the button stays without a listener and
                // taps do nothing.
                if (Parser.parseMeetings(str, 200, meetings).isSuccess()) {
                    // The call path is enabled only when at least one meeting exists and the
                    // contact is not the user.
                    if (meetings.size() > 0 && !String.valueOf(ZjPreferences.instance().getAccountId()).equals(bean.getUsrId())) {
                        meet = meetings.get(0);
                        if ("enterprise_cloud".equals(ZjPreferences.instance().getAppModel())) {
                            loadMeetingInfo(meet.getPid());
                        } else {
                            loadMeetingInfoCloud(meet.getAddr());
                        }
                        tvCall.setClickable(true);
                        canClick = true;
                        // The button looks active now, but taps reach onClick only after the
                        // chosen meeting-info request succeeds.
                        tvCall.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_press));
                    } else {
                        tvCall.setClickable(true);
                        canClick = false;
                        // Registered at once so a tap on one's own profile can show the toast in
                        // onClick.
                        tvCall.setOnClickListener(NewContactsInfoFragment.this);
                        tvCall.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_normal));
                    }
                }
            }

            @Override
            public void onError(String e) {

            }
        });
    }

    private void addContact() {
        // The shared invited list is reset so it ends as exactly [user, contact].
        ZjMainActivity.getInstance().getInvitedContacts().clear();
        ContactBean me = new ContactBean();
        // Reads the user's id from the account preferences; a missing entry gives "-1".
        me.setUsrId(getActivity().getSharedPreferences(getString(R.string.shared_prefs_account_info), Context.MODE_PRIVATE).getInt("id", -1) + "");
        me.setUsrIsEndpoint("0");
        me.setUsrNickName(ZjPreferences.instance().getDisplayName());
        ZjMainActivity.getInstance().getInvitedContacts().add(me);
        //第二参与人是当前联系人
        ZjMainActivity.getInstance().getInvitedContacts().add(bean);
    }
}
