/*
 * Shows the details of one contact passed in the "bean" argument and lets the user call them or
 * open a conference with them. onCreateView binds the views and picks a person or terminal layout
 * by the bean's endpoint type. showInfo then fills in the name, department path and position, and
 * decides through canClick whether the call button acts. In onClick, the call button in the
 * "cloud_conference" app model takes the first meeting from MeFetchManager, fills the main
 * activity's invited-contacts list via addContact and starts StartConferenceCloudActivity. In
 * other app models it places a direct call through callPerson.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.start_conference.StartConferenceCloudActivity;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.ZjCall;
import com.pelrolin.util.ZjRtcCallUtil;

import java.util.List;

public class NewContactsInfoCloudFragment extends Fragment implements View.OnClickListener {
    private static final String TERMINAL = "terminal";
    private RelativeLayout rvBack;
    private TextView mTitle, tvName, tvDepartment, mZhiWei, tvCall, tvDepartmentDetail;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private RelativeLayout rlDuty;
    /**
     * Set by showInfo: true only when the contact has a non-empty SIP key and is not the logged-in
     * account. Read by onClick outside the cloud_conference model.
     */
    private boolean canClick = false;
    private ContactBean bean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be an Activity; mActivity supplies resources in showInfo
        // and the context for outgoing calls.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.contact_info_new, container, false);
        // getArguments() is dereferenced directly, so the fragment must be created with arguments;
        // a missing "bean" only skips filling the views below.
        bean = (ContactBean) getArguments().getSerializable("bean");
        tvDepartment = view.findViewById(R.id.tvDepartment);
        tvDepartmentDetail = view.findViewById(R.id.tvDepartmentDetail);
        rlDuty = view.findViewById(R.id.rlDuty);
        tvName = view.findViewById(R.id.tvName);
        mTitle = view.findViewById(R.id.tvTitle);
        rvBack = view.findViewById(R.id.rvBack);
        mZhiWei = view.findViewById(R.id.tvZhiWei);
        tvCall = view.findViewById(R.id.tvCall);
        view.findViewById(R.id.rlMeetNum).setVisibility(View.GONE);

        rvBack.setOnClickListener(this);
        // Shows the main bottom bar while this page is open; the back handler hides it again when
        // leaving the last back-stack entry.
        ZjMainActivity.getInstance().setBottomBarVisible(true);
        if (bean != null) {
            view.findViewById(R.id.ivLine3).setVisibility(View.GONE);
            // Any endpoint value other than exactly "terminal", null included, is treated as a
            // person and shows the position row.
            if (!TERMINAL.equals(bean.getUsrIsEndpoint())) {
                mTitle.setText(getString(R.string.personal_info));
                rlDuty.setVisibility(View.VISIBLE);
            } else {
                mTitle.setText(getString(R.string.endpoints_info));
                rlDuty.setVisibility(View.GONE);
                view.findViewById(R.id.ivLine2).setVisibility(View.GONE);
            }
            showInfo(bean);
        }
        return view;
    }

    private void showInfo(ContactBean bean) {
        tvName.setText(bean.getUsrNickName());
        StringBuilder sb = new StringBuilder();
        // The department path runs from top to bottom and must not be null, because size() is
        // called on it directly.
        List<String> departLeveNames = bean.getDepartFatherList();
        if (departLeveNames.size() > 0) {
            // 部门
            tvDepartment.setText(departLeveNames.get(departLeveNames.size() - 1));
            for (int i = 0; i < departLeveNames.size(); i++) {
                if (i == departLeveNames.size() - 1) {
                    sb.append(departLeveNames.get(i));
                } else {
                    sb.append(departLeveNames.get(i));
                    sb.append("/");
                }
            }
        }
        // 部门详情
        if ("".equals(sb.toString())) {
            tvDepartment.setText(getActivity().getResources().getString(R.string.zongbu));
            tvDepartmentDetail.setText(getActivity().getResources().getString(R.string.zongbu));
        } else if (1 == departLeveNames.size()) {
            if (ZjPreferences.instance().getAppModel().equals("cloud_conference")) {
                tvDepartmentDetail.setText(sb.toString());
            } else {
                tvDepartmentDetail.setText(getActivity().getResources().getString(R.string.zongbu) + "/" + sb.toString());
            }
        } else {
            tvDepartmentDetail.setText(sb.toString());
        }
        // 职位
        mZhiWei.setText(bean.getDuties());

        // Integer.valueOf throws NumberFormatException for a non-numeric user id. The listener is
        // set in both branches, so even an inactive button can show the self-call toast.
        if ((null != bean.getSipKey() && !"".equals(bean.getSipKey())) && (Integer.valueOf(bean.getUsrId()) != ZjPreferences.instance().getAccountId())) {
            tvCall.setClickable(true);
            tvCall.setOnClickListener(this);
            canClick = true;
            tvCall.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_press));
        } else {
            canClick = false;
            tvCall.setClickable(true);
            tvCall.setOnClickListener(this);
            tvCall.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_normal));
        }
        // In the cloud_conference model the button always looks active, because the click starts a
        // conference instead of checking canClick.
        if ("cloud_conference".equals(ZjPreferences.instance().getAppModel())) {
            tvCall.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_press));
        }

    }

    /**
     * Direct point-to-point call: the contact's SIP key serves both as the address and as the
     * channel.
     */
    private void callPerson(ContactBean bean) {
        ZjCall call = new ZjCall();
        call.setName(bean.getUsrNickName());
        call.setSipkey(bean.getSipKey());
        call.setIsDot();
        call.setChannel(bean.getSipKey());
        ZjRtcCallUtil.newOutgoingCall(mActivity, call);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rvBack) {
            // popBackStack only enqueues the pop, so the count read next still includes this
            // entry. A count of 1 means the stack is about to empty, and the bottom bar is then
            // hidden for a logged-in user.
            getActivity().getSupportFragmentManager().popBackStack();
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1 && ZjPreferences.instance().isLogined()) {
                ZjMainActivity.getInstance().setBottomBarVisible(false);
            }
        } else if (v.getId() == R.id.tvCall) {
            if ("cloud_conference".equals(ZjPreferences.instance().getAppModel())) {
                if (Integer.valueOf(bean.getUsrId()) == ZjPreferences.instance().getAccountId()) {
                    ZjMainActivity.getInstance().showToast(getString(R.string.join_call_yourself));
                    return;
                }
                // Only the first fetched meeting is used, joined as chair with its host password.
                // With no meetings a toast is shown and nothing starts.
                if (MeFetchManager.getInstance().getMeetings().size() > 0) {
                    Meeting meeting = MeFetchManager.getInstance().getMeetings().get(0);
                    ZjCall call = new ZjCall();
                    call.setName(meeting.getDesc());
                    call.setSipkey(meeting.getAddr());
                    call.setIsChair();
                    call.setPwd(meeting.getHostPwd());
                    // The meeting description is stored on the contact before setBean, so the call
                    // handed to the next activity carries it.
                    bean.setMeetNum(meeting.getDesc());
                    call.setBean(bean);
                    addContact();
                    Intent intent = new Intent(getActivity(), StartConferenceCloudActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("call", call);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else {
                    ZjMainActivity.getInstance().showToast(getString(R.string.no_meeting_room));
                }
                // Returning here keeps the cloud_conference model from falling through to the
                // direct-call path.
                return;
            }
            if (canClick) {
                callPerson(bean);
            } else {// 点击自己
                // With canClick false, only the user's own entry gets feedback; a contact without
                // a SIP key gets no response.
                if (Integer.valueOf(bean.getUsrId()) == ZjPreferences.instance().getAccountId()) {
                    ZjMainActivity.getInstance().showToast(getString(R.string.join_call_yourself));
                }
            }
        }
    }

    private void addContact() {
        // Clears the main activity's shared invited list, dropping earlier selections, then
        // rebuilds it with the current user at index 0 and the viewed contact at index 1.
        ZjMainActivity.getInstance().getInvitedContacts().clear();
        // 添加自己，默认第一位
        ContactBean me = new ContactBean();
        me.setUsrId(ZjPreferences.instance().getAccountId() + "");
        me.setUsrIsEndpoint("0");
        me.setUsrNickName(ZjPreferences.instance().getDisplayName());
        ZjMainActivity.getInstance().getInvitedContacts().add(me);

        ZjMainActivity.getInstance().getInvitedContacts().add(bean);
    }
}
