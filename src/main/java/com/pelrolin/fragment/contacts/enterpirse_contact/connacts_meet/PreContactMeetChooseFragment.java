/*
 * A drill-down picker for choosing meeting participants from a department tree. Each instance
 * lists one department's members and sub-departments. Tapping a member toggles it in the host
 * activity's shared chooseList, and tapping a department pushes a new instance for that department
 * onto the back stack. Data comes from one or two POST requests whose callbacks fill
 * contactBeanList and post to mHandler, which refreshes the adapter. setFlag and setUpdateNum must
 * be called before the view is created, because onCreateView reads flag and the click and
 * visibility handlers call updateNum directly.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UpdateBottom so the host activity can tell this instance when a member is removed
 * outside this list, for example from the bottom bar.
 */
public class PreContactMeetChooseFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,UpdateBottom {
    //标题
    private TextView tvTitle;
    //点击事件
    private RelativeLayout rlSearch;
    private RelativeLayout rlToContact;
    //返回键和确定
    private FrameLayout rvBack;
    private TextView tvSure;

    private RelativeLayout rlListContainer;
    private ListView contactListMeet;
    private TextView emptyView;
    //部门
    private TextView tvContacts;
    /**
     * The department this instance shows; it stays null for the root instance, which is created
     * without arguments.
     */
    ContactBean fatherBean;
    LayoutInflater mInflater;
    private ContactMeetAdapter mAdapter;
    /**
     * Receives updateChooseNum(0) after every toggle and visibility change; it is passed unchanged
     * to child and search fragments so the whole stack reports to one listener.
     */
    private UpdateNum updateNum;
    /**
     * Zero registers this fragment with ContactsChooseActivity, and any other value registers it
     * with PreContactsChooseActivity; children and the search fragment inherit the same value.
     */
    private int flag = 0;

    /**
     * These hold the parsed department arrays only between the JSON parse and setDepartment; both
     * are reset to null once they have been consumed.
     */
    private JSONArray departmentNames;
    private JSONArray departmentIds;

    /**
     * Backing rows for the list: members first (non-zero endpoint types, then type "0"), followed
     * by sub-departments. The adapter holds this same reference.
     */
    List<ContactBean> contactBeanList = new ArrayList<>();

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUpdateNum(UpdateNum updateNum) {
        this.updateNum = updateNum;
    }

    /**
     * Moves results from the network callback to the UI: what 0 shows the filled list, and what 1
     * shows the empty-state text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                Log.d("no contact handler","size: "+contactBeanList.size());
                rlListContainer.setVisibility(View.VISIBLE);
                // setList receives the same list object again, so later in-place changes to
                // contactBeanList only need notifyDataSetChanged to appear.
                mAdapter.setList(contactBeanList);
            } else if (msg.what == 1) {
                showEmptyViews();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Hides the whole list container and puts the "no relative" message in its place.
     */
    private void showEmptyViews() {
        emptyView.setText(R.string.no_relative_message);
        rlListContainer.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View contentView = inflater.inflate(R.layout.contacts_new_meet_choose, container, false);
        rlSearch = contentView.findViewById(R.id.rlSearch);
        rlToContact = contentView.findViewById(R.id.rlToContact);
        tvSure = contentView.findViewById(R.id.tv_sure);
        tvContacts = contentView.findViewById(R.id.tvContacts);
        contactListMeet = contentView.findViewById(R.id.contactListMeet);
        rvBack = contentView.findViewById(R.id.rvBack);
        rlListContainer = contentView.findViewById(R.id.rlListContainer);
        emptyView = contentView.findViewById(R.id.empty_tv);
        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvContacts.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        rvBack.setOnClickListener(this);
        // Registration decides which host's updateBottom calls reach this fragment, so flag must
        // already be set here.
        if (flag == 0) {
            ContactsChooseActivity.instance().setUpdateBottom(this);
        } else {
            PreContactsChooseActivity.instance().setUpdateBottom(this);
        }
        initOnclick();
        initData();
        return contentView;
    }

    private void initData() {
        // No arguments marks the root instance; an empty stored department id means the top
        // department must be looked up before its children can be fetched.
        if (getArguments() == null) {
            if ("".equals(ZjPreferences.instance().getDepartmentID())) {
                fetchDepartmentHelper();
            } else {
                fetchDepartmentDetailHelper(ZjPreferences.instance().getDepartmentID());
            }
            // The root breadcrumb is the first stored department name and has no clickable parts.
            tvContacts.setText(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_NAMES().get(0));

        } else {
            fatherBean = (ContactBean) getArguments().getSerializable("bean");
            String level = getArguments().getString("level");
            if (fatherBean != null) {
                // The breadcrumb is the parent's text plus this department. For example, a level
                // of "A / B" and the department "C" gives "A / B / C".
                if (level != null && !"".equals(level)) {
                    level = level + " / " + fatherBean.getDepartmentName();
                    String[] split = level.split(" / ");
                    int levelLength = 0;
                    SpannableString ss = new SpannableString(level);
                    // 每一级上级部门可点击，点击后返回对应层级
                    for (int i = 0; i < split.length - 1; i++) {
                        // Each ancestor segment gets a span whose count is its distance from the
                        // end. With "A / B / C", A covers [0,1) and pops 2, B covers [4,5) and
                        // pops 1, and C stays plain.
                        ss.setSpan(new MyClickableSpan(split.length - i - 1), levelLength, split[i].length() + levelLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The 3 skips the " / " separator, which keeps levelLength at the start of
                        // the next segment.
                        levelLength = levelLength + split[i].length() + 3;
                    }
                    tvContacts.setText(ss, TextView.BufferType.SPANNABLE);
                    tvContacts.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tvContacts.setText(fatherBean.getDepartmentName());
                }
                tvTitle.setText(fatherBean.getDepartmentName());
            }
            // A sub-department's contents are fetched only when the app model is
            // "enterprise_cloud"; otherwise the list stays empty.
            if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")){
                fetchDepartmentDetailHelper(fatherBean.getDepartmentId());
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAdapter = new ContactMeetAdapter(new ArrayList<>());
        contactListMeet.setAdapter(mAdapter);
    }

    /**
     * Finds the top department by filtering on senior_id = -1, stores its id in preferences so
     * later root instances skip this step, and then chains into fetchDepartmentDetailHelper. An
     * empty parse result or an error only ends the chain, leaving the list untouched.
     */
    synchronized public void fetchDepartmentHelper() {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/department_ids/search/";
        JSONObject json = new JSONObject();
        JSONArray filterTypes = new JSONArray();
        JSONArray filterValues = new JSONArray();
        filterTypes.put("senior_id");
        filterValues.put(-1);
        try {
            json.put("filter_type", filterTypes);
            json.put("filter_value", filterValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>(3);
        LocalHttpClient.getInstance().postWithParams(url, json.toString(), params, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                String departmentId = Parser.parseDepartmentF(response, 200);
                if (!"".equals(departmentId)) {
                    ZjPreferences.instance().setDepartmentID(departmentId);
                    fetchDepartmentDetailHelper(departmentId);
                    Log.d("no contact handler","总 size: "+contactBeanList.size());
                }
            }

            @Override
            public void onError(String error_str) {

                Log.d("no contact handler","总 fail: "+contactBeanList.size());
            }
        });

    }


    /**
     * Fetches one department's children and members. id must be a decimal integer string, because
     * Integer.valueOf throws NumberFormatException for anything else, and the catch below only
     * handles JSONException.
     */
    synchronized public void fetchDepartmentDetailHelper(String id) {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/children_ids/";
        HashMap<String, String> params = new HashMap<>(3);
        JSONObject json = new JSONObject();
        try {
            json.put("cmdid", "get_department");
            json.put("department_id", Integer.valueOf(id));
            json.put("option", "account");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, json.toString(), params, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                Log.d("no contact handler","子 size: "+contactBeanList.size());
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    departmentNames = jsonObj.optJSONArray("department_names");
                    departmentIds = jsonObj.optJSONArray("department_ids");
                    JSONArray usrOnlineStatus = jsonObj.optJSONArray("usr_online_status");
                    JSONArray usrIds = jsonObj.optJSONArray("usr_ids");
                    JSONArray usrNickNames = jsonObj.optJSONArray("usr_nick_names");
                    JSONArray usrLoginIds = jsonObj.optJSONArray("usr_login_ids");
                    JSONArray usrIsEndpoints = jsonObj.optJSONArray("usr_is_endpoints");
                    JSONArray usrCuids = jsonObj.optJSONArray("usr_cuid");


                    // Only when both arrays are empty is the empty view shown; a failed request or
                    // unparsable JSON only prints or logs and posts nothing.
                    if (usrIds.length() <= 0 && departmentIds.length() <= 0) {
                        mHandler.sendEmptyMessage(1);
                    }


                    // When members exist, departments are appended after them, and
                    // setUsrChooseStatus marks every member already in chooseList before the list
                    // is shown.
                    if (usrIds.length() > 0) {
                        setPeople(usrOnlineStatus, usrIds, usrNickNames, usrLoginIds, usrIsEndpoints, usrCuids);
                        setDepartment(departmentNames, departmentIds);
                        setUsrChooseStatus();
                        departmentIds = null;
                        departmentNames = null;
                        mHandler.sendEmptyMessage(0);

                    } else if (departmentIds.length() > 0) {
                        setDepartment(departmentNames, departmentIds);
                        departmentIds = null;
                        departmentNames = null;
                        mHandler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error_str) {
                Log.d("no contact handler","子 fail: "+error_str);
            }
        });
    }

    /**
     * Builds member rows from parallel arrays indexed by position in usrIds. A JSONException on
     * any array, such as a shorter array, skips only that member. For example, endpoint values
     * "1","0","2","3" produce the order "1","3","0": type "2" is dropped and "0" is moved to the
     * end.
     */
    private void setPeople(JSONArray usrOnlineStatus, JSONArray usrIds, JSONArray usrNickNames, JSONArray usrLoginIds, JSONArray usrIsEndpoints, JSONArray usrCuids) {
         List<ContactBean> tempList = new ArrayList<>();
        contactBeanList.clear();
        for (int i = 0; i < usrIds.length(); i++) {
            ContactBean info = new ContactBean();
            try {
                info.setUsrOnlineStatu(String.valueOf(usrOnlineStatus.get(i)));
                info.setUsrId(String.valueOf(usrIds.get(i)));
                info.setUsrNickName(String.valueOf(usrNickNames.get(i)));
                info.setUsrLoginId(String.valueOf(usrLoginIds.get(i)));
                info.setUsrIsEndpoint(String.valueOf(usrIsEndpoints.get(i)));
                info.setUsrCuid(String.valueOf(usrCuids.get(i)));
                info.setPeople(true);

                // 类型为 0 的排在最后，类型为 2 的不显示
                if ("0".equals(info.getUsrIsEndpoint())) {
                    tempList.add(info);
                } else if (!"2".equals(info.getUsrIsEndpoint())) {
                    contactBeanList.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contactBeanList.addAll(tempList);
    }

    /**
     * Iterates by the length of the names array; each id is taken at the same index, and a failing
     * index skips only that row.
     */
    private void setDepartment(JSONArray departmentNames, JSONArray departmentIds) {
        for (int i = 0; i < departmentNames.length(); i++) {
            ContactBean info = new ContactBean();
            try {
                info.setDepartmentId(String.valueOf(departmentIds.get(i)));
                info.setDepartmentName(String.valueOf(departmentNames.get(i)));
                info.setPeople(false);
                contactBeanList.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOnclick() {
        contactListMeet.setOnItemClickListener(this);
        rlSearch.setOnClickListener(this);
        rlToContact.setOnClickListener(this);
    }

    /**
     * tvContacts and rlToContact also route here but match no case, so taps on them do nothing
     * here; breadcrumb taps are handled by the spans through LinkMovementMethod.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSearch:
                showSearchMeetFragment();
                break;
            case R.id.rvBack:
                // Back pops exactly one level, which reveals the hidden parent instance.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_sure:
                ((PreContactsChooseActivity) getActivity()).buttonSure();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Department rows open a child picker. Member rows toggle their choose flag, and the
        // shared chooseList is kept in step with it.
        if (contactBeanList.get(position).isPeople()) {
            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
            if (!contactBeanList.get(position).isChoose()) {
                for (int i = 0; i < PreContactsChooseActivity.instance().chooseList.size(); i++) {
                    ContactBean bean = PreContactsChooseActivity.instance().chooseList.get(i);
                    if (contactBeanList.get(position).getUsrId().equals(bean.getUsrId())) {
                        // 第一个已选成员不能取消
                        if (i == 0) {
                            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
                            return;
                        }
                        PreContactsChooseActivity.instance().chooseList.remove(bean);
                        break;
                    }
                }
            } else {
                // Selecting a member appends the row object itself, so chooseList and this list
                // share the same ContactBean instance.
                PreContactsChooseActivity.instance().chooseList.add(contactBeanList.get(position));
            }
            mAdapter.setList(contactBeanList);
            updateNum.updateChooseNum(0);
        } else {
            showChooseNextFragment(contactBeanList.get(position));
        }
    }

    /**
     * Clears the choose flag on the first row whose usrId matches; the caller must refresh the
     * adapter afterwards.
     */
    public void rvUpdate(ContactBean bean) {
        for (int i = 0; i < contactBeanList.size(); i++) {
            if (bean.getUsrId().equals(contactBeanList.get(i).getUsrId())) {
                contactBeanList.get(i).setChoose(false);
                break;
            }
        }
    }

    /**
     * Hides this instance instead of replacing it, so its rows and view survive. Popping the child
     * back shows it again and triggers onHiddenChanged. The current breadcrumb text becomes the
     * child's level.
     */
    private void showChooseNextFragment(ContactBean bean) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        PreContactMeetChooseFragment contactMeet = new PreContactMeetChooseFragment();
        contactMeet.setFlag(flag);
        contactMeet.setUpdateNum(updateNum);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("level", tvContacts.getText().toString());
        contactMeet.setArguments(bundle);
        // The hide and add share one back-stack entry, so one popBackStack undoes both;
        // MyClickableSpan counts levels on this basis.
        fragmentTransaction.hide(PreContactMeetChooseFragment.this);
        fragmentTransaction.add(R.id.fragmentContainer, contactMeet);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 搜索
     */
    private void showSearchMeetFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        PreSearchContactMeetFragment searchMeetFragment = new PreSearchContactMeetFragment();
        searchMeetFragment.setFlag(flag);
        searchMeetFragment.setUpdateNum(updateNum);
        fragmentTransaction.hide(PreContactMeetChooseFragment.this);
        fragmentTransaction.add(R.id.fragmentContainer, searchMeetFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Runs on both hide and show, and re-syncs the choose flags because child or search fragments
     * may have added members to chooseList meanwhile.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateNum.updateChooseNum(0);
        setUsrChooseStatus();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only ever sets the flag to true; deselections reach this list through onItemClick or
     * rvUpdate. Each member row is compared against every chooseList entry by usrId.
     */
    private void setUsrChooseStatus() {
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean bean = contactBeanList.get(i);
            if (bean.isPeople()) {
                for (int j = 0; j < PreContactsChooseActivity.instance().chooseList.size(); j++) {
                    if (bean.getUsrId().equals(PreContactsChooseActivity.instance().chooseList.get(j).getUsrId())) {
                        contactBeanList.get(i).setChoose(true);
                    }
                }
            }
        }
    }

    @Override
    public void updateBottom(ContactBean contactMeetBean) {
        rvUpdate(contactMeetBean);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * A breadcrumb segment that returns to its ancestor level by popping num back-stack entries,
     * one per level between them.
     */
    class MyClickableSpan extends ClickableSpan {
        private int num;

        private MyClickableSpan(int num) {
            this.num = num;
        }

        @Override
        public void onClick(@NonNull View widget) {
            for (int i = 0; i < num; i++) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The span is drawn in the contact blue with no underline, so it looks like plain
            // colored text rather than a link.
            ds.setColor(getActivity().getResources().getColor(R.color.contact_blue));    // 设置文字颜色
            ds.setUnderlineText(false);    // 不显示下划线
        }
    }

    /**
     * 联系人展示适配器
     */
    private class ContactMeetAdapter extends BaseAdapter {
        private List<ContactBean> list;

        public ContactMeetAdapter(List<ContactBean> list) {
            this.list = list;
        }

        public void setList(List<ContactBean> data) {
            list = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactBean bean = list.get(position);
            ViewHolder viewHolder;
            // Views are inflated once per recycled row and found again through the ViewHolder
            // stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item_new_meet, parent, false);
                viewHolder.ivBox = convertView.findViewById(R.id.ivBox);
                viewHolder.ivRight = convertView.findViewById(R.id.ivRight);
                viewHolder.tvName = convertView.findViewById(R.id.tvName);
                viewHolder.ivChoose = convertView.findViewById(R.id.ivChoose);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            if (bean != null) {
                if (bean.isPeople()) {
                    // Endpoint type "0" gets the user icon, and every other shown type gets the
                    // terminal icon.
                    if ("0".equals(bean.getUsrIsEndpoint())) {
                        viewHolder.ivBox.setImageResource(R.drawable.icon_user_online);
                    } else {
                        viewHolder.ivBox.setImageResource(R.drawable.icon_terminal_online);
                    }
                    viewHolder.ivRight.setVisibility(View.GONE);
                    viewHolder.tvName.setText(bean.getUsrNickName());
                    viewHolder.ivChoose.setVisibility(View.VISIBLE);
                    if (list.get(position).isChoose()) {
                        // The first chooseList entry, the one onItemClick refuses to deselect, is
                        // drawn with a distinct icon so it reads as fixed.
                        ContactBean firstChosen = PreContactsChooseActivity.instance().chooseList.get(0);
                        if (firstChosen != null && firstChosen.getUsrId().equals(bean.getUsrId())) {
                            viewHolder.ivChoose.setImageResource(R.drawable.icon_people_opt_not);
                        } else {
                            viewHolder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);
                        }
                    } else {
                        viewHolder.ivChoose.setImageResource(R.mipmap.btn_select_n);
                    }
                } else {
                    viewHolder.ivBox.setImageResource(R.drawable.box);
                    viewHolder.ivRight.setVisibility(View.VISIBLE);
                    // Department rows force the box icon visible and hide the checkbox, so a
                    // recycled member view is reset correctly.
                    viewHolder.ivBox.setVisibility(View.VISIBLE);
                    viewHolder.ivChoose.setVisibility(View.GONE);
                    viewHolder.tvName.setText(bean.getDepartmentName());
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivBox;
            private ImageView ivRight;
            private TextView tvName;
            private ImageView ivChoose;
        }
    }

}
