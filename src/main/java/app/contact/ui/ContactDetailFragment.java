/*
 * Displays one contact's name, duties and department path, and makes its call button either a
 * direct SIP call or the start of a cloud conference. onAttach keeps the host activity.
 * onCreateView then inflates the layout, reads the contact from the arguments and calls
 * bindContact, which fills the views and sets canCall. onClick later reads canCall and the
 * session's company code. For "cloud_conference" it builds a chair call from the first cached
 * meeting, fills the shared invited list and opens StartConferenceCloudActivity; for any other
 * company it places a direct call when canCall allows.
 */
package app.contact.ui;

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

import session.UserSession;

import app.meeting.MeetingRecordCache;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.start_conference.StartConferenceCloudActivity;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.ZjCall;

import java.util.List;

import app.net.CallLauncher;

/**
 * Shows one contact passed under the argument key "com/pelrolin/bean". What the call button
 * does depends on the company code of the current session.
 */
public class ContactDetailFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout backButton;//返回按钮控件
    private TextView titleText;//标题
    private ContactBean contact;
    private TextView nameText, dutiesText;
    private TextView departmentText;
    private TextView departmentPathText;//部门路径
    private TextView callButton;
    private LayoutInflater inflater;
    private RelativeLayout detailsLayout;//终点部分
    /**
     * Only bindContact sets this and only the call-button branch of onClick reads it; it is true
     * when the contact has a non-empty SIP key and is not the session's own user.
     */
    private boolean canCall = false;//是否可以发起呼叫的判断
    /**
     * Stored in onAttach and used by bindContact and startCall for resources and call launching,
     * so those methods must run only after the fragment is attached.
     */
    private Activity activity;


    public ContactDetailFragment() {
    }

    /**
     * 准备入会名单
     */
    private void prepareConferenceList() {
        // Clears the invited list held by ZjMainActivity, then adds the session user first and the
        // shown contact second, so the list ends with exactly these two entries.
        ZjMainActivity.getInstance().getInvitedContacts().clear();
        ContactBean contactBean = new ContactBean();
        // The self entry is built only from session data: the user id turned into text, endpoint
        // flag "0" and the session nick name.
        contactBean.setUsrId(UserSession.getInstance().getUserId() + "");
        contactBean.setUsrIsEndpoint("0");
        contactBean.setUsrNickName(UserSession.getInstance().getNickName());
        ZjMainActivity.getInstance().getInvitedContacts().add(contactBean);
        ZjMainActivity.getInstance().getInvitedContacts().add(contact);
    }

    /**
     * 发起呼叫
     *
     * @param contact 参与呼叫的联系人
     */
    private void startCall(ContactBean contact) {
        // The contact's SIP key fills both sipkey and channel, and the nick name becomes the call
        // name; CallLauncher.makeCall receives the activity stored in onAttach.
        ZjCall call = new ZjCall();
        call.setName(contact.getUsrNickName());
        call.setSipkey(contact.getSipKey());
        call.setIsDot();//参与呼叫
        call.setChannel(contact.getSipKey());//此处是云呼叫，仅需要SIPkey参数做为呼叫的参数
        CallLauncher.makeCall(activity, call);
    }

    /**
     * 绑定联系人数据
     */
    private void bindContact(ContactBean contact) {
        nameText.setText(contact.getUsrNickName());
        StringBuilder departmentBuilder = new StringBuilder();
        // pathStrings must not be null, since size() is called on it without a check; its last
        // element is taken as the contact's own department.
        List<String> pathStrings = contact.getDepartFatherList();
        // Example: ["HQ", "Sales", "East"] sets the department label to "East" and builds
        // "HQ/Sales/East", with a slash after every element but the last.
        if (pathStrings.size() > 0) {
            departmentText.setText(pathStrings.get(pathStrings.size() - 1));
            for (int i = 0; i < pathStrings.size(); i++) {
                if (i == pathStrings.size() - 1) {
                    departmentBuilder.append(pathStrings.get(i));
                } else {
                    departmentBuilder.append(pathStrings.get(i));
                    departmentBuilder.append("/");
                }
            }
        }
        // An empty list, or elements that join to an empty string, puts the no-department text in
        // both labels.
        if ("".equals(departmentBuilder.toString())) {
            departmentText.setText(getActivity().getResources().getString(R.string.contact_department_no));
            departmentPathText.setText(getActivity().getResources().getString(R.string.contact_department_no));
        } else {
            // A single-element path such as ["Sales"] shows "Sales" for the "cloud_conference"
            // company and otherwise the no-department text followed by "/Sales"; longer paths show
            // the joined text as is.
            if (pathStrings.size() == 1) {
                //根目录下的部门，只显示部门名称
                if (UserSession.getInstance().getCompanyCode().equals("cloud_conference")) {
                    departmentPathText.setText(departmentBuilder.toString());
                } else {
                    departmentPathText.setText(getActivity().getResources().getString(R.string.contact_department_no) + "/" + departmentBuilder.toString());
                }
            } else {
                departmentPathText.setText(departmentBuilder.toString());
            }
        }
        dutiesText.setText(contact.getDuties());//显示职务
        // 根据是否绑定有终端账号判断是否可呼叫
        // 本企业其他人的，可以呼叫
        // 本人不能呼叫
        if (contact.getSipKey() != null && !"".equals(contact.getSipKey()) && Integer.valueOf(contact.getUsrId()) != UserSession.getInstance().getUserId()) {
            callButton.setClickable(true);
            callButton.setOnClickListener(this);
            canCall = true;
            callButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_item_btn_call));//添加背景颜色
        } else {
            canCall = false;
            // The listener is attached even when calling is not allowed, so a click can still
            // reach onClick and show the cannot-call-yourself toast.
            callButton.setClickable(true);
            callButton.setOnClickListener(this);
            callButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_item_btn_call_not));//添加背景颜色
        }
        // For the "cloud_conference" company the button always gets the enabled background,
        // because onClick starts a conference there without consulting canCall.
        if ("cloud_conference".equals(UserSession.getInstance().getCompanyCode())) {
            callButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_item_btn_call));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_back_rll) {
            // After the W0 call, the bottom bar is hidden only when m0 returns 1 and the session
            // asks to hide it.
            getActivity().getSupportFragmentManager().W0();
            //主页面不显示底部按钮
            if (getActivity().getSupportFragmentManager().m0() == 1 && UserSession.getInstance().shouldHideBottomBar()) {
                ZjMainActivity.getInstance().setBottomBarVisible(false);
            }
        } else if (v.getId() == R.id.id_call_tv) {
            if ("cloud_conference".equals(UserSession.getInstance().getCompanyCode())) {
                if (Integer.valueOf(contact.getUsrId()) == UserSession.getInstance().getUserId()) {
                    ZjMainActivity.getInstance().showToast(getString(R.string.cannot_call_yourself));
                } else {
                    // Only the first cached meeting is used; with none cached a hint toast is
                    // shown and nothing starts.
                    if (MeetingRecordCache.getInstance().getMeetings().size() > 0) {
                        // The call takes the meeting description as name, its address as SIP key,
                        // chair rights and the host password; the contact is tagged with the
                        // meeting description and attached as the call's bean.
                        Meeting meeting = (Meeting) MeetingRecordCache.getInstance().getMeetings().get(0);
                        ZjCall call = new ZjCall();
                        call.setName(meeting.getDesc());
                        call.setSipkey(meeting.getAddr());
                        call.setIsChair();//设置主席权限
                        call.setPwd(meeting.getHostPwd());
                        contact.setMeetNum(meeting.getDesc());
                        call.setBean(contact);//将选中的人传递给会议界面
                        // The invited list is filled before StartConferenceCloudActivity is
                        // started; the call goes in a Bundle under "call", nested in the intent
                        // extra "bundle".
                        prepareConferenceList();
                        Intent intent = new Intent(getActivity(), StartConferenceCloudActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("call", call);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else {
                        ZjMainActivity.getInstance().showToast(getString(R.string.hint_not_meeting_selected));
                    }
                }
            } else {
                // Without canCall only the self case gives feedback; a contact without a SIP key
                // gets no reaction.
                if (canCall) {
                    startCall(contact);
                } else {
                    if (Integer.valueOf(contact.getUsrId()) == UserSession.getInstance().getUserId()) {
                        ZjMainActivity.getInstance().showToast(getString(R.string.cannot_call_yourself));
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.contacts_fragment, container, false);
        // getArguments() must be non-null here; a null contact leaves the views unfilled and skips
        // bindContact, so canCall stays false.
        contact = (ContactBean) getArguments().getSerializable("com/pelrolin/bean");//获取数据
        departmentText = view.findViewById(R.id.id_department_tv);
        departmentPathText = view.findViewById(R.id.id_department_path_tv);
        detailsLayout = view.findViewById(R.id.id_details_rll);
        nameText = view.findViewById(R.id.id_name_tv);
        titleText = view.findViewById(R.id.id_title_tv);//标题
        backButton = view.findViewById(R.id.id_back_rll);
        dutiesText = view.findViewById(R.id.id_duties_tv);//职务
        callButton = view.findViewById(R.id.id_call_tv);
        View buttonLocal = view.findViewById(R.id.id_local_ll);
        buttonLocal.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        // The bottom bar is made visible whenever this view is created; the back branch of onClick
        // may hide it again.
        ZjMainActivity.getInstance().setBottomBarVisible(true);
        if (contact != null) {
            view.findViewById(R.id.id_head_linetop).setVisibility(View.GONE);
            // Terminal contacts get the other title and hide both the details block and the inner
            // divider; every other endpoint type shows the details.
            if (!"terminal".equals(contact.getUsrIsEndpoint())) {
                titleText.setText(getString(R.string.title_text));
                detailsLayout.setVisibility(View.VISIBLE);
            } else {
                titleText.setText(getString(R.string.im_name_publicaccount));
                detailsLayout.setVisibility(View.GONE);
                view.findViewById(R.id.id_head_lineinside).setVisibility(View.GONE);
            }
            bindContact(contact);
        }
        return view;
    }
}
